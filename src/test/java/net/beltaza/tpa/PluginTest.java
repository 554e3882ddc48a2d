/*
 * Checks start-up and shutdown, the reload command, and how config.yml is read: which files appear
 * on start and stop, bundled values filling in for missing keys, and bad sound entries being
 * logged and skipped.
 */
package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    @Test
    void startsWithItsFilesAndCommandsAndStopsCleanly() throws IOException {
        start();
        shows(output(), "TPA ready - requests expire after 60s, countdown 5s.");
        assertTrue(file("config.yml").isFile() && file("menu-confirm.yml").isFile());
        run("join Alice", "Alice /tpauto", "stop");
        assertTrue(file("data/storage.yml").isFile());
        // No warning, severe log or undeclared-command complaint may appear anywhere in the run.
        hides(output(), "not declared", "SEVERE", "WARNING");
    }

    @Test
    void reloadAppliesAnEditedMessageAndNeedsItsPermission() throws IOException {
        start();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file("config.yml"));
        yaml.set("messages.no-requests", "Nothing here");
        yaml.save(file("config.yml"));

        // Alice does not have sktpa.reload yet, so the edited message must not show.
        String out = run("join Alice", "Alice /sktpa reload", "Alice /tpaccept");
        shows(out, "[Alice] You do not have permission to use /sktpa.");
        hides(out, "Nothing here");
        out = run("perm Alice sktpa.reload", "Alice /sktpa reload", "Alice /tpaccept");
        shows(out, "Configuration reloaded.", "[Alice] §8[§bTPA§8] §7Nothing here");
    }

    @Test
    void bundledValuesStandInForMissingKeys() throws IOException {
        // A null value removes the key from the written config.yml: here one message and the whole
        // teleport section.
        start("messages.no-requests", null, "teleport", null);
        shows(output(), "countdown 5s");
        shows(run("join Alice", "Alice /tpaccept"), "You have no open requests.");
    }

    @Test
    void unreadableSoundsAreLoggedAndSkipped() throws IOException {
        // One sound names an unknown sound and the other is a plain string instead of a section;
        // the menu is off so /tpa sends at once.
        start("sounds.error", Map.of("sound", "Not A Sound"), "sounds.denied", "loud", "confirm-menu.enabled", false);
        shows(output(), "Sound 'error' has no valid 'sound' and is skipped.", "Sound 'denied' has no valid");
        // The refused /tpaccept would use the error sound, which was skipped, so no sound line is
        // printed.
        hides(run("join Alice", "join Bob", "Alice /tpaccept", "Bob /tpauto"), "sound");
        shows(run("Alice /tpa Bob"), "[Alice] sound entity.player.levelup");
    }
}
