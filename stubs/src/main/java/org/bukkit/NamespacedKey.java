// Bukkit API stand-in.
package org.bukkit;

public final class NamespacedKey {
    private String n, k;

    private NamespacedKey(String n, String k) {
        this.n = n;
        this.k = k;
    }

    public static NamespacedKey fromString(String key) {
        int i = key.indexOf(':');
        // An empty namespace, as in ":stone", gives null here, where Bukkit falls back to
        // minecraft.
        String n = i < 0 ? "minecraft" : key.substring(0, i), k = key.substring(i + 1);
        return n.matches("[a-z0-9._-]+") && k.matches("[a-z0-9/._-]+")
                ? new NamespacedKey(n, k)
                : null;
    }

    public String toString() {
        return n + ":" + k;
    }
}
