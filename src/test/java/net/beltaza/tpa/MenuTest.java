package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bundled menu-confirm.yml: confirm in slot 10, the head in 13, cancel in 16. */
class MenuTest {

    @TempDir
    File dir;
    TestServer server;

    @BeforeEach
    void start() throws IOException {
        server = new TestServer(dir, "teleport.countdown-seconds", 0);
        server.run("join Alice", "join Bob world 3 68 0 35");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void menuShowsTheTargetAndConfirmSendsOnlyAfterTheDelay() {
        String out = server.run("Alice /tpa Bob");
        assertTrue(out.contains("[Alice] opened \"§8/tpa Bob?\" (27 slots)"));
        assertTrue(out.contains("slot 10: LIME_CONCRETE \"§aSend request\" lore: \"§7You go to them\", "
                + "\"§7Destination: §fOverworld 3 68 0\", \"§7Distance: §f5 blocks\""));
        assertTrue(out.contains("slot 13: PLAYER_HEAD \"§eBob\" lore: \"§7Ping: §f35 ms\", \"§7You go to them\" head: Bob"));

        out = server.run("click Alice 10");
        assertFalse(out.contains("Request sent") || out.contains("closed") || out.contains("took"));
        out = server.run("wait 0.35", "click Alice 10");
        assertTrue(out.contains("[Alice] closed"));
        assertTrue(out.contains("[Alice] §8[§bTPA§8] §7Request sent to §fBob§7."));
    }

    @Test
    void cancelClosesAndAGoneTargetIsNotFound() {
        String out = server.run("Alice /tpahere Bob");
        assertTrue(out.contains("\"§7They come to you\", \"§7Destination: §fOverworld 0 64 0\", \"§7Distance: §f0 blocks\""));
        out = server.run("click Alice 16");
        assertTrue(out.contains("[Alice] closed") && out.contains("Request not sent."));

        server.run("Alice /tpa Bob", "quit Bob", "wait 0.35");
        assertTrue(server.run("click Alice 10").contains("Bob is not online."));
    }

    @Test
    void tpaconfirmSkipsTheMenu() {
        assertTrue(server.run("Alice /tpaconfirm").contains("Requests are now sent §awithout §7the confirm menu."));
        String out = server.run("Alice /tpa Bob");
        assertFalse(out.contains("opened"));
        assertTrue(out.contains("Request sent"));
    }

    @Test
    void reloadClosesOpenMenus() {
        server.run("Alice /tpa Bob");
        assertTrue(server.run("/sktpa reload").contains("[Alice] closed \"§8/tpa Bob?\""));
    }
}
