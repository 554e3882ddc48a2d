package net.beltaza.tpa.lib.storage;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

/** Baut den Speicher aus dem Abschnitt {@code storage} der Konfiguration. */
public final class StorageFactory {

    private StorageFactory() {
    }

    /** {@code storage.file} (Standard {@code data/storage.yml}), relativ zum Datenordner. */
    public static Storage baue(Plugin plugin, ConfigurationSection section) {
        String file = section == null ? "data/storage.yml" : section.getString("file", "data/storage.yml");
        return new YamlStorage(new File(plugin.getDataFolder(), file));
    }
}
