// PlaceholderAPI stand-in.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        me.clip.placeholderapi.PlaceholderAPI.register(this);
        // Always true here, unlike PlaceholderAPI, which can refuse.
        return true;
    }
}
