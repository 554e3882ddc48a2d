/*
 * Drives /tpa, /tpahere and their accept, deny, cancel and toggle commands among four online
 * players and checks the chat lines each side receives. The overridden start turns off the confirm
 * menu and the countdown, so a request goes out and an accepted teleport happens within the
 * console line that triggers it. Bob is placed at world 5 70 5 so that a teleport shows up in the
 * output.
 */
package net.beltaza.tpa;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RequestTest extends ServerTest {

    /** Without the confirm menu and the countdown, plus the given config.yml changes. */
    @Override
    void start(Object... config) throws IOException {
        // The fixed entries come first so that pairs passed by a test are set after them and
        // override them.
        List<Object> all = new ArrayList<>(List.of("confirm-menu.enabled", false, "teleport.countdown-seconds", 0));
        all.addAll(List.of(config));
        super.start(all.toArray());
        run("join Alice", "join Bob world 5 70 5", "join Carol", "join Dave");
    }

    @Test
    void tpaIsReceivedWithButtonsAndAcceptedByName() throws IOException {
        start();
        shows(run("Alice /tpa Bob"), "[Alice] §8[§bTPA§8] §7Request sent to §fBob§7.",
                "[Bob] §8[§bTPA§8] §7§fAlice §7wants to teleport to you. It expires in 60s.",
                "[click: /tpaccept Alice]", "[click: /tpadeny Alice]", "[Bob] sound block.note_block.pling");
        // Bob names the sender in lower case and the request is still found.
        shows(run("Bob /tpaccept alice"), "[Alice] teleported to world 5.0 70.0 5.0");
    }

    @Test
    void tpahereMovesTheTarget() throws IOException {
        start();
        shows(run("Bob /tpahere Alice"), "wants you to teleport to them");
        shows(run("Alice /tpaccept"), "[Alice] teleported to world 5.0 70.0 5.0");
    }

    @Test
    void plainHelpWhenClickableRequestsAreOff() throws IOException {
        start("clickable-requests", false);
        String out = run("Alice /tpa Bob");
        shows(out, "Type §a/tpaccept Alice");
        hides(out, "[click:");
    }

    @Test
    void denyAndCancelTheNewestOrTheNamedRequest() throws IOException {
        start();
        run("Alice /tpa Bob", "Carol /tpa Bob");
        // Without a name, deny picks Carol's request, the newer of the two, over Alice's.
        shows(run("Bob /tpadeny"), "[Carol] §8[§bTPA§8] §7§fBob §cdenied your request.");
        shows(run("Bob /tpadeny Dave"), "You have no request from Dave.");
        shows(run("Bob /tpadeny Alice"), "[Alice] §8[§bTPA§8] §7§fBob §cdenied your request.");

        run("Alice /tpa Bob", "Alice /tpa Carol");
        shows(run("Alice /tpacancel Dave"), "You have no request open to Dave.");
        shows(run("Alice /tpacancel bob"), "[Bob] §8[§bTPA§8] §7§fAlice §7cancelled their request.");
        // Only the request to Carol is left, so the bare /tpacancel takes it.
        shows(run("Alice /tpacancel"), "[Carol] §8[§bTPA§8] §7§fAlice §7cancelled");
        shows(run("Alice /tpacancel"), "You have not sent any request.");
    }

    @Test
    void eachRuleRefusesWithItsOwnMessage() throws IOException {
        // Both limits are 1, so Alice's first open request fills her outgoing quota and Bob's
        // incoming quota at once.
        start("requests.max-outgoing", 1, "requests.max-incoming", 1);
        shows(run("Bob /tpatoggle"), "You §cno longer receive §7/tpa requests.");
        // Bob's toggle blocks only /tpa; a /tpahere from the same sender still goes through next.
        shows(run("Alice /tpa Bob"), "Bob does not accept /tpa requests.");
        shows(run("Alice /tpahere Bob"), "Request sent");
        shows(run("Alice /tpahere Bob"), "You already have a request open to Bob.");
        shows(run("Alice /tpa Carol"), "You have 1 open requests already.");
        shows(run("Dave /tpahere Bob"), "Bob has 1 open requests already.");
        shows(run("Bob /tpaheretoggle"), "You §cno longer receive §7/tpahere requests.");
        shows(run("Carol /tpahere Bob"), "Bob does not accept /tpahere requests.");
    }

    @Test
    void cooldownHoldsUnlessBypassed() throws IOException {
        start("requests.cooldown-seconds", 60);
        run("Alice /tpa Bob", "Alice /tpacancel");
        // Cancelling does not reset the cooldown that the first send started.
        shows(run("Alice /tpa Bob"), "Wait 60s before the next request.");
        shows(run("perm Alice sktpa.bypass-cooldown", "Alice /tpa Bob"), "Request sent");
    }

    @Test
    void anUnansweredRequestExpires() throws IOException {
        start("requests.expire-seconds", 1);
        run("Alice /tpa Bob");
        // With a 1s expiry, waiting 1.2s lets the expiry run before both sides are checked.
        shows(run("wait 1.2"), "[Alice] §8[§bTPA§8] §7Your request to §fBob §7expired.",
                "[Bob] §8[§bTPA§8] §7The request from §fAlice §7expired.");
        shows(run("Bob /tpaccept"), "You have no open requests.");
    }

    @Test
    void commandsCheckSenderTargetAndPermission() throws IOException {
        // Puts /tpahere behind a node that no player here is given.
        start("permissions.tpahere", "sktpa.tpahere");
        shows(run("Alice /tpa"), "[Alice] /tpa <player>");
        shows(run("Alice /tpa Nobody"), "Nobody is not online.");
        // A target hidden from the sender is treated as offline.
        shows(run("hide Alice Bob", "Alice /tpa Bob"), "Bob is not online.");
        shows(run("Alice /tpahere Carol"), "You may not do that.");
        shows(run("/tpa Bob"), "[CONSOLE] §8[§bTPA§8] §7§cOnly players can use this command.");
    }

    @Test
    void tabCompletesVisibleNamesAndOpenRequests() throws IOException {
        start();
        // Bert also starts with b but is hidden from Alice, so Bob is the only completion.
        run("join Bert", "hide Alice Bert", "Carol /tpa Bob", "Dave /tpa Bob");
        shows(run("tab Alice /tpa b"), "[Alice] tab: Bob\n");
        // Accept completes from the senders of Bob's open requests, not from all players.
        shows(run("tab Bob /tpaccept "), "[Bob] tab: Carol, Dave");
        shows(run("tab Bob /tpadeny d"), "[Bob] tab: Dave");
        shows(run("tab Carol /tpacancel "), "[Carol] tab: Bob");
        shows(run("tab Alice /sktpa r"), "[Alice] tab: reload");
    }
}
