/*
 * Covers the countdown between an accepted /tpa and the teleport: where it lands, what cancels it,
 * the skip permission, protection after arrival, and what quitting drops. The overridden start
 * lets Alice and Carol skip the confirm menu, so accepted sends and answers a request in one call.
 */
package net.beltaza.tpa;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class TeleportTest extends ServerTest {

    @Override
    void start(Object... config) throws IOException {
        super.start(config);
        run("join Alice", "join Bob world 5 64 5", "join Carol", "Alice /tpaconfirm", "Carol /tpaconfirm");
    }

    /** Alice asks to go to Bob and Bob accepts. */
    private String accepted() {
        return run("Alice /tpa Bob", "Bob /tpaccept");
    }

    @Test
    void countdownEndsAtTheDestinationsCurrentPlace() throws IOException {
        start("teleport.countdown-seconds", 2);
        shows(accepted(), "[Alice] §8[§dTeleport§8] §7Teleport to §fBob §7in §f2s§7. Don't move.");
        // Bob moves during the countdown; after 1.05 of the 2 seconds, one second is left and no
        // teleport has happened.
        String out = run("move Bob 9 64 9", "wait 1.05");
        shows(out, "in §f1s");
        hides(out, "teleported");
        // The last second ends at 9 64 9, Bob's new place, not where he stood when he accepted.
        shows(run("wait 1"), "[Alice] teleported to world 9.0 64.0 9.0", "[Alice] §8[§dTeleport§8] §7§aTeleported to Bob.");
    }

    @Test
    void movingWorldChangeDamageAndDeathCancelTheCountdown() throws IOException {
        start("teleport.cancel-on-damage", true);
        accepted();
        // From 0 64 0 a shift to 0.5 64 0.3 is about 0.58 blocks and keeps the countdown; a full
        // block to x 1 cancels it.
        hides(run("move Alice 0.5 64 0.3"), "cancelled");
        shows(run("move Alice 1 64 0"), "[Alice] §8[§dTeleport§8] §7§cYou moved; teleport cancelled.");
        accepted();
        shows(run("move Alice 1 64 0 world_nether"), "You changed world; teleport cancelled.");
        accepted();
        shows(run("damage Alice"), "You took damage; teleport cancelled.");
        accepted();
        shows(run("die Alice"), "You died; teleport cancelled.");
        // The default countdown is 5s, so by 5.1s any countdown still running would have
        // teleported.
        hides(run("wait 5.1"), "teleported");
    }

    @Test
    void damageKeepsTheCountdownByDefault() throws IOException {
        start();
        accepted();
        hides(run("damage Alice"), "cancelled");
        // Alice's countdown still runs after the damage, so a second accept for her is refused.
        shows(run("Alice /tpa Carol", "Carol /tpaccept"), "Alice is already teleporting.");
    }

    @Test
    void skipPermissionTeleportsAtOnceAndProtectionStopsDamage() throws IOException {
        start("teleport.protection-seconds", 5);
        run("perm Alice sktpa.skip-countdown");
        shows(accepted(), "[Alice] teleported to world 5.0 64.0 5.0");
        shows(run("damage Alice"), "[Alice] damage cancelled");
        shows(run("damage Bob"), "[Bob] took damage");
    }

    @Test
    void quittingDropsRequestsAndTheCountdown() throws IOException {
        start();
        accepted();
        run("Carol /tpa Bob", "quit Alice", "quit Carol");
        hides(run("wait 5.1"), "teleported");
        shows(run("Bob /tpaccept"), "You have no open requests.");
    }
}
