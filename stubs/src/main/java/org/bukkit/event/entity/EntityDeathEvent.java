// Bukkit API stand-in.
package org.bukkit.event.entity;

public class EntityDeathEvent extends EntityEvent {
    public EntityDeathEvent(
            org.bukkit.entity.Entity entity, java.util.List<org.bukkit.inventory.ItemStack> drops) {
        // The drops list is not kept.
        super(entity);
    }
}
