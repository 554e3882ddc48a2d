// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public abstract class InventoryEvent extends org.bukkit.event.Event {
    protected InventoryView transaction;

    public InventoryEvent(InventoryView view) {
        transaction = view;
    }

    public Inventory getInventory() {
        return transaction.getTopInventory();
    }

    public InventoryView getView() {
        return transaction;
    }
}
