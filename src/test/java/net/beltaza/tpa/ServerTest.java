/*
 * Base class for the tests here: it starts the plug-in on a StandInServer rooted in a fresh
 * temporary folder, sends console lines through run, and checks the printed text with shows and
 * hides. All output goes to one buffer that grows for the whole test, so run slices off only what
 * its own lines added. The server is stopped after each test.
 */
package net.beltaza.tpa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plug-in on the stand-in server and drives it with console lines. */
abstract class ServerTest {

    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    /** {@code config}: path, value, ... set in the bundled config.yml; none: the plug-in writes its own. */
    void start(Object... config) throws IOException {
        if (config.length > 0) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(ServerTest.class.getResourceAsStream("/config.yml"), UTF_8));
            // Pairs are read as path then value, so config needs an even length; a trailing path
            // without a value throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < config.length; i += 2) yaml.set((String) config[i], config[i + 1]);
            // Saved before the server loads, so the plug-in finds the file already present.
            yaml.save(file("config.yml"));
        }
        server = new StandInServer(dir, new PrintStream(out, true, UTF_8));
        server.load(ServerTest.class.getClassLoader());
    }

    @AfterEach
    void stop() {
        // Skipped when start never ran.
        if (server != null) server.stop();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        // Starting from the current length returns only what these lines printed: lines from
        // earlier calls, such as joins, are left out.
        int from = output().length();
        for (String line : lines) server.run(line);
        return output().substring(from);
    }

    String output() {
        return out.toString(UTF_8);
    }

    File file(String name) {
        return new File(dir, "plugins/SKTpa/" + name);
    }

    TpaPlugin plugin() {
        return (TpaPlugin) Bukkit.getPluginManager().getPlugin("SKTpa");
    }

    static void shows(String printed, String... parts) {
        // The failure message carries the whole printed text to show what came instead.
        for (String part : parts) assertTrue(printed.contains(part), () -> "no '" + part + "' in:\n" + printed);
    }

    static void hides(String printed, String... parts) {
        for (String part : parts) assertFalse(printed.contains(part), () -> "'" + part + "' in:\n" + printed);
    }
}
