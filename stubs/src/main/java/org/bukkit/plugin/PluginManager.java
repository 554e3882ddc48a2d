// Bukkit API stand-in.
package org.bukkit.plugin;

import org.bukkit.event.*;

/**
 * Declares a small subset of Bukkit's PluginManager.
 */
public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    Plugin getPlugin(String name);

    void callEvent(Event event);
}
