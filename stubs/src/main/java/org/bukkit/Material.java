// Bukkit API stand-in.
package org.bukkit;

public enum Material {
    /**
     * Five materials only; others match as null.
     */
    AIR,
    PLAYER_HEAD,
    GRAY_STAINED_GLASS_PANE,
    LIME_CONCRETE,
    RED_CONCRETE;

    public static Material matchMaterial(String name) {
        String s = name.toUpperCase(java.util.Locale.ROOT);
        if (s.startsWith("MINECRAFT:")) s = s.substring(10);
        try {
            return valueOf(s.replaceAll("[ -]", "_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
