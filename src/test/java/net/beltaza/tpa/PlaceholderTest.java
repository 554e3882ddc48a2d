package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderTest {

    @TempDir
    File dir;
    TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void placeholdersFollowTheLiveState() throws IOException {
        server = new TestServer(dir, "requests.cooldown-seconds", 30);
        assertTrue(server.output().contains("PlaceholderAPI hooked"));
        server.run("join Alice", "join Bob", "Alice /tpaconfirm", "Alice /tpa Bob");
        assertTrue(server.run("papi Bob %sktpa_incoming% %sktpa_incoming_from% %sktpa_incoming_seconds%")
                .matches("(?s).*\\[Bob] papi: 1 Alice (59|60)\\R.*"));
        assertTrue(server.run("papi Alice %sktpa_outgoing% %sktpa_outgoing_to% %sktpa_cooldown% "
                + "%sktpa_confirm_menu% %sktpa_skip_confirm%").contains("[Alice] papi: 1 Bob 30 false true"));
        server.run("Bob /tpaccept", "Bob /tpatoggle");
        assertTrue(server.run("papi Alice %sktpa_teleporting% %sktpa_countdown% %sktpa_outgoing% %sktpa_Nope%")
                .contains("[Alice] papi: true 5 0 %sktpa_Nope%"));
        assertTrue(server.run("papi Bob %sktpa_auto_accept% %sktpa_accept_tpa% %sktpa_accept_tpahere% %sktpa_confirm_menu%")
                .contains("[Bob] papi: false false true true"));
    }
}
