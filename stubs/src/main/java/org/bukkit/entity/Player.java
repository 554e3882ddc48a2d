// Bukkit API stand-in, with Spigot's Player.Spigot.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.*;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean canSee(Player player);

    int getPing();

    void playSound(Location location, String sound, float volume, float pitch);

    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
