// Bukkit API stand-in.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.*;

import java.io.*;
import java.nio.file.*;
import java.util.logging.*;

public abstract class JavaPlugin implements Plugin {
    private Server s;
    private PluginDescriptionFile d;
    private File f;
    private ClassLoader c;
    private boolean on;
    private Logger log = Logger.getAnonymousLogger();

    public JavaPlugin() {
        log.setFilter(
                r -> {
                    r.setMessage("[" + getName() + "] " + r.getMessage());
                    return true;
                });
    }

    // stand-in only
    public final void init(
            Server server, PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        s = server;
        d = description;
        f = dataFolder;
        c = loader;
        log.setParent(s.getLogger());
    }

    // stand-in only
    public final void setEnabled(boolean enabled) {
        if (on != enabled) {
            on = enabled;
            if (on) onEnable();
            else onDisable();
        }
    }

    public void onEnable() {}

    public void onDisable() {}

    public Logger getLogger() {
        return log;
    }

    public File getDataFolder() {
        return f;
    }

    public Server getServer() {
        return s;
    }

    public PluginDescriptionFile getDescription() {
        return d;
    }

    public String getName() {
        return d.getName();
    }

    public PluginCommand getCommand(String name) {
        PluginCommand p = s.getPluginCommand(name);
        return p != null && p.getPlugin() == this ? p : null;
    }

    public InputStream getResource(String filename) {
        return c.getResourceAsStream(filename);
    }

    public void saveResource(String resourcePath, boolean replace) {
        String p = resourcePath.replace('\\', '/');
        InputStream in = getResource(p);
        if (in == null) throw new IllegalArgumentException("No resource " + p);
        File o = new File(f, p);
        try (in) {
            // An existing file is skipped silently when replace is false, where Bukkit logs a
            // warning.
            if (replace || !o.exists()) {
                o.getParentFile().mkdirs();
                Files.copy(in, o.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            log.log(Level.SEVERE, "Could not save " + o, e);
        }
    }
}
