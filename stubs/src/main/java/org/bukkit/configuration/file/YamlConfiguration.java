// Bukkit API stand-in.
package org.bukkit.configuration.file;

import org.bukkit.Bukkit;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {}

    public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        Map<String, Object> m = map(this);
        return m.isEmpty() ? "" : new Yaml(o).dump(m);
    }

    private static Map<String, Object> map(ConfigurationSection s) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : s.getKeys(false)) {
            Object v = s.get(k);
            r.put(k, v instanceof ConfigurationSection c ? map(c) : v);
        }
        return r;
    }

    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object o;
        try {
            o = new Yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (o != null && !(o instanceof Map))
            throw new InvalidConfigurationException("Top level is not a map");
        for (String k : getKeys(false)) set(k, null);
        // Nested maps go to set unchanged, whereas Bukkit's loader first turns them into child
        // sections.
        if (o != null) ((Map<?, ?>) o).forEach((k, v) -> set("" + k, v));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        return file.exists()
                ? load(file, () -> Files.readString(file.toPath()))
                : new YamlConfiguration();
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return load(
                "reader",
                () -> {
                    StringWriter w = new StringWriter();
                    reader.transferTo(w);
                    return "" + w;
                });
    }

    /**
     * A failure leaves an empty config and logs only the message, while Bukkit logs the exception
     * with its stack trace.
     */
    private static YamlConfiguration load(Object what, Callable<String> in) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.loadFromString(in.call());
        } catch (Exception e) {
            (Bukkit.getServer() == null ? Logger.getGlobal() : Bukkit.getServer().getLogger())
                    .severe("Cannot load " + what + ": " + e.getMessage());
        }
        return c;
    }
}
