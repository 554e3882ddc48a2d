/*
 * Turns the `sounds` section into a map from key to sound entry once, when read is called, and
 * then plays entries by key. read checks each entry and keeps only those it can use. play looks up
 * the key and does nothing when no entry was kept for it.
 */
package net.beltaza.tpa;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The sounds of {@code sounds.<key>}: each entry has {@code sound}, {@code volume} and {@code pitch}.
 * A key without an entry plays nothing.
 */
public final class Sounds {

    /**
     * Volume and pitch are kept as float because Player.playSound takes float arguments.
     */
    private record Entry(String sound, float volume, float pitch) {}

    private final Map<String, Entry> entries;

    private Sounds(final Map<String, Entry> entries) {
        this.entries = entries;
    }

    /** Unreadable entries are logged and skipped; the others still play. */
    public static Sounds read(final ConfigurationSection section, final Logger log) {
        final Map<String, Entry> entries = new HashMap<>();
        if (section != null) {
            for (final String key : section.getKeys(false)) {
                final ConfigurationSection entry = section.getConfigurationSection(key);
                final String sound = entry == null ? null : entry.getString("sound");
                // NamespacedKey.fromString returns null for a string it cannot parse, so a
                // malformed sound name is skipped here instead of failing at play time.
                if (sound == null || NamespacedKey.fromString(sound) == null) {
                    log.warning("Sound '" + key + "' has no valid 'sound' and is skipped.");
                    continue;
                }
                // A missing volume or pitch falls back to 1.0, so an entry that names only its
                // sound plays at volume 1 and pitch 1.
                entries.put(key, new Entry(sound, (float) entry.getDouble("volume", 1.0D),
                        (float) entry.getDouble("pitch", 1.0D)));
            }
        }
        return new Sounds(entries);
    }

    public void play(final Player player, final String key) {
        final Entry entry = entries.get(key);
        if (entry != null) {
            // The sound plays at the player's own location through Player.playSound, so only that
            // player hears it.
            player.playSound(player.getLocation(), entry.sound(), entry.volume(), entry.pitch());
        }
    }
}
