package net.beltaza.tpa;

import java.util.UUID;

import net.beltaza.tpa.lib.platform.Scheduler;

/**
 * One open request.
 *
 * <p>Both players are kept by UUID <em>and</em> name, so messages can still
 * name a player who has left.
 */
public final class TpaRequest {

    private final UUID from;
    private final String fromName;
    private final UUID to;
    private final String toName;
    private final RequestType type;
    private final long createdAt;

    // Volatile: die Ablauf-Aufgabe kann aus verschiedenen Threads gesetzt und abgebrochen werden.
    private volatile Scheduler.Task expiry;

    public TpaRequest(UUID from, String fromName, UUID to, String toName, RequestType type, long createdAt) {
        this.from = from;
        this.fromName = fromName;
        this.to = to;
        this.toName = toName;
        this.type = type;
        this.createdAt = createdAt;
    }

    public UUID from() {
        return from;
    }

    public String fromName() {
        return fromName;
    }

    public UUID to() {
        return to;
    }

    public String toName() {
        return toName;
    }

    public RequestType type() {
        return type;
    }

    public long createdAt() {
        return createdAt;
    }

    void expiry(Scheduler.Task expiry) {
        this.expiry = expiry;
    }

    /**
     * The volatile field is read once, so the null check and the cancel act on the same task.
     */
    void cancelExpiry() {
        Scheduler.Task expiry = this.expiry;
        this.expiry = null;
        if (expiry != null) expiry.cancel();
    }

    /** {@code 0} oder weniger heisst: Anfragen laufen nicht ab. */
    public boolean expired(long expiryMillis) {
        // Expiry is inclusive. With expiryMillis = 60000, a request created exactly 60000 ms ago
        // is already expired.
        return expiryMillis > 0 && System.currentTimeMillis() - createdAt >= expiryMillis;
    }

    /** Verbleibende Sekunden bis zum Ablaufen (fuer {@code %sktpa_incoming_seconds%}). */
    public long secondsLeft(long expiryMillis) {
        if (expiryMillis <= 0) return 0;
        long left = expiryMillis - (System.currentTimeMillis() - createdAt);
        // Integer division rounds down, so 1999 ms left shows as 1. An overdue request is clamped
        // to 0, never negative.
        return Math.max(0, left / 1000);
    }
}
