// Bukkit API stand-in.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    org.bukkit.plugin.Plugin getOwner();

    boolean isCancelled();

    void cancel();
}
