// Bukkit API stand-in.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import java.lang.reflect.*;
import java.util.*;
import java.util.logging.Level;

public final class HandlerList {
    private record H(Method m, Listener l, Plugin p, EventPriority o, boolean ic) {}

    private static final List<H> hs = new ArrayList<>();

    private HandlerList() {}

    public static void unregisterAll(Listener listener) {
        hs.removeIf(h -> h.l == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        hs.removeIf(h -> h.p == plugin);
    }

    // stand-in only
    public static void register(Method m, Listener l, Plugin p, EventHandler e) {
        m.setAccessible(true);
        hs.add(new H(m, l, p, e.priority(), e.ignoreCancelled()));
    }

    // stand-in only
    public static void call(Event e) {
        // One global list serves every event type and is matched on each call by the handler's
        // parameter type, whereas Bukkit keeps a separate list per event class.
        List<H> c = new ArrayList<>(hs);
        c.sort(Comparator.comparing(H::o));
        for (H h : c)
            if (h.m.getParameterTypes()[0].isInstance(e)
                    && !(h.ic && e instanceof Cancellable x && x.isCancelled()))
                try {
                    h.m.invoke(h.l, e);
                } catch (Throwable t) {
                    Bukkit.getServer()
                            .getLogger()
                            .log(
                                    Level.SEVERE,
                                    "Could not pass " + e.getEventName() + " to " + h.p.getName(),
                                    t instanceof InvocationTargetException i ? i.getCause() : t);
                }
    }
}
