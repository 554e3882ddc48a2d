// Bukkit API stand-in.
package org.bukkit.inventory;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    org.bukkit.entity.HumanEntity getPlayer();

    String getTitle();
}
