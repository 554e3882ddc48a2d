package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportTest {

    @TempDir
    File dir;
    TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    private void start(Object... config) throws IOException {
        server = new TestServer(dir, config);
        server.run("join Alice", "join Bob world 5 64 5", "join Carol", "Alice /tpaconfirm", "Bob /tpaconfirm",
                "Carol /tpaconfirm");
    }

    /** Alice asks to go to Bob and Bob accepts. */
    private String accepted() {
        return server.run("Alice /tpa Bob", "Bob /tpaccept");
    }

    @Test
    void countdownEndsAtTheDestinationsCurrentPlace() throws IOException {
        start("teleport.countdown-seconds", 2);
        assertTrue(accepted().contains("[Alice] §8[§dTeleport§8] §7Teleport to §fBob §7in §f2s§7. Don't move."));
        String out = server.run("move Bob 9 64 9", "wait 1.05");
        assertTrue(out.contains("in §f1s"));
        assertFalse(out.contains("teleported"));
        out = server.run("wait 1");
        assertTrue(out.contains("[Alice] teleported to world 9.0 64.0 9.0"));
        assertTrue(out.contains("[Alice] §8[§dTeleport§8] §7§aTeleported to Bob."));
    }

    @Test
    void movingWorldChangeDamageAndDeathCancelTheCountdown() throws IOException {
        start("teleport.cancel-on-damage", true);
        accepted();
        assertFalse(server.run("move Alice 0.5 64 0.3").contains("cancelled"));
        assertTrue(server.run("move Alice 1 64 0").contains("[Alice] §8[§dTeleport§8] §7§cYou moved; teleport cancelled."));
        accepted();
        assertTrue(server.run("move Alice 1 64 0 world_nether").contains("You changed world; teleport cancelled."));
        accepted();
        assertTrue(server.run("damage Alice").contains("You took damage; teleport cancelled."));
        accepted();
        assertTrue(server.run("die Alice").contains("You died; teleport cancelled."));
        assertFalse(server.run("wait 5.1").contains("teleported"));
    }

    @Test
    void damageKeepsTheCountdownByDefault() throws IOException {
        start();
        accepted();
        assertFalse(server.run("damage Alice").contains("cancelled"));
        assertTrue(server.run("Alice /tpa Carol", "Carol /tpaccept").contains("Alice is already teleporting."));
    }

    @Test
    void skipPermissionTeleportsAtOnceAndProtectionStopsDamage() throws IOException {
        start("teleport.protection-seconds", 5);
        server.run("perm Alice sktpa.skip-countdown");
        assertTrue(accepted().contains("[Alice] teleported to world 5.0 64.0 5.0"));
        assertTrue(server.run("damage Alice").contains("[Alice] damage cancelled"));
        assertTrue(server.run("damage Bob").contains("[Bob] took damage"));
    }

    @Test
    void quittingDropsRequestsAndTheCountdown() throws IOException {
        start();
        accepted();
        server.run("Carol /tpa Bob", "quit Alice");
        assertFalse(server.run("wait 5.1").contains("teleported"));
        server.run("quit Carol");
        assertTrue(server.run("Bob /tpaccept").contains("You have no open requests."));
    }
}
