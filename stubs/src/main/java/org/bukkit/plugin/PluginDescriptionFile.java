// Bukkit API stand-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

public final class PluginDescriptionFile {
    private String n, v, m;
    private Map<String, Map<String, Object>> c = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> y = new org.yaml.snakeyaml.Yaml().load(stream);
        // Missing keys become the text "null", where Bukkit throws InvalidDescriptionException.
        n = "" + y.get("name");
        v = "" + y.get("version");
        m = "" + y.get("main");
        if (y.get("commands") instanceof Map<?, ?> cs)
            cs.forEach(
                    (k, o) -> {
                        Map<String, Object> x = new LinkedHashMap<>();
                        if (o instanceof Map<?, ?> p) p.forEach((a, b) -> x.put("" + a, b));
                        c.put("" + k, x);
                    });
    }

    public String getName() {
        return n;
    }

    public String getVersion() {
        return v;
    }

    public String getMain() {
        return m;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return c;
    }
}
