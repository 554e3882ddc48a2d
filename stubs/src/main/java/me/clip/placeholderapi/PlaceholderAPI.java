// PlaceholderAPI stand-in.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

public final class PlaceholderAPI {
    private static final Map<String, PlaceholderExpansion> X = new ConcurrentHashMap<>();
    private static final Pattern P = Pattern.compile("%([^%_]+)_([^%]*)%");

    private PlaceholderAPI() {}

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        Matcher m = P.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion e = X.get(m.group(1).toLowerCase(Locale.ROOT));
            String r = e == null ? null : e.onRequest(player, m.group(2));
            m.appendReplacement(b, Matcher.quoteReplacement(r == null ? m.group() : r));
        }
        return m.appendTail(b).toString();
    }

    // stand-in only: for register()
    public static void register(PlaceholderExpansion e) {
        // Registration here only stores the expansion under its lower-cased identifier, without
        // the canRegister check that PlaceholderAPI makes.
        X.put(e.getIdentifier().toLowerCase(Locale.ROOT), e);
    }

    // stand-in only
    public static void unregisterAll() {
        X.clear();
    }
}
