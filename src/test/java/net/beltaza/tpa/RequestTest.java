package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RequestTest {

    @TempDir
    File dir;
    TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Without the confirm menu and the countdown, plus the given config.yml changes. */
    private String start(Object... config) throws IOException {
        List<Object> all = new ArrayList<>(List.of("confirm-menu.enabled", false, "teleport.countdown-seconds", 0));
        all.addAll(List.of(config));
        server = new TestServer(dir, all.toArray());
        return server.run("join Alice", "join Bob world 5 70 5", "join Carol", "join Dave");
    }

    @Test
    void tpaIsReceivedWithButtonsAndAcceptedByName() throws IOException {
        start();
        String out = server.run("Alice /tpa Bob");
        assertTrue(out.contains("[Alice] §8[§bTPA§8] §7Request sent to §fBob§7."));
        assertTrue(out.contains("[Bob] §8[§bTPA§8] §7§fAlice §7wants to teleport to you. It expires in 60s."));
        assertTrue(out.contains("[click: /tpaccept Alice]") && out.contains("[click: /tpadeny Alice]"));
        assertTrue(out.contains("[Bob] sound block.note_block.pling"));
        assertTrue(server.run("Bob /tpaccept alice").contains("[Alice] teleported to world 5.0 70.0 5.0"));
    }

    @Test
    void tpahereMovesTheTarget() throws IOException {
        start();
        assertTrue(server.run("Bob /tpahere Alice").contains("wants you to teleport to them"));
        assertTrue(server.run("Alice /tpaccept").contains("[Alice] teleported to world 5.0 70.0 5.0"));
    }

    @Test
    void plainHelpWhenClickableRequestsAreOff() throws IOException {
        start("clickable-requests", false);
        String out = server.run("Alice /tpa Bob");
        assertTrue(out.contains("Type §a/tpaccept Alice"));
        assertFalse(out.contains("[click:"));
    }

    @Test
    void denyAndCancelTheNewestOrTheNamedRequest() throws IOException {
        start();
        server.run("Alice /tpa Bob", "Carol /tpa Bob");
        assertTrue(server.run("Bob /tpadeny").contains("[Carol] §8[§bTPA§8] §7§fBob §cdenied your request."));
        assertTrue(server.run("Bob /tpadeny Dave").contains("You have no request from Dave."));
        assertTrue(server.run("Bob /tpadeny Alice").contains("[Alice] §8[§bTPA§8] §7§fBob §cdenied your request."));

        server.run("Alice /tpa Bob", "Alice /tpa Carol");
        assertTrue(server.run("Alice /tpacancel Dave").contains("You have no request open to Dave."));
        assertTrue(server.run("Alice /tpacancel bob").contains("[Bob] §8[§bTPA§8] §7§fAlice §7cancelled their request."));
        assertTrue(server.run("Alice /tpacancel").contains("[Carol] §8[§bTPA§8] §7§fAlice §7cancelled"));
        assertTrue(server.run("Alice /tpacancel").contains("You have not sent any request."));
    }

    @Test
    void eachRuleRefusesWithItsOwnMessage() throws IOException {
        start("requests.max-outgoing", 1, "requests.max-incoming", 1);
        assertTrue(server.run("Bob /tpatoggle").contains("You §cno longer receive §7/tpa requests."));
        assertTrue(server.run("Alice /tpa Bob").contains("Bob does not accept /tpa requests."));
        assertTrue(server.run("Alice /tpahere Bob").contains("Request sent"));
        assertTrue(server.run("Alice /tpahere Bob").contains("You already have a request open to Bob."));
        assertTrue(server.run("Alice /tpa Carol").contains("You have 1 open requests already."));
        assertTrue(server.run("Dave /tpahere Bob").contains("Bob has 1 open requests already."));
        assertTrue(server.run("Bob /tpaheretoggle").contains("You §cno longer receive §7/tpahere requests."));
        assertTrue(server.run("Carol /tpahere Bob").contains("Bob does not accept /tpahere requests."));
    }

    @Test
    void cooldownHoldsUnlessBypassed() throws IOException {
        start("requests.cooldown-seconds", 60);
        server.run("Alice /tpa Bob", "Alice /tpacancel");
        assertTrue(server.run("Alice /tpa Bob").contains("Wait 60s before the next request."));
        assertTrue(server.run("perm Alice sktpa.bypass-cooldown", "Alice /tpa Bob").contains("Request sent"));
    }

    @Test
    void anUnansweredRequestExpires() throws IOException {
        start("requests.expire-seconds", 1);
        server.run("Alice /tpa Bob");
        String out = server.run("wait 1.2");
        assertTrue(out.contains("[Alice] §8[§bTPA§8] §7Your request to §fBob §7expired."));
        assertTrue(out.contains("[Bob] §8[§bTPA§8] §7The request from §fAlice §7expired."));
        assertTrue(server.run("Bob /tpaccept").contains("You have no open requests."));
    }

    @Test
    void commandsCheckSenderTargetAndPermission() throws IOException {
        start("permissions.tpahere", "sktpa.tpahere");
        assertTrue(server.run("Alice /tpa").contains("[Alice] /tpa <player>"));
        assertTrue(server.run("Alice /tpa Nobody").contains("Nobody is not online."));
        assertTrue(server.run("hide Alice Bob", "Alice /tpa Bob").contains("Bob is not online."));
        assertTrue(server.run("Alice /tpahere Carol").contains("You may not do that."));
        assertTrue(server.run("/tpa Bob").contains("[CONSOLE] §8[§bTPA§8] §7§cOnly players can use this command."));
    }

    @Test
    void tabCompletesVisibleNamesAndOpenRequests() throws IOException {
        start();
        server.run("join Bert", "hide Alice Bert", "Carol /tpa Bob", "Dave /tpa Bob");
        assertTrue(server.run("tab Alice /tpa b").contains("[Alice] tab: Bob\n"));
        assertTrue(server.run("tab Bob /tpaccept ").contains("[Bob] tab: Carol, Dave"));
        assertTrue(server.run("tab Bob /tpadeny d").contains("[Bob] tab: Dave"));
        assertTrue(server.run("tab Carol /tpacancel ").contains("[Carol] tab: Bob"));
        assertTrue(server.run("tab Alice /sktpa r").contains("[Alice] tab: reload"));
    }
}
