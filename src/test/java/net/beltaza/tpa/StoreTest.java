/*
 * Checks how TpaStore keeps per-player preferences: they survive a stop and restart, an old
 * preferences.yml is moved into the newer storage with unreadable entries counted, and saving
 * writes only changed players unless the last flush failed.
 */
package net.beltaza.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.beltaza.tpa.lib.storage.Storage;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StoreTest extends ServerTest {

    @Test
    void preferencesAreSavedOnStopAndBackAfterARestart() throws IOException {
        start();
        run("join Alice", "Alice /tpauto", "Alice /tpatoggle", "Alice /tpaheretoggle", "Alice /tpaconfirm");
        // Stopping saves, and the second start reads the same temporary folder, so the toggles
        // must come back from disk.
        stop();
        start();
        shows(output(), "Loaded teleport preferences for 1 players.");
        shows(run("join Alice", "papi Alice %sktpa_auto_accept% %sktpa_accept_tpa% %sktpa_accept_tpahere% %sktpa_skip_confirm%"),
                "[Alice] papi: true false false true");
    }

    @Test
    void theOldFileIsMovedAndUnreadableEntriesAreSkipped() throws IOException {
        // Alice's id built from her name; the later join must get the same id for the moved value
        // to apply to her.
        String alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString();
        YamlConfiguration old = new YamlConfiguration();
        old.set(alice + ".accept-tpa", false);
        // A key that is not a player id is left out of the move, so only one record is reported
        // moved.
        old.set("not-a-player.accept-tpa", false);
        old.save(file("data/preferences.yml"));
        YamlConfiguration storage = new YamlConfiguration();
        // A key under the tpa namespace that is not a UUID, which loading counts as unreadable.
        storage.set("tpa.not-a-uuid.auto-accept", "true");
        storage.save(file("data/storage.yml"));

        start();
        shows(output(), "Moved 1 player records out of the old preferences.yml.",
                "Loaded teleport preferences for 1 players (1 unreadable entries skipped).");
        assertTrue(file("data/preferences.yml.migrated").isFile());
        shows(run("join Alice", "papi Alice %sktpa_accept_tpa%"), "[Alice] papi: false");
    }

    @Test
    void onlyChangedPlayersAreWrittenAndAFailedWriteIsRetriedInFull() throws IOException {
        start();
        List<String> written = new ArrayList<>();
        // A one-element array so that the anonymous Storage can read a flag the test flips.
        boolean[] failing = {false};
        // Keeps nothing, but records each written id and throws from flush while the flag is set.
        TpaStore store = new TpaStore(plugin(), new Storage() {
            public Map<String, Map<String, String>> readAll(String namespace) {
                return Map.of();
            }

            public void write(String namespace, String id, Map<String, String> record) {
                written.add(id);
            }

            public void delete(String namespace, String id) {
            }

            public void flush() {
                if (failing[0]) throw new IllegalStateException("disk full");
            }

            public void close() {
            }
        });
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        store.toggle(alice, TpaStore.AUTO_ACCEPT, false);
        store.save(false, true);
        store.toggle(bob, TpaStore.AUTO_ACCEPT, false);
        written.clear();
        // Alice was saved already, so the second save writes only Bob.
        store.save(false, true);
        assertEquals(List.of(bob.toString()), written);

        failing[0] = true;
        store.toggle(bob, TpaStore.ACCEPT_TPA, true);
        // The flush throws, the error is logged rather than passed on, and the next save writes
        // two records rather than only Bob's latest change.
        store.save(false, true);
        shows(output(), "Could not save teleport preferences - will retry on the next save");
        failing[0] = false;
        written.clear();
        store.save(false, true);
        assertEquals(2, written.size());
    }
}
