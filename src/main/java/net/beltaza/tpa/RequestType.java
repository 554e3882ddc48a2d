package net.beltaza.tpa;

import java.util.Locale;

/**
 * The two directions of a teleport request; decides in {@code RequestManager#begin} which player moves.
 */
public enum RequestType {
    TPA,
    TPAHERE;

    /** Is it the sender who travels to the recipient? Otherwise the recipient goes to the sender. */
    public boolean senderMoves() {
        // Only TPA moves the sender; TPAHERE moves the recipient to the sender.
        return this == TPA;
    }

    /** Lower-case name ({@code tpa}/{@code tpahere}), used in placeholders. */
    public String id() {
        // Locale.ROOT keeps the id "tpa" or "tpahere" under any default locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
