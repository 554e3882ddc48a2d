package net.beltaza.tpa;

import net.beltaza.tpa.lib.config.ConfigFile;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Grundgeruest des Plugins: laedt {@code config.yml} beim Aktivieren, startet und stoppt die
 * Unterklasse und haelt das Chat-Praefix.
 */
public abstract class TpaBase extends JavaPlugin {

    private ConfigFile config;
    private String prefix = "";

    @Override
    public final void onEnable() {
        config = new ConfigFile(this, "config.yml").load(true);
        start();
    }

    @Override
    public final void onDisable() {
        stop();
    }

    /** Baut das Plugin auf, nachdem {@code config.yml} geladen ist. */
    protected abstract void start();

    /** Raeumt beim Deaktivieren auf. */
    protected abstract void stop();

    public ConfigFile config() {
        return config;
    }

    /** Das Chat-Praefix aus {@code prefix}, noch mit {@code &}-Farbcodes. */
    public String prefix() {
        return prefix;
    }

    /** Liest {@code prefix} neu aus der geladenen Konfiguration. */
    protected void reloadPrefix() {
        prefix = config.yaml().getString("prefix", "");
    }
}
