// Bukkit API stand-in.
package org.bukkit.inventory.meta;

/**
 * Declares fewer members than Bukkit's SkullMeta.
 */
public interface SkullMeta extends ItemMeta {
    org.bukkit.OfflinePlayer getOwningPlayer();

    boolean setOwningPlayer(org.bukkit.OfflinePlayer owner);

    SkullMeta clone();
}
