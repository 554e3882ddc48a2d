// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import java.util.*;

public final class Bukkit {
    private static Server s;

    private Bukkit() {}

    public static Server getServer() {
        return s;
    }

    public static void setServer(Server server) {
        // Replaces any earlier server; Bukkit throws when one is already set.
        s = server;
    }

    public static PluginManager getPluginManager() {
        return s.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return s.getScheduler();
    }

    public static Player getPlayer(UUID id) {
        return s.getPlayer(id);
    }

    public static Player getPlayerExact(String name) {
        return s.getPlayerExact(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return s.getOnlinePlayers();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return s.createInventory(owner, size, title);
    }
}
