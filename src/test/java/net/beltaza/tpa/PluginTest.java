package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {

    @TempDir
    File dir;
    TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void startsWithItsFilesAndCommandsAndStopsCleanly() throws IOException {
        server = new TestServer(dir);
        assertTrue(server.output().contains("TPA ready - requests expire after 60s, countdown 5s."));
        assertFalse(server.output().contains("not declared"));
        assertTrue(server.file("config.yml").isFile() && server.file("menu-confirm.yml").isFile());
        server.run("join Alice", "Alice /tpauto", "stop");
        assertTrue(server.file("data/storage.yml").isFile());
        assertFalse(server.output().contains("SEVERE") || server.output().contains("WARNING"));
    }

    @Test
    void reloadAppliesAnEditedMessageAndNeedsItsPermission() throws IOException {
        server = new TestServer(dir);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(server.file("config.yml"));
        yaml.set("messages.no-requests", "Nothing here");
        yaml.save(server.file("config.yml"));

        String out = server.run("join Alice", "Alice /sktpa reload", "Alice /tpaccept");
        assertTrue(out.contains("[Alice] You do not have permission to use /sktpa."));
        assertFalse(out.contains("Nothing here"));

        out = server.run("perm Alice sktpa.reload", "Alice /sktpa reload", "Alice /tpaccept");
        assertTrue(out.contains("Configuration reloaded."));
        assertTrue(out.contains("[Alice] §8[§bTPA§8] §7Nothing here"));
    }

    @Test
    void bundledValuesStandInForMissingKeys() throws IOException {
        server = new TestServer(dir, "messages.no-requests", null, "teleport", null);
        assertTrue(server.output().contains("countdown 5s"));
        assertTrue(server.run("join Alice", "Alice /tpaccept").contains("You have no open requests."));
    }

    @Test
    void unreadableSoundsAreLoggedAndSkipped() throws IOException {
        server = new TestServer(dir, "sounds.error", Map.of("sound", "Not A Sound"), "sounds.denied", "loud",
                "confirm-menu.enabled", false);
        assertTrue(server.output().contains("Sound 'error' has no valid 'sound' and is skipped."));
        assertTrue(server.output().contains("Sound 'denied' has no valid"));
        String out = server.run("join Alice", "join Bob", "Alice /tpaccept", "Bob /tpauto");
        assertFalse(out.contains("[Alice] sound"));
        assertFalse(out.contains("[Bob] sound"));
        assertTrue(server.run("Alice /tpa Bob").contains("[Alice] sound entity.player.levelup"));
    }
}
