// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.inventory.*;

public interface HumanEntity extends Entity {
    void closeInventory();

    InventoryView openInventory(Inventory inventory);

    InventoryView getOpenInventory();
}
