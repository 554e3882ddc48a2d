package net.beltaza.tpa.lib.gui;

import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;

/** Hilfen fuer alle offenen Menues. */
public final class Menus {

    private Menus() {
    }

    /** Schliesst bei jedem Spieler online das offene {@link Menu}, auf das {@code filter} passt. */
    public static void closeAll(Plugin plugin, Predicate<InventoryHolder> filter) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            InventoryHolder holder = player.getOpenInventory().getTopInventory().getHolder();
            if (holder instanceof Menu && filter.test(holder)) player.closeInventory();
        }
    }
}
