// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
    public PlayerDeathEvent(
            Player player,
            java.util.List<org.bukkit.inventory.ItemStack> drops,
            int droppedExp,
            String deathMessage) {
        // The exp and death message are discarded.
        super(player, drops);
    }

    public Player getEntity() {
        return (Player) entity;
    }
}
