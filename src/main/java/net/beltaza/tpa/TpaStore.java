package net.beltaza.tpa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.beltaza.tpa.lib.platform.Scheduler;
import net.beltaza.tpa.lib.storage.Storage;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Per-player teleport preferences: auto-accept, which request types are
 * accepted, and whether the confirm menu is skipped.
 *
 * <p>Changes are held in memory and written back by a periodic save and on shutdown.
 */
public final class TpaStore {

    private static final String NS = "tpa";
    public static final String AUTO_ACCEPT = "auto-accept";
    public static final String ACCEPT_TPA = "accept-tpa";
    public static final String ACCEPT_TPAHERE = "accept-tpahere";
    public static final String SKIP_CONFIRM = "skip-confirm-menu";

    /**
     * Only these keys are loaded, saved and migrated. Their order here fixes the key order in
     * every written record.
     */
    private static final String[] OPTIONS = {AUTO_ACCEPT, ACCEPT_TPA, ACCEPT_TPAHERE, SKIP_CONFIRM};

    private final TpaPlugin plugin;
    private final Storage storage;

    /**
     * The memory copy is only read - never a disk access on the tick thread.
     * Entries hold only the options a player has set.
     */
    private final Map<UUID, Map<String, Boolean>> byPlayer = new ConcurrentHashMap<>();

    /**
     * Which players have changed since the last save, so a regular save only
     * writes those records.
     */
    private final Set<UUID> dirty = ConcurrentHashMap.newKeySet();

    /** Schreiben kann blockieren und laeuft deshalb auf einem eigenen Thread. */
    private final java.util.concurrent.ExecutorService writer =
            java.util.concurrent.Executors.newSingleThreadExecutor(runnable ->
                    new Thread(runnable, "SKTpa-Save"));

    /** Nach einem gescheiterten Schreiben wird beim naechsten Mal alles gespeichert. */
    private volatile boolean writeFailed;

    private Scheduler.Task saveTask;

    public TpaStore(TpaPlugin plugin, Storage storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    // ------------------------------------------------------------------
    // Reads - never touch I/O
    // ------------------------------------------------------------------

    private boolean get(UUID id, String option, boolean fallback) {
        Map<String, Boolean> own = byPlayer.get(id);
        if (own == null) return fallback;
        // Unset options fall back to the current settings default, so a changed default applies to
        // every player who never set that option.
        return own.getOrDefault(option, fallback);
    }

    /** Soll eine Anfrage an diesen Spieler ohne Rueckfrage durchgehen? */
    public boolean autoAccept(UUID id) {
        return get(id, AUTO_ACCEPT, plugin.settings().defaultAutoAccept());
    }

    /** Nimmt dieser Spieler die konkrete Art von Anfrage an? */
    public boolean accepts(UUID id, RequestType type) {
        return type == RequestType.TPA
                ? get(id, ACCEPT_TPA, plugin.settings().defaultAcceptTpa())
                : get(id, ACCEPT_TPAHERE, plugin.settings().defaultAcceptTpaHere());
    }

    public boolean skipConfirmMenu(UUID id) {
        return get(id, SKIP_CONFIRM, plugin.settings().defaultSkipConfirm());
    }

    public int size() {
        return byPlayer.size();
    }

    // ------------------------------------------------------------------
    // Writes
    // ------------------------------------------------------------------

    public void set(UUID id, String option, boolean value) {
        byPlayer.computeIfAbsent(id, ignored -> new ConcurrentHashMap<>()).put(option, value);
        // Marks the player so the next incremental save writes this record.
        dirty.add(id);
    }

    public boolean toggle(UUID id, String option, boolean fallback) {
        // Flips the effective value, default included, so the first toggle stores the opposite of
        // the fallback.
        boolean next = !get(id, option, fallback);
        set(id, option, next);
        return next;
    }

    // ------------------------------------------------------------------
    // Laden / Speichern
    // ------------------------------------------------------------------

    public void load() {
        // Load fully replaces the memory copy. Any changes not yet saved are discarded.
        byPlayer.clear();
        dirty.clear();

        // Daten aus einer alten preferences.yml zuerst ins Backend uebernehmen.
        uebernehmeAlteDatei();

        int bad = 0;
        for (Map.Entry<String, Map<String, String>> entry : storage.readAll(NS).entrySet()) {
            UUID id;
            try {
                // Keys that are not UUIDs are counted and skipped. They stay in storage untouched.
                id = UUID.fromString(entry.getKey());
            } catch (IllegalArgumentException unreadable) {
                bad++;
                continue;
            }
            Map<String, Boolean> options = new ConcurrentHashMap<>();
            for (String option : OPTIONS) {
                String value = entry.getValue().get(option);
                // Boolean.parseBoolean reads anything other than "true" (any case) as false.
                if (value != null) options.put(option, Boolean.parseBoolean(value));
            }
            // Players with none of the known options are not kept in memory and use the defaults.
            if (!options.isEmpty()) byPlayer.put(id, options);
        }

        plugin.getLogger().info("Loaded teleport preferences for " + byPlayer.size() + " players"
                + (bad > 0 ? " (" + bad + " unreadable entries skipped)" : "") + ".");
    }

    /** Speichert regelmaessig im Hintergrund, hoechstens alle 30 Sekunden. */
    public void startAutoSave(int intervalSeconds) {
        stopAutoSave();
        // Clamped to at least 30 s: an interval of 10 gives 600 ticks, and 120 gives 2400 ticks
        // (20 ticks per second). The first save comes after one full interval.
        long ticks = Math.max(30, intervalSeconds) * 20L;
        saveTask = Scheduler.timer(plugin, () -> save(false, false), ticks, ticks);
    }

    public void stopAutoSave() {
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
    }

    /**
     * Schreibt.
     *
     * <p>Standardmaessig nur die Spieler, die sich <em>seit dem letzten</em> Speichern
     * geaendert haben. Die Momentaufnahme wird im aufrufenden Thread genommen; das
     * eigentliche Schreiben laeuft ohne {@code synchronous} auf dem Schreib-Thread.
     *
     * @param flush {@code true} beim Herunterfahren und nach einem gescheiterten
     *              Schreiben: alle Datensaetze.
     * @param synchronous {@code true} beim Herunterfahren - dann wird sofort im
     *              aufrufenden Thread geschrieben.
     */
    public void save(boolean flush, boolean synchronous) {
        // Ein gescheiterter Lauf hat {@code dirty} bereits geleert - nur Komplettsicherung.
        if (writeFailed) flush = true;
        // With nothing changed and no full save requested, no snapshot is built.
        if (!flush && dirty.isEmpty()) return;

        Map<String, Map<String, String>> writes = new LinkedHashMap<>();
        List<String> deletes = new ArrayList<>();

        for (Map.Entry<UUID, Map<String, Boolean>> entry : byPlayer.entrySet()) {
            UUID id = entry.getKey();
            // remove() tests and clears the mark in one step. A change made after this point marks
            // the player again and goes into the next save.
            if (!flush && !dirty.remove(id)) continue;      // unveraendert

            String key = id.toString();
            // Leere Eintraege werden geloescht statt geschrieben.
            if (entry.getValue().isEmpty()) {
                deletes.add(key);
                continue;
            }
            // Values are copied into fresh maps now, so the writer thread never sees later
            // changes.
            Map<String, String> record = new LinkedHashMap<>();
            for (String option : OPTIONS) {
                Boolean value = entry.getValue().get(option);
                if (value != null) record.put(option, String.valueOf(value));
            }
            writes.put(key, record);
        }

        // A full save collected every record, so all dirty marks are settled.
        if (flush) dirty.clear();
        if (writes.isEmpty() && deletes.isEmpty()) return;

        // The snapshot maps are not touched again on this thread once they are handed to the
        // writer.
        Runnable write = () -> schreibe(writes, deletes);
        if (synchronous) {
            write.run();
        } else {
            // The single-thread executor runs writes in the order they were submitted.
            writer.execute(write);
        }
    }

    /** Blockiert je nach Backend. */
    private void schreibe(Map<String, Map<String, String>> writes, List<String> deletes) {
        try {
            writes.forEach((id, record) -> storage.write(NS, id, record));
            deletes.forEach(id -> storage.delete(NS, id));
            storage.flush();
            // A successful write clears the failure flag, so the next save goes back to writing
            // only changed players.
            writeFailed = false;
        } catch (RuntimeException e) {
            // Im Speicher ist alles noch richtig; der naechste Lauf schreibt deshalb
            // alles noch einmal.
            writeFailed = true;
            plugin.getLogger().log(Level.SEVERE,
                    "Could not save teleport preferences - will retry on the next save", e);
        }
    }

    public void shutdown() {
        stopAutoSave();
        // Shutting down lets queued background writes finish, waiting at most 10 s, so none of
        // their older snapshots lands after the final save.
        writer.shutdown();
        try {
            if (!writer.awaitTermination(10, TimeUnit.SECONDS)) {
                plugin.getLogger().warning("Teleport preference save did not finish within 10s.");
            }
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        // Beim Herunterfahren synchron speichern.
        save(true, true);
        // Closed last, after queued writes have drained or the wait has timed out.
        storage.close();
    }

    // ------------------------------------------------------------------

    /**
     * Uebernimmt Voreinstellungen aus einer alten {@code data/preferences.yml} ins
     * Backend und benennt die Datei danach in {@code preferences.yml.migrated} um.
     *
     * <p>Gibt es die Datei nicht, passiert nichts.
     */
    private void uebernehmeAlteDatei() {
        java.io.File old = new java.io.File(plugin.getDataFolder(), "data/preferences.yml");
        if (!old.isFile()) return;

        org.bukkit.configuration.file.YamlConfiguration yaml =
                org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(old);
        int moved = 0;
        for (String key : yaml.getKeys(false)) {
            ConfigurationSection section = yaml.getConfigurationSection(key);
            // Only sections keyed by a valid UUID are migrated. Other keys are skipped silently.
            if (section == null) continue;
            try {
                UUID.fromString(key);
            } catch (IllegalArgumentException unreadable) {
                continue;
            }
            Map<String, String> record = new LinkedHashMap<>();
            for (String option : OPTIONS) {
                // Only options present in the file are copied. Missing ones stay unset and keep
                // following the defaults.
                if (section.contains(option)) record.put(option, String.valueOf(section.getBoolean(option)));
            }
            if (record.isEmpty()) continue;
            storage.write(NS, key, record);
            moved++;
        }
        // Flushed once after all migrated records are written, before the file is renamed.
        storage.flush();

        if (!old.renameTo(new java.io.File(old.getParentFile(), "preferences.yml.migrated"))) {
            // Nicht fatal, aber beim naechsten Start liefe derselbe Umzug noch einmal.
            plugin.getLogger().warning(
                    "preferences.yml konnte nicht umbenannt werden - der Umzug liefe beim "
                            + "naechsten Start noch einmal.");
        }
        plugin.getLogger().info("Moved " + moved + " player records out of the old preferences.yml.");
    }
}
