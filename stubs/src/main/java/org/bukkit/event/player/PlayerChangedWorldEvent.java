// Bukkit API stand-in.
package org.bukkit.event.player;

public class PlayerChangedWorldEvent extends PlayerEvent {
    /**
     * No origin world here, unlike Bukkit's getFrom.
     */
    public PlayerChangedWorldEvent(org.bukkit.entity.Player player) {
        super(player);
    }
}
