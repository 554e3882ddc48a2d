// Bukkit API stand-in.
package org.bukkit.event.inventory;

public abstract class InventoryInteractEvent extends InventoryEvent
        implements org.bukkit.event.Cancellable {
    /**
     * A plain flag here, where Bukkit keeps cancelling as a DENY result.
     */
    private boolean c;

    public InventoryInteractEvent(org.bukkit.inventory.InventoryView view) {
        super(view);
    }

    public boolean isCancelled() {
        return c;
    }

    public void setCancelled(boolean cancel) {
        c = cancel;
    }
}
