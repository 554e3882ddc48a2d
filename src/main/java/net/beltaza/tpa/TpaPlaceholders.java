/*
 * Resolves PlaceholderAPI placeholders under the sktpa identifier by reading live plugin state.
 * Request counts and the newest request come from the request manager, countdown state from the
 * teleport manager, and preferences from the store combined with settings defaults. Instances are
 * only created through the static register method, which the plugin calls once it has found
 * PlaceholderAPI. Keys are matched case-insensitively, and an unknown key yields null; the
 * cooldown key needs an online player and gives "0" otherwise.
 */
package net.beltaza.tpa;

import java.util.Locale;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * {@code %sktpa_...%} fuer andere Plugins.
 *
 * <p>{@link OfflinePlayer} statt {@link Player}, weil PAPI Platzhalter auch fuer
 * Spieler aufloest, die gerade nicht online sind.
 */
final class TpaPlaceholders extends PlaceholderExpansion {

    private final TpaPlugin plugin;

    private TpaPlaceholders(TpaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns PlaceholderAPI's own register result; false means the expansion was refused, which
     * the caller logs as a warning.
     */
    static boolean register(TpaPlugin plugin) {
        return new TpaPlaceholders(plugin).register();
    }

    @Override
    public String getIdentifier() {
        return "sktpa";
    }

    @Override
    public String getAuthor() {
        return "Example Works";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // An empty string, unlike null, is not reported to PlaceholderAPI as an unknown
        // placeholder.
        if (player == null) return "";
        UUID id = player.getUniqueId();

        // ROOT locale keeps lowercasing independent of the server locale, so "Incoming" and
        // "INCOMING" both match "incoming".
        return switch (params.toLowerCase(Locale.ROOT)) {
            // --- Anfragen ------------------------------------------------------
            case "incoming" -> String.valueOf(plugin.requests().incomingCount(id));
            case "outgoing" -> String.valueOf(plugin.requests().outgoingCount(id));
            case "incoming_from" -> {
                TpaRequest request = plugin.requests().newestIncoming(id);
                yield request == null ? "" : request.fromName();
            }
            case "outgoing_to" -> {
                TpaRequest request = plugin.requests().newestOutgoing(id);
                yield request == null ? "" : request.toName();
            }
            case "incoming_seconds" -> {
                TpaRequest request = plugin.requests().newestIncoming(id);
                // Seconds are cut down by integer division: with a 60000 ms expiry and a request
                // made 45.5 s ago, 14500 ms remain and 14 is shown; a non-positive expiry reports
                // 0.
                yield request == null
                        ? "0"
                        : String.valueOf(request.secondsLeft(plugin.settings().expireMillis()));
            }

            // --- Teleport ------------------------------------------------------
            case "teleporting" -> String.valueOf(plugin.teleports().isCounting(id));
            case "countdown" -> String.valueOf(plugin.teleports().secondsLeft(id));

            // --- Voreinstellungen ----------------------------------------------
            case "auto_accept" -> String.valueOf(plugin.store().autoAccept(id));
            case "accept_tpa" -> String.valueOf(plugin.store().accepts(id, RequestType.TPA));
            case "accept_tpahere" -> String.valueOf(plugin.store().accepts(id, RequestType.TPAHERE));
            case "skip_confirm" -> String.valueOf(plugin.store().skipConfirmMenu(id));
            // True only if the menu is enabled in settings and the player has not opted to skip
            // it; enabled with skip set gives false.
            case "confirm_menu" -> String.valueOf(
                    plugin.settings().menuEnabled() && !plugin.store().skipConfirmMenu(id));

            // --- Cooldown ------------------------------------------------------
            case "cooldown" -> player instanceof Player online
                    ? String.valueOf(plugin.requests().cooldownRemaining(online))
                    : "0";

            default -> null; // null = fuer PAPI unbekannter Platzhalter
        };
    }
}
