// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
    private Location f;
    private Location t;
    private boolean c;

    public PlayerMoveEvent(org.bukkit.entity.Player player, Location from, Location to) {
        super(player);
        f = from;
        t = to;
    }

    public Location getFrom() {
        return f;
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
