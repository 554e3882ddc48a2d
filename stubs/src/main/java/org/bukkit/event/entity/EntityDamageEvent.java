// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private boolean c;

    /**
     * No damage cause or amount here, unlike Bukkit's EntityDamageEvent.
     */
    public EntityDamageEvent(Entity damagee) {
        super(damagee);
    }

    public boolean isCancelled() {
        return c;
    }

    public void setCancelled(boolean cancel) {
        c = cancel;
    }
}
