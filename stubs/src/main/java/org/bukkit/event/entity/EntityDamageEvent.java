// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    public enum DamageCause {
        CUSTOM,
        ENTITY_ATTACK,
        FALL,
        LAVA,
        VOID
    }

    private DamageCause d;
    private boolean c;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        d = cause;
    }

    public DamageCause getCause() {
        return d;
    }

    public boolean isCancelled() {
        return c;
    }

    public void setCancelled(boolean cancel) {
        c = cancel;
    }
}
