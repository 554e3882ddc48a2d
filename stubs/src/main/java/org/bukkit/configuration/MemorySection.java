// Bukkit API stand-in.
package org.bukkit.configuration;

import java.util.*;

public class MemorySection implements ConfigurationSection {
    /**
     * Paths always split on '.'; Bukkit takes the separator from the options.
     */
    private Map<String, Object> m = new LinkedHashMap<>();

    public Set<String> getKeys(boolean deep) {
        Set<String> r = new LinkedHashSet<>();
        m.forEach(
                (k, v) -> {
                    r.add(k);
                    if (deep && v instanceof MemorySection s)
                        s.getKeys(true).forEach(x -> r.add(k + "." + x));
                });
        return r;
    }

    public boolean contains(String path) {
        // Same as isSet, since no defaults are kept; Bukkit's contains also counts defaults.
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public Object get(String path) {
        return get(path, null);
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        int i = path.indexOf('.');
        Object v = m.get(i < 0 ? path : path.substring(0, i));
        if (i >= 0) return v instanceof MemorySection s ? s.get(path.substring(i + 1), def) : def;
        return v == null ? def : v;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object v = get(path);
        return v == null ? def : v.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> r = new ArrayList<>();
        // Keeps the toString of any non-null item; Bukkit keeps only strings and primitive
        // wrappers.
        if (get(path) instanceof List<?> l) for (Object o : l) if (o != null) r.add(o.toString());
        return r;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public void set(String path, Object value) {
        int i = path.indexOf('.');
        if (i >= 0) {
            Object s = m.get(path.substring(0, i));
            if (!(s instanceof MemorySection)) {
                if (value == null) return;
                s = createSection(path.substring(0, i));
            }
            ((MemorySection) s).set(path.substring(i + 1), value);
        } else if (value == null) m.remove(path);
        else if (value instanceof Map<?, ?> v) {
            MemorySection s = new MemorySection();
            v.forEach((a, b) -> s.set("" + a, b));
            m.put(path, s);
        } else m.put(path, value);
    }

    public ConfigurationSection createSection(String path) {
        MemorySection s = new MemorySection();
        set(path, s);
        return s;
    }
}
