package net.beltaza.tpa.lib.storage;

import java.util.Map;

/**
 * Ein Speicher fuer Datensaetze aus Schluessel/Wert-Paaren, gruppiert nach Namensraum und Id.
 *
 * <p>Die Methoden duerfen von einem eigenen Schreib-Thread aus gerufen werden.
 */
public interface Storage {

    /** Alle Datensaetze eines Namensraums, nach Id. */
    Map<String, Map<String, String>> readAll(String namespace);

    /** Ersetzt den Datensatz {@code id} ganz. */
    void write(String namespace, String id, Map<String, String> record);

    void delete(String namespace, String id);

    /** Bringt alle Aenderungen auf die Platte; wirft eine RuntimeException, wenn das scheitert. */
    void flush();

    void close();
}
