/*
 * Connects player events to the teleport manager. Leaving the server always ends a running
 * countdown, and drops the player's requests when the settings say so. Moving too far, changing
 * world, taking damage and dying each end a countdown through teleports().cancel, but only when
 * the matching setting is on. cancel sends its message only if a countdown was running. Damage
 * first checks the protection after arrival.
 */
package net.beltaza.tpa;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Player events that end a countdown as the settings say, the protection after arrival, and the
 * clean-up when a player leaves.
 */
public final class TpaListener implements Listener {

    private final TpaPlugin plugin;

    public TpaListener(final TpaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        final Player player = event.getPlayer();
        // The countdown is ended with end rather than cancel, so no message or sound goes to a
        // player who is leaving.
        plugin.teleports().end(player.getUniqueId());
        if (plugin.settings().cancelOnQuit()) {
            plugin.requests().forget(player.getUniqueId());
        }
    }

    /**
     * ignoreCancelled skips moves another listener has already cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void onMove(final PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        // startOf is null when no countdown runs, so most move events return at the next check.
        final Location start = plugin.teleports().startOf(player.getUniqueId());
        final Location to = event.getTo();
        // A move into another world is left to onWorldChange.
        if (!plugin.settings().cancelOnMove() || start == null || to == null
                || start.getWorld() != to.getWorld()) {
            return;
        }
        // Squared distances are compared, so no square root is needed. For example, a squared
        // limit of 1.0 cancels on a move 1.5 blocks away, because 2.25 > 1.0.
        if (to.distanceSquared(start) > plugin.settings().moveDistanceSquared()) {
            plugin.teleports().cancel(player, "teleport.cancelled-move");
        }
    }

    @EventHandler
    public void onWorldChange(final PlayerChangedWorldEvent event) {
        if (plugin.settings().cancelOnWorldChange()) {
            plugin.teleports().cancel(event.getPlayer(), "teleport.cancelled-world-change");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(final EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Protection comes first and returns, so a protected player's damage neither hurts nor
        // cancels a countdown. isProtected also removes an expired entry.
        if (plugin.teleports().isProtected(player.getUniqueId())) {
            event.setCancelled(true);
            return;
        }
        if (plugin.settings().cancelOnDamage()) {
            plugin.teleports().cancel(player, "teleport.cancelled-damage");
        }
    }

    @EventHandler
    public void onDeath(final PlayerDeathEvent event) {
        if (plugin.settings().cancelOnDeath()) {
            plugin.teleports().cancel(event.getEntity(), "teleport.cancelled-death");
        }
    }
}
