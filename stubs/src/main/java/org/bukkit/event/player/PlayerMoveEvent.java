// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
    private Location t;
    private boolean c;

    public PlayerMoveEvent(org.bukkit.entity.Player player, Location to) {
        super(player);
        // Only the target is kept; Bukkit also keeps the origin.
        t = to;
    }

    public Location getTo() {
        return t;
    }

    public boolean isCancelled() {
        return c;
    }

    public void setCancelled(boolean cancel) {
        c = cancel;
    }
}
