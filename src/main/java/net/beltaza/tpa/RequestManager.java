package net.beltaza.tpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.beltaza.tpa.lib.platform.Scheduler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * All open requests, kept in two indexes at the same time.
 *
 * <p>{@code incoming} lists pending requests by receiving player, {@code outgoing} the same
 * entries by sending player, so that per-player limits can be checked without searching all requests.
 *
 * <p>When an expiry time is configured, every entry gets a timer that removes the request automatically.
 */
public final class RequestManager {

    private final TpaPlugin plugin;

    /**
     * Invariant: every open request sits in both indexes as the same object. Lists keep insertion
     * order, so the last entry is the newest. Empty lists are removed from the map.
     */
    private final Map<UUID, List<TpaRequest>> incoming = new HashMap<>();
    private final Map<UUID, List<TpaRequest>> outgoing = new HashMap<>();
    /** Cooldown: when each player sent a request. */
    private final Map<UUID, Long> lastSent = new HashMap<>();

    public RequestManager(final TpaPlugin plugin) {
        this.plugin = plugin;
    }

    // Create

    /**
     * Check all rules in order and either create the request or tell the sender why not.
     * Returns true if the request was created or accepted right away.
     */
    public synchronized boolean submit(final Player from, final Player to, final RequestType type) {
        final Settings settings = plugin.settings();

        // Blocks — always takes precedence, everything else is secondary.
        if (!plugin.store().accepts(to.getUniqueId(), type)) {
            plugin.fail(from, type == RequestType.TPA ? "target-blocked-tpa" : "target-blocked-tpahere", Map.of("player", to.getName()));
            return false;
        }
        // Only the sender's own outgoing list is scanned, so a request in the opposite direction
        // does not count as a duplicate.
        if (settings.refuseDuplicates() && pendingBetween(from.getUniqueId(), to.getUniqueId()) != null) {
            plugin.fail(from, "request-already-pending", Map.of("player", to.getName()));
            return false;
        }
        final int outgoingCount = outgoing.getOrDefault(from.getUniqueId(), List.of()).size();
        // A limit of 0 means unlimited. With max 3 and 3 open, a fourth is refused.
        if (settings.maxOutgoing() > 0 && outgoingCount >= settings.maxOutgoing()) {
            plugin.fail(from, "too-many-outgoing", Map.of("limit", String.valueOf(settings.maxOutgoing())));
            return false;
        }
        final int incomingCount = incoming.getOrDefault(to.getUniqueId(), List.of()).size();
        if (settings.maxIncoming() > 0 && incomingCount >= settings.maxIncoming()) {
            plugin.fail(from, "target-too-many-incoming",
                    Map.of("player", to.getName(), "limit", String.valueOf(settings.maxIncoming())));
            return false;
        }
        // Checked last, and lastSent is only written once every rule passed, so a refused attempt
        // never starts a cooldown.
        final long left = cooldownRemaining(from);
        if (left > 0) {
            plugin.fail(from, "cooldown", Map.of("seconds", String.valueOf(left)));
            return false;
        }

        final TpaRequest request = new TpaRequest(from.getUniqueId(), from.getName(),
                to.getUniqueId(), to.getName(), type, System.currentTimeMillis());
        // Recorded before the auto-accept branch, so auto-accepted requests start the cooldown
        // too.
        lastSent.put(from.getUniqueId(), System.currentTimeMillis());

        // Auto-accept skips the recipient's question and starts the teleport right away.
        if (plugin.store().autoAccept(to.getUniqueId())) {
            // Auto-accepted requests are never indexed and get no expiry timer.
            return begin(request, from, to);
        }

        // Indexed before the timer is armed, so expire() can find it in incoming.
        add(request);
        armExpiry(request);

        plugin.send(from, "request-sent", Map.of("player", to.getName()));
        settings.sounds().play(from, "request-sent");

        final Map<String, String> placeholders = Map.of(
                "player", from.getName(), "seconds", String.valueOf(settings.expireSeconds()));
        plugin.send(to, type == RequestType.TPA ? "request-received" : "request-received-here", placeholders);
        plugin.sendRequestActions(to, from.getName());
        settings.sounds().play(to, "request-received");
        return true;
    }

    /** Schedule the automatic expiry of the request (milliseconds converted to ticks). */
    private void armExpiry(final TpaRequest request) {
        final long millis = plugin.settings().expireMillis();
        // With expiry set to 0 no timer exists; the request stays until it is answered, cancelled
        // or forgotten.
        if (millis <= 0) {
            return;
        }
        // 50 ms per tick: 60000 ms gives 1200 ticks; any remainder below 50 ms is dropped.
        request.expiry(Scheduler.later(plugin, () -> expire(request), millis / 50));
    }

    /** Remove the request after the timeout — but only if it is still open. */
    private void expire(final TpaRequest request) {
        // The timer runs outside the callers' lock, so the check and the removal must be atomic
        // against accept, deny and cancel.
        synchronized (this) {
            final List<TpaRequest> open = incoming.get(request.to());
            // If it is no longer there, it was already answered or cancelled — nothing to do here.
            if (open == null || !enthaelt(open, request)) {
                return;
            }
            remove(request);
        }

        // Messages are sent after the lock is released; only the index change needs it.
        final Player from = Bukkit.getPlayer(request.from());
        if (from != null) {
            plugin.send(from, "expired-sender", Map.of("player", request.toName()));
        }
        final Player to = Bukkit.getPlayer(request.to());
        if (to != null) {
            plugin.send(to, "expired-target", Map.of("player", request.fromName()));
        }
    }

    // Cooldown

    /** Remaining wait time in seconds — 0 means that the player may send again. */
    public synchronized long cooldownRemaining(final Player player) {
        final Settings settings = plugin.settings();
        // A cooldown of 0 or the bypass permission means no wait at all.
        if (settings.cooldownSeconds() <= 0 || Settings.allowed(player, settings.permBypassCooldown())) {
            return 0;
        }
        final Long last = lastSent.get(player.getUniqueId());
        if (last == null) {
            return 0;
        }
        final long elapsed = System.currentTimeMillis() - last;
        final long remainingMillis = settings.cooldownSeconds() * 1000L - elapsed;
        // Rounds up: 1500 ms left gives 2, 1 ms gives 1, so a positive remainder never shows as 0.
        return remainingMillis <= 0 ? 0 : (remainingMillis + 999) / 1000;
    }

    // Answers

    /** Accept a request — the newest one, or the one from the named sender. */
    public synchronized void accept(final Player player, final String from) {
        // pickIncoming has already told the player why when it returns null.
        final TpaRequest request = pickIncoming(player, from);
        if (request == null) {
            return;
        }
        final Player other = onlineParticipant(request.from(), player);
        if (other == null) {
            // An offline or hidden sender makes the request worthless, so it is dropped rather
            // than kept.
            remove(request);
            plugin.fail(player, "player-not-found", Map.of("player", request.fromName()));
            return;
        }

        // The participant who would move may already be in a countdown.
        // No second one begins on top of it.
        final Player mover = request.type().senderMoves() ? other : player;
        if (plugin.teleports().isCounting(mover.getUniqueId())) {
            plugin.fail(player, "teleport.already-teleporting", Map.of("player", mover.getName()));
            // The request is not removed here, so it can still be accepted once the running
            // countdown ends.
            return;
        }

        // Removed before the countdown starts, so the same request can never be accepted twice.
        remove(request);
        begin(request, other, player);
    }

    /** Messages, sounds and the actual start of the countdown when a request is granted. */
    private boolean begin(final TpaRequest request, final Player from, final Player to) {
        plugin.send(from, "accepted-sender", Map.of("player", to.getName()));
        plugin.send(to, "accepted-target", Map.of("player", from.getName()));
        plugin.settings().sounds().play(from, "accepted");
        plugin.settings().sounds().play(to, "accepted");

        // Which one actually moves depends on the direction of the request.
        final Player mover = request.type().senderMoves() ? from : to;
        final Player destination = request.type().senderMoves() ? to : from;
        plugin.teleports().begin(mover, destination);
        return true;
    }

    /** Deny a single request — the newest one, or the one from the named sender. */
    public synchronized void deny(final Player player, final String from) {
        final TpaRequest request = pickIncoming(player, from);
        if (request == null) {
            return;
        }
        // Denied and removed even when the sender is offline; only the sender's notice depends on
        // being present.
        remove(request);

        plugin.send(player, "denied-target", Map.of("player", request.fromName()));
        plugin.settings().sounds().play(player, "denied");

        final Player other = onlineParticipant(request.from(), player);
        if (other != null) {
            plugin.send(other, "denied-sender", Map.of("player", player.getName()));
            plugin.settings().sounds().play(other, "denied");
        }
    }

    /** Cancel an open request — the newest one, or the one sent to the named recipient. */
    public synchronized void cancel(final Player player, final String to) {
        final List<TpaRequest> open = outgoing.get(player.getUniqueId());
        if (open == null || open.isEmpty()) {
            plugin.fail(player, "no-outgoing-requests", Map.of());
            return;
        }
        final TpaRequest request;
        // The first match in sending order wins, so with several requests to one name the oldest
        // is cancelled.
        if (to != null) {
            TpaRequest match = null;
            for (final TpaRequest candidate : open) {
                if (candidate.toName().equalsIgnoreCase(to)) {
                    match = candidate;
                    break;
                }
            }
            if (match == null) {
                plugin.fail(player, "no-outgoing-to", Map.of("player", to));
                return;
            }
            request = match;
        } else {
            // No name given: the newest outgoing request is cancelled.
            request = open.get(open.size() - 1);
        }

        remove(request);
        plugin.send(player, "cancelled-sender", Map.of("player", request.toName()));
        plugin.settings().sounds().play(player, "cancelled");

        final Player other = onlineParticipant(request.to(), player);
        if (other != null) {
            plugin.send(other, "cancelled-target", Map.of("player", player.getName()));
            plugin.settings().sounds().play(other, "cancelled");
        }
    }

    /**
     * Pick a request addressed to the player — the newest one, or the one from the named sender.
     * If nothing fits or the request has expired, the player is told why and null is returned.
     */
    private TpaRequest pickIncoming(final Player player, final String who) {
        final List<TpaRequest> open = incoming.get(player.getUniqueId());
        if (open == null || open.isEmpty()) {
            plugin.fail(player, "no-requests", Map.of());
            return null;
        }
        TpaRequest request;
        // The first match in arrival order wins, so with duplicates allowed the oldest request
        // from that sender is taken.
        if (who != null) {
            TpaRequest match = null;
            for (final TpaRequest candidate : open) {
                if (candidate.fromName().equalsIgnoreCase(who)) {
                    match = candidate;
                    break;
                }
            }
            if (match == null) {
                plugin.fail(player, "no-request-from", Map.of("player", who));
                return null;
            }
            request = match;
        } else {
            request = open.get(open.size() - 1);
        }
        // Checked at answer time as well, and an expired request is removed so it is not picked
        // again.
        if (request.expired(plugin.settings().expireMillis())) {
            remove(request);
            plugin.fail(player, "request-expired", Map.of("player", request.fromName()));
            return null;
        }
        return request;
    }

    // Housekeeping

    /** Remove a player from both indexes and cancel the expiry timers of their requests. */
    public synchronized void forget(final UUID player) {
        // Removing the player's own list first; the loop then clears the same requests from the
        // other players' incoming lists.
        final List<TpaRequest> sent = outgoing.remove(player);
        if (sent != null) {
            for (final TpaRequest request : new ArrayList<>(sent)) {
                request.cancelExpiry();
                removeFrom(incoming, request.to(), request);
            }
        }
        // If the player sent to themselves, their outgoing entry is already gone and removeFrom
        // simply finds nothing.
        final List<TpaRequest> received = incoming.remove(player);
        if (received != null) {
            for (final TpaRequest request : new ArrayList<>(received)) {
                request.cancelExpiry();
                removeFrom(outgoing, request.from(), request);
            }
        }
        // The cooldown is forgotten too, so a player who is forgotten starts without one.
        lastSent.remove(player);
    }

    public synchronized void clear() {
        // Walking incoming alone reaches every timer, because every request is also in incoming.
        for (final List<TpaRequest> open : incoming.values()) {
            for (final TpaRequest request : open) {
                request.cancelExpiry();
            }
        }
        incoming.clear();
        outgoing.clear();
        lastSent.clear();
    }

    // Queries

    /** Names of those who sent the player a request. */
    public synchronized List<String> incomingNames(final UUID player) {
        final List<String> names = new ArrayList<>();
        for (final TpaRequest request : incoming.getOrDefault(player, List.of())) {
            names.add(request.fromName());
        }
        return names;
    }

    public synchronized List<String> outgoingNames(final UUID player) {
        final List<String> names = new ArrayList<>();
        for (final TpaRequest request : outgoing.getOrDefault(player, List.of())) {
            names.add(request.toName());
        }
        return names;
    }

    public synchronized int incomingCount(final UUID player) {
        return incoming.getOrDefault(player, List.of()).size();
    }

    public synchronized int outgoingCount(final UUID player) {
        return outgoing.getOrDefault(player, List.of()).size();
    }

    /** The newest request addressed to the player, or {@code null} when there is none. */
    public synchronized TpaRequest newestIncoming(final UUID player) {
        final List<TpaRequest> open = incoming.get(player);
        return open == null || open.isEmpty() ? null : open.get(open.size() - 1);
    }

    /** The newest request the player has sent, or {@code null} when there is none. */
    public synchronized TpaRequest newestOutgoing(final UUID player) {
        final List<TpaRequest> open = outgoing.get(player);
        return open == null || open.isEmpty() ? null : open.get(open.size() - 1);
    }

    /**
     * Not synchronized itself; only called from submit, which holds the lock.
     */
    private TpaRequest pendingBetween(final UUID from, final UUID to) {
        for (final TpaRequest candidate : outgoing.getOrDefault(from, List.of())) {
            if (candidate.to().equals(to)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The other participant of a request — only if online and, when vanish is respected,
     * visible to the given viewer; otherwise {@code null}.
     */
    private Player onlineParticipant(final UUID id, final Player viewer) {
        // Without a viewer no visibility check is done; only presence counts.
        final Player player = Bukkit.getPlayer(id);
        if (player == null) {
            return null;
        }
        // Hidden players count as absent only when vanish is respected.
        if (plugin.settings().respectVanish() && viewer != null && !viewer.canSee(player)) {
            return null;
        }
        return player;
    }

    // Indexes

    private void add(final TpaRequest request) {
        // Appending keeps the newest request last in both lists.
        incoming.computeIfAbsent(request.to(), uuid -> new ArrayList<>()).add(request);
        outgoing.computeIfAbsent(request.from(), uuid -> new ArrayList<>()).add(request);
    }

    /**
     * The timer is cancelled together with the removal, so a removed request never fires expire().
     */
    private void remove(final TpaRequest request) {
        request.cancelExpiry();
        removeFrom(incoming, request.to(), request);
        removeFrom(outgoing, request.from(), request);
    }

    private static void removeFrom(final Map<UUID, List<TpaRequest>> index, final UUID key, final TpaRequest request) {
        final List<TpaRequest> open = index.get(key);
        if (open == null) {
            return;
        }
        // Comparison by identity, so only this exact request is removed.
        open.removeIf(candidate -> candidate == request);
        // Empty lists are dropped so the maps do not keep one entry per player who ever took part.
        if (open.isEmpty()) {
            index.remove(key);
        }
    }

    /** Identity check via plain {@code ==} — {@link List#contains} would compare with equals. */
    private static boolean enthaelt(final List<TpaRequest> list, final TpaRequest request) {
        for (final TpaRequest candidate : list) {
            if (candidate == request) {
                return true;
            }
        }
        return false;
    }
}
