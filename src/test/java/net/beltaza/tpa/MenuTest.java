/*
 * Exercises the confirm menu that opens before a request goes out. Each test starts with Alice at
 * 0 64 0 and Bob at 3 68 0 with 35 ms ping and no countdown, sends console lines, and checks the
 * printed slots, clicks and closes. A confirm click only counts after a short delay from opening,
 * and a target who has left is only reported when the click comes.
 */
package net.beltaza.tpa;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bundled menu-confirm.yml: confirm in slot 10, the head in 13, cancel in 16. */
class MenuTest extends ServerTest {

    @BeforeEach
    void startWithTwoPlayers() throws IOException {
        start("teleport.countdown-seconds", 0);
        // Bob at 3 68 0 against Alice at 0 64 0 gives the 5 block distance in the lore: the square
        // root of 9 + 16.
        run("join Alice", "join Bob world 3 68 0 35");
    }

    @Test
    void menuShowsTheTargetAndConfirmSendsOnlyAfterTheDelay() {
        shows(run("Alice /tpa Bob"), "[Alice] opened \"§8/tpa Bob?\" (27 slots)",
                "slot 10: LIME_CONCRETE \"§aSend request\" lore: \"§7You go to them\", "
                        + "\"§7Destination: §fOverworld 3 68 0\", \"§7Distance: §f5 blocks\"",
                "slot 13: PLAYER_HEAD \"§eBob\" lore: \"§7Ping: §f35 ms\", \"§7You go to them\" head: Bob");
        hides(run("click Alice 10"), "Request sent", "closed", "took");
        shows(run("wait 0.35", "click Alice 10"), "[Alice] closed", "[Alice] §8[§bTPA§8] §7Request sent to §fBob§7.");
    }

    @Test
    void cancelClosesAndAGoneTargetIsNotFound() {
        shows(run("Alice /tpahere Bob"),
                "\"§7They come to you\", \"§7Destination: §fOverworld 0 64 0\", \"§7Distance: §f0 blocks\"");
        shows(run("click Alice 16"), "[Alice] closed", "Request not sent.");
        run("Alice /tpa Bob", "quit Bob", "wait 0.35");
        shows(run("click Alice 10"), "Bob is not online.");
    }

    @Test
    void tpaconfirmSkipsTheMenu() {
        shows(run("Alice /tpaconfirm"), "Requests are now sent §awithout §7the confirm menu.");
        String out = run("Alice /tpa Bob");
        hides(out, "opened");
        shows(out, "Request sent");
    }

    @Test
    void reloadClosesOpenMenus() {
        run("Alice /tpa Bob");
        shows(run("/sktpa reload"), "[Alice] closed \"§8/tpa Bob?\"");
    }
}
