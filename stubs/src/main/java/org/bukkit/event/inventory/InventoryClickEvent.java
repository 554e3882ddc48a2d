// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryInteractEvent {
    private int r;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        r = rawSlot;
    }

    public int getSlot() {
        int t = getInventory().getSize();
        // Assumes bottom slots follow the top slots directly, unlike Bukkit's conversion through
        // the view.
        return r < t ? r : r - t;
    }

    public Inventory getClickedInventory() {
        int t = getInventory().getSize();
        return r < 0
                ? null
                : r < t ? getInventory() : r < t + 36 ? getView().getBottomInventory() : null;
    }
}
