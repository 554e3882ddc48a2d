package net.beltaza.tpa.lib.platform;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Aufgaben auf dem Haupt-Thread des Servers, in Ticks (20 pro Sekunde). */
public final class Scheduler {

    /** Eine geplante Aufgabe, die sich abbrechen laesst. */
    public interface Task {
        void cancel();
    }

    private Scheduler() {
    }

    /** Laeuft einmal nach {@code ticks} Ticks. */
    public static Task later(Plugin plugin, Runnable task, long ticks) {
        return Bukkit.getScheduler().runTaskLater(plugin, task, ticks)::cancel;
    }

    /** Laeuft nach {@code delay} Ticks und danach alle {@code period} Ticks, bis sie abgebrochen wird. */
    public static Task timer(Plugin plugin, Runnable task, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period)::cancel;
    }
}
