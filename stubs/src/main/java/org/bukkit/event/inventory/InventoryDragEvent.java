// Bukkit API stand-in.
package org.bukkit.event.inventory;

import java.util.Set;

public class InventoryDragEvent extends InventoryInteractEvent {
    public InventoryDragEvent(org.bukkit.inventory.InventoryView view, Set<Integer> rawSlots) {
        // rawSlots is ignored.
        super(view);
    }
}
