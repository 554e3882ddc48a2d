// Bukkit API stand-in.
package org.bukkit.plugin;

/**
 * Declares only five of Bukkit's Plugin methods.
 */
public interface Plugin {
    String getName();

    java.util.logging.Logger getLogger();

    PluginDescriptionFile getDescription();

    org.bukkit.Server getServer();

    java.io.File getDataFolder();
}
