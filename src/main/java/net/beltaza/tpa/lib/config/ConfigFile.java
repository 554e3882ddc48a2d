package net.beltaza.tpa.lib.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Eine YAML-Datei im Datenordner des Plugins, mit der mitgelieferten Fassung aus dem Jar als
 * Rueckfall fuer fehlende Schluessel.
 */
public final class ConfigFile {

    private final JavaPlugin plugin;
    private final String name;
    private YamlConfiguration yaml = new YamlConfiguration();

    public ConfigFile(JavaPlugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    /**
     * Liest die Datei (neu) ein.
     *
     * @param writeBundled {@code true}: fehlt die Datei, wird zuerst die mitgelieferte Fassung
     *                     in den Datenordner geschrieben.
     */
    public ConfigFile load(boolean writeBundled) {
        File file = new File(plugin.getDataFolder(), name);
        if (writeBundled && !file.exists()) plugin.saveResource(name, false);
        YamlConfiguration loaded = YamlConfiguration.loadConfiguration(file);

        // Schluessel, die in der Datei fehlen (etwa nach einem Update), nimmt die mitgelieferte
        // Fassung ein - nur im Speicher, die Datei des Betreibers bleibt unangetastet. Ein Wert
        // des Betreibers an Stelle eines Abschnitts bleibt stehen.
        InputStream bundled = plugin.getResource(name);
        if (bundled != null) {
            try (Reader reader = new InputStreamReader(bundled, StandardCharsets.UTF_8)) {
                YamlConfiguration defaults = YamlConfiguration.loadConfiguration(reader);
                for (String path : defaults.getKeys(true)) {
                    int dot = path.lastIndexOf('.');
                    if (!loaded.isSet(path) && (dot < 0 || loaded.isConfigurationSection(path.substring(0, dot)))) {
                        loaded.set(path, defaults.get(path));
                    }
                }
            } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Could not read the bundled " + name, e);
            }
        }
        yaml = loaded;
        return this;
    }

    public YamlConfiguration yaml() {
        return yaml;
    }
}
