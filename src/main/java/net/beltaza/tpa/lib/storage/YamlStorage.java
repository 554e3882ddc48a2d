/*
 * Keeps the whole YAML file in memory, loaded once in the constructor. readAll, write and delete
 * work only on that memory copy, and flush saves it to the file. Every data method is synchronized
 * on this object, so calls from a writer thread and from other threads do not interleave on the
 * shared YamlConfiguration.
 */
package net.beltaza.tpa.lib.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** Datensaetze unter {@code <namespace>.<id>.<key>} in einer YAML-Datei. */
final class YamlStorage implements Storage {

    private final File file;
    private final YamlConfiguration yaml;

    YamlStorage(File file) {
        this.file = file;
        // The file is read only here, so later edits to it on disk are not seen and are
        // overwritten by the next flush.
        this.yaml = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public synchronized Map<String, Map<String, String>> readAll(String namespace) {
        Map<String, Map<String, String>> all = new LinkedHashMap<>();
        ConfigurationSection section = yaml.getConfigurationSection(namespace);
        // A namespace that was never written gives an empty map.
        if (section == null) return all;
        for (String id : section.getKeys(false)) {
            Map<String, String> record = new LinkedHashMap<>();
            ConfigurationSection values = section.getConfigurationSection(id);
            if (values != null) {
                for (String key : values.getKeys(false)) record.put(key, values.getString(key));
            }
            all.put(id, record);
        }
        return all;
    }

    @Override
    public synchronized void write(String namespace, String id, Map<String, String> record) {
        // The old record is cleared first, so keys missing from the new record disappear. For
        // example, writing {a=1} over {a=0, b=2} leaves only a=1.
        yaml.set(namespace + "." + id, null);
        record.forEach((key, value) -> yaml.set(namespace + "." + id + "." + key, value));
    }

    @Override
    public synchronized void delete(String namespace, String id) {
        yaml.set(namespace + "." + id, null);
    }

    @Override
    public synchronized void flush() {
        try {
            yaml.save(file);
        } catch (IOException e) {
            // The IOException is wrapped unchecked because Storage.flush declares no checked
            // exception.
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }

    @Override
    public void close() {
        // Eine Datei haelt zwischen den Schreibvorgaengen nichts offen.
    }
}
