// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.World;

public class PlayerChangedWorldEvent extends PlayerEvent {
    private World f;

    public PlayerChangedWorldEvent(org.bukkit.entity.Player player, World from) {
        super(player);
        f = from;
    }

    public World getFrom() {
        return f;
    }
}
