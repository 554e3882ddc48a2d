package net.beltaza.tpa;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/** The plug-in on the stand-in server, driven by console lines; config.yml changes are written before the start. */
final class TestServer {

    private final File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    /** {@code config}: path, value, path, value ... set in the bundled config.yml; none: the plug-in writes it. */
    TestServer(File dir, Object... config) throws IOException {
        this.dir = dir;
        if (config.length > 0) writeConfig(config);
        start();
    }

    private void writeConfig(Object... config) throws IOException {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(
                new InputStreamReader(TestServer.class.getResourceAsStream("/config.yml"), UTF_8));
        for (int i = 0; i < config.length; i += 2) yaml.set((String) config[i], config[i + 1]);
        yaml.save(file("config.yml"));
    }

    void start() {
        server = new StandInServer(dir, new PrintStream(out, true, UTF_8));
        server.load(TestServer.class.getClassLoader());
    }

    void stop() {
        server.stop();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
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
}
