package net.beltaza.tpa;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.beltaza.tpa.lib.platform.Scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Countdowns before a teleport, the teleport itself and the protection after arrival.
 *
 * <p>The mover goes to the destination player's place at the end of the countdown, not where
 * that player stood when it began.
 */
public final class TeleportManager {

    private final TpaPlugin plugin;

    /** Running countdowns by mover. Concurrent, because placeholders may be asked off the main thread. */
    private final Map<UUID, Countdown> counting = new ConcurrentHashMap<>();
    /** Until when (epoch millis) a player who just arrived takes no damage. */
    private final Map<UUID, Long> protectedUntil = new ConcurrentHashMap<>();

    private static final class Countdown {
        private final Player mover;
        private final UUID destination;
        private final String destinationName;
        private final Location start;
        private volatile int left;
        private Scheduler.Task task;

        private Countdown(final Player mover, final Player destination, final int seconds) {
            this.mover = mover;
            this.destination = destination.getUniqueId();
            this.destinationName = destination.getName();
            this.start = mover.getLocation().clone();
            this.left = seconds;
        }
    }

    public TeleportManager(final TpaPlugin plugin) {
        this.plugin = plugin;
    }

    /** Teleport at once (no countdown configured, or the skip permission), or start the countdown. */
    public void begin(final Player mover, final Player destination) {
        end(mover.getUniqueId());
        final Settings settings = plugin.settings();
        if (settings.countdownSeconds() <= 0 || Settings.allowed(mover, settings.permSkipCountdown())) {
            teleport(mover, destination);
            return;
        }
        final Countdown countdown = new Countdown(mover, destination, settings.countdownSeconds());
        counting.put(mover.getUniqueId(), countdown);
        announce(countdown);
        countdown.task = Scheduler.timer(plugin, () -> tick(countdown), 20, 20);
    }

    /** Once a second: one second less, and at zero the teleport. */
    private void tick(final Countdown countdown) {
        countdown.left--;
        if (countdown.left > 0) {
            announce(countdown);
            return;
        }
        end(countdown.mover.getUniqueId());
        final Player destination = Bukkit.getPlayer(countdown.destination);
        if (destination == null) {
            plugin.fail(countdown.mover, "teleport.target-gone", Map.of("player", countdown.destinationName));
            return;
        }
        teleport(countdown.mover, destination);
    }

    private void announce(final Countdown countdown) {
        plugin.send(countdown.mover, "teleport.countdown", Map.of(
                "seconds", String.valueOf(countdown.left), "player", countdown.destinationName));
        plugin.settings().sounds().play(countdown.mover, "countdown");
    }

    private void teleport(final Player mover, final Player destination) {
        mover.teleport(destination.getLocation());
        plugin.send(mover, "teleport.teleported", Map.of("player", destination.getName()));
        plugin.settings().sounds().play(mover, "teleported");
        final int protection = plugin.settings().protectionSeconds();
        if (protection > 0) {
            protectedUntil.put(mover.getUniqueId(), System.currentTimeMillis() + protection * 1000L);
        }
    }

    /** Ends the player's countdown with the given {@code teleport.} message and the cancel sound. */
    public void cancel(final Player mover, final String messageKey) {
        if (end(mover.getUniqueId())) {
            plugin.send(mover, messageKey, Map.of());
            plugin.settings().sounds().play(mover, "teleport-cancelled");
        }
    }

    /** Ends the player's countdown without a message; true when one was running. */
    public boolean end(final UUID mover) {
        final Countdown countdown = counting.remove(mover);
        if (countdown == null) {
            return false;
        }
        if (countdown.task != null) {
            countdown.task.cancel();
        }
        return true;
    }

    public boolean isCounting(final UUID mover) {
        return counting.containsKey(mover);
    }

    /** Seconds until the teleport, 0 when no countdown runs. */
    public int secondsLeft(final UUID mover) {
        final Countdown countdown = counting.get(mover);
        return countdown == null ? 0 : countdown.left;
    }

    /** Where the running countdown began, or {@code null}. */
    public Location startOf(final UUID mover) {
        final Countdown countdown = counting.get(mover);
        return countdown == null ? null : countdown.start;
    }

    /** Is the player within the protection time after a teleport? */
    public boolean isProtected(final UUID player) {
        final Long until = protectedUntil.get(player);
        if (until == null) {
            return false;
        }
        if (System.currentTimeMillis() < until) {
            return true;
        }
        protectedUntil.remove(player);
        return false;
    }

    /** Every countdown ends (reload and shutdown). */
    public void stopAll() {
        for (final UUID mover : counting.keySet()) {
            end(mover);
        }
    }
}
