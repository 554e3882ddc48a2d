/*
 * Reads the sktpa placeholders through the PlaceholderAPI hook while a request goes from open to
 * accepted, checking counts, names, timers and the per-player toggles.
 */
package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {

    @Test
    void placeholdersFollowTheLiveState() throws IOException {
        start("requests.cooldown-seconds", 30);
        shows(output(), "PlaceholderAPI hooked");
        run("join Alice", "join Bob", "Alice /tpaconfirm", "Alice /tpa Bob");
        // Requests expire after 60s by default, so the remaining time reads 60 or 59 depending on
        // how much time has passed.
        assertTrue(run("papi Bob %sktpa_incoming% %sktpa_incoming_from% %sktpa_incoming_seconds%")
                .matches("(?s).*\\[Bob] papi: 1 Alice (59|60)\\R.*"));
        shows(run("papi Alice %sktpa_outgoing% %sktpa_outgoing_to% %sktpa_cooldown% %sktpa_confirm_menu% %sktpa_skip_confirm%"),
                "[Alice] papi: 1 Bob 30 false true");
        run("Bob /tpaccept", "Bob /tpatoggle");
        // After the accept the request is no longer outgoing, the default 5s countdown has
        // started, and an unknown key is printed as written.
        shows(run("papi Alice %sktpa_teleporting% %sktpa_countdown% %sktpa_outgoing% %sktpa_Nope%"),
                "[Alice] papi: true 5 0 %sktpa_Nope%");
        shows(run("papi Bob %sktpa_auto_accept% %sktpa_accept_tpa% %sktpa_accept_tpahere% %sktpa_confirm_menu%"),
                "[Bob] papi: false false true true");
    }
}
