// Stand-in server: loads one plugin, runs console lines and ticks.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.*;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    static String EOF = new String();
    File dir;
    PrintStream out;
    Logger log = Logger.getAnonymousLogger();
    Map<String, PluginCommand> cmds = new HashMap<>();
    Map<String, OnlinePlayer> ps = new LinkedHashMap<>();
    Map<String, World> ws = new HashMap<>();
    Set<String> flags = new HashSet<>();
    Queue<Task> tasks = new ConcurrentLinkedQueue<>();
    volatile long now;
    int ids;
    boolean stopped;
    JavaPlugin pl, papi = new JavaPlugin() {};
    CommandSender console =
            new CommandSender() {
                public void sendMessage(String m) {
                    p("[CONSOLE] " + m);
                }

                public boolean hasPermission(String n) {
                    return true;
                }

                public String getName() {
                    return "CONSOLE";
                }
            };

    public StandInServer(File workDir, PrintStream out) {
        dir = workDir;
        this.out = out;
        Bukkit.setServer(this);
        log.setUseParentHandlers(false);
        log.addHandler(
                new Handler() {
                    public void publish(LogRecord r) {
                        p("[" + r.getLevel() + "] " + new SimpleFormatter().formatMessage(r));
                        if (r.getThrown() != null) r.getThrown().printStackTrace(out);
                    }

                    public void flush() {}

                    public void close() {}
                });
        papi.init(
                this,
                new PluginDescriptionFile(
                        new ByteArrayInputStream("name: PlaceholderAPI".getBytes())),
                dir,
                null);
        papi.setEnabled(true);
    }

    void p(String s) {
        out.println(s);
    }

    public void load(File jar) {
        try {
            load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void load(ClassLoader loader) {
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            PluginDescriptionFile d = new PluginDescriptionFile(in);
            pl =
                    (JavaPlugin)
                            Class.forName(d.getMain(), true, loader)
                                    .getDeclaredConstructor()
                                    .newInstance();
            pl.init(this, d, new File(dir, "plugins/" + d.getName()), loader);
            d.getCommands()
                    .forEach(
                            (n, m) ->
                                    cmds.put(
                                            key(n),
                                            new PluginCommand(
                                                    n,
                                                    pl,
                                                    s(m.get("usage")),
                                                    s(m.get("permission")),
                                                    s(m.get("permission-message")))));
            pl.getLogger().info("Enabling " + d.getName() + " v" + d.getVersion());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load plugin", e);
        }
        try {
            pl.setEnabled(true);
        } catch (Throwable e) {
            log.log(Level.SEVERE, "Cannot enable " + pl.getName(), e);
        }
    }

    static String s(Object o) {
        return o == null ? null : "" + o;
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        if (pl != null) {
            pl.getLogger()
                    .info("Disabling " + pl.getName() + " v" + pl.getDescription().getVersion());
            try {
                pl.setEnabled(false);
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Cannot disable " + pl.getName(), e);
            }
            cancelTasks(pl);
            HandlerList.unregisterAll(pl);
        }
        PlaceholderAPI.unregisterAll();
    }

    public boolean run(String line) {
        if (stopped) return false;
        p("> " + line);
        String t = line.stripLeading();
        String[] w = t.trim().split("\\s+");
        if (t.isBlank() || t.startsWith("#")) return true;
        try {
            switch (w[0]) {
                case "join" -> {
                    ps.put(
                            key(w[1]),
                            new OnlinePlayer(
                                    w[1],
                                    new Location(
                                            world(w.length > 2 ? w[2] : "world"),
                                            d(w, 3, 0),
                                            d(w, 4, 64),
                                            d(w, 5, 0)),
                                    (int) d(w, 6, 0)));
                    p(w[1] + " joined");
                }
                case "quit" -> {
                    OnlinePlayer x = pl(w[1]);
                    callEvent(new PlayerQuitEvent(x, x.n + " left the game"));
                    x.closeInventory();
                    ps.remove(key(x.n));
                    p(x.n + " left");
                }
                case "tab" -> cmd(pl(w[1]), rest(t, 2), true);
                case "click" -> {
                    OnlinePlayer x = pl(w[1]);
                    int s = Integer.parseInt(w[2]);
                    if (x.v == null) p(x.n + " has no open inventory");
                    else {
                        InventoryClickEvent e = new InventoryClickEvent(x.v, s);
                        callEvent(e);
                        Inventory i = e.getInventory();
                        if (!e.isCancelled() && s >= 0 && s < i.getSize() && i.getItem(s) != null) {
                            x.m("took " + i.getItem(s).getType() + " from slot " + s);
                            i.setItem(s, null);
                        }
                    }
                }
                case "move" -> {
                    OnlinePlayer x = pl(w[1]);
                    World o = x.l.getWorld(), n = w.length > 5 ? world(w[5]) : o;
                    Location to = new Location(n, d(w, 2, 0), d(w, 3, 0), d(w, 4, 0));
                    if (n != o) {
                        x.l = to;
                        callEvent(new PlayerChangedWorldEvent(x));
                    } else {
                        PlayerMoveEvent e = new PlayerMoveEvent(x, to);
                        callEvent(e);
                        if (!e.isCancelled()) x.l = e.getTo().clone();
                    }
                }
                case "damage" -> {
                    OnlinePlayer x = pl(w[1]);
                    EntityDamageEvent e = new EntityDamageEvent(x);
                    callEvent(e);
                    x.m(e.isCancelled() ? "damage cancelled" : "took damage");
                }
                case "die" -> {
                    OnlinePlayer x = pl(w[1]);
                    callEvent(new PlayerDeathEvent(x, new ArrayList<>(), 0, x.n + " died"));
                    x.m("died");
                }
                case "perm" ->
                        flag(pl(w[1]).id + " " + w[2], w.length < 4 || Boolean.parseBoolean(w[3]));
                case "hide", "show" -> flag(pl(w[1]).id + ">" + pl(w[2]).id, w[0].equals("hide"));
                case "papi" -> {
                    OnlinePlayer x = pl(w[1]);
                    x.m("papi: " + PlaceholderAPI.setPlaceholders(x, rest(t, 2)));
                }
                case "wait" -> {
                    long n = Math.round(Double.parseDouble(w[1]) * 20), t0 = System.nanoTime();
                    for (long i = 1; i <= n; i++) {
                        Thread.sleep(
                                Math.max(0, (t0 + i * 50_000_000 - System.nanoTime()) / 1_000_000));
                        tick();
                    }
                }
                case "stop" -> stop();
                default -> {
                    if (w[0].startsWith("/")) cmd(console, t, false);
                    else if (w.length > 1 && w[1].startsWith("/")) cmd(pl(w[0]), rest(t, 1), false);
                    else p("Unknown console line: " + line);
                }
            }
        } catch (NotOnline e) {
            p(e.getMessage());
        } catch (Exception e) {
            log.log(Level.SEVERE, "Failed: " + line, e);
        }
        return !stopped;
    }

    void flag(String k, boolean on) {
        if (on) flags.add(k);
        else flags.remove(k);
    }

    static double d(String[] w, int i, double def) {
        return w.length > i ? Double.parseDouble(w[i]) : def;
    }

    static String rest(String t, int n) {
        String[] s = t.split("\\s+", n + 1);
        return s.length > n ? s[n] : "";
    }

    static String key(String n) {
        return n.toLowerCase(Locale.ROOT);
    }

    World world(String n) {
        return ws.computeIfAbsent(n, StandInWorld::new);
    }

    OnlinePlayer pl(String n) {
        OnlinePlayer x = ps.get(key(n));
        if (x == null) throw new NotOnline("No player " + n + " online");
        return x;
    }

    void cmd(CommandSender s, String line, boolean tab) {
        line = line.replaceFirst("^/", "");
        String[] a = line.split(" ", tab ? -1 : 0);
        String l = key(a[0]);
        PluginCommand c = cmds.get(l);
        String[] r = Arrays.copyOfRange(a, 1, a.length);
        if (c == null) {
            s.sendMessage("Unknown command /" + l + ".");
            return;
        }
        try {
            if (!tab) c.execute(s, l, r);
            else {
                List<String> o = r.length == 0 ? List.of() : c.tabComplete(s, l, r);
                p("[" + s.getName() + "] tab:" + (o.isEmpty() ? "" : " " + String.join(", ", o)));
            }
        } catch (Throwable e) {
            log.log(Level.SEVERE, "Command failed: /" + line, e);
            s.sendMessage("An internal error occurred while running /" + l + ".");
        }
    }

    public void tick() {
        now++;
        for (Task t : tasks)
            if (t.c) tasks.remove(t);
            else if (t.next <= now) {
                if (t.per > 0) t.next += t.per;
                else tasks.remove(t);
                try {
                    t.r.run();
                } catch (Throwable e) {
                    log.log(Level.WARNING, "Task #" + t.id + " of " + t.p.getName() + " failed", e);
                }
            }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s =
                new StandInServer(new File("."), new PrintStream(System.out, true, UTF_8));
        s.load(new File(args[0]));
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        Thread r =
                new Thread(
                        () -> {
                            Scanner c = new Scanner(System.in, UTF_8);
                            while (c.hasNextLine()) q.add(c.nextLine());
                            q.add(EOF);
                        });
        r.setDaemon(true);
        r.start();
        for (long next = System.nanoTime(); ; ) {
            String l = q.poll(next - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (l == EOF) {
                s.stop();
                break;
            }
            if (l == null) {
                s.tick();
                next += 50_000_000;
            } else if (s.run(l)) next = Math.max(next, System.nanoTime());
            else break;
        }
        System.exit(0);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public Player getPlayer(UUID id) {
        for (OnlinePlayer x : ps.values()) if (x.id.equals(id)) return x;
        return null;
    }

    public Player getPlayerExact(String n) {
        return ps.get(key(n));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(ps.values());
    }

    public Inventory createInventory(InventoryHolder h, int n, String title) {
        // Any size is accepted, whereas Bukkit's server rejects sizes that are not a multiple of 9
        // from 9 to 54.
        return new Chest(n, h, title);
    }

    public PluginCommand getPluginCommand(String n) {
        return cmds.get(key(n));
    }

    public Logger getLogger() {
        return log;
    }

    public void registerEvents(Listener l, Plugin p) {
        // Only public methods are scanned, so a private @EventHandler method, which Bukkit
        // registers, is skipped here, and a method whose parameter is not an Event is dropped
        // silently where Bukkit logs an error.
        for (Method m : l.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null
                    && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                HandlerList.register(m, l, p, h);
        }
    }

    /**
     * Only two plugins can be found: the loaded one and an empty plugin named PlaceholderAPI.
     */
    public Plugin getPlugin(String n) {
        return pl != null && pl.getName().equalsIgnoreCase(n)
                ? pl
                : papi.getName().equalsIgnoreCase(n) ? papi : null;
    }

    public void callEvent(Event e) {
        HandlerList.call(e);
    }

    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) {
        return add(p, r, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) {
        return add(p, r, delay, Math.max(1, period));
    }

    synchronized Task add(Plugin p, Runnable r, long delay, long per) {
        Task t = new Task(++ids, p, r, per, now + Math.max(1, delay));
        tasks.add(t);
        return t;
    }

    public void cancelTasks(Plugin p) {
        for (Task t : tasks) if (t.p == p) t.c = true;
    }

    static void walk(List<BaseComponent> cs, Set<String> k, List<String> h) {
        for (BaseComponent x : cs) {
            ClickEvent c = x.getClickEvent();
            if (c != null && c.getAction() == ClickEvent.Action.RUN_COMMAND) k.add(c.getValue());
            HoverEvent e = x.getHoverEvent();
            if (e != null
                    && e.getAction() == HoverEvent.Action.SHOW_TEXT
                    && e.getContents().get(0) instanceof Text t)
                h.add(
                        t.getValue() instanceof BaseComponent[] a
                                ? BaseComponent.toPlainText(a)
                                : "" + t.getValue());
            if (x.getExtra() != null) walk(x.getExtra(), k, h);
        }
    }

    static class NotOnline extends RuntimeException {
        NotOnline(String m) {
            super(m);
        }
    }

    record StandInWorld(String getName) implements World {}

    record View(
            Inventory getTopInventory,
            Inventory getBottomInventory,
            HumanEntity getPlayer,
            String getTitle)
            implements InventoryView {}

    static class Task implements BukkitTask {
        int id;
        Plugin p;
        Runnable r;
        long per, next;
        volatile boolean c;

        Task(int i, Plugin o, Runnable u, long e, long n) {
            id = i;
            p = o;
            r = u;
            per = e;
            next = n;
        }

        public void cancel() {
            c = true;
        }
    }

    static class Chest implements Inventory {
        ItemStack[] a;
        InventoryHolder h;
        String t;

        Chest(int n, InventoryHolder o, String s) {
            a = new ItemStack[n];
            h = o;
            t = s;
        }

        public int getSize() {
            return a.length;
        }

        public ItemStack getItem(int i) {
            return a[i];
        }

        public void setItem(int i, ItemStack s) {
            a[i] = s == null || s.getType() == Material.AIR ? null : s;
        }

        public InventoryHolder getHolder() {
            return h;
        }
    }

    class OnlinePlayer implements Player {
        String n;
        UUID id;
        int ping;
        Inventory own = new Chest(5, null, null), inv = new Chest(36, null, null);
        Location l;
        InventoryView v;

        OnlinePlayer(String s, Location at, int pg) {
            n = s;
            l = at;
            ping = pg;
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + s).getBytes(UTF_8));
        }

        void m(String s) {
            p("[" + n + "] " + s);
        }

        public String getName() {
            return n;
        }

        public UUID getUniqueId() {
            return id;
        }

        public void sendMessage(String s) {
            m(s);
        }

        public boolean hasPermission(String k) {
            // True only for keys set with the perm console line, so, unlike Bukkit, plugin.yml
            // permission defaults and operator status grant nothing.
            return flags.contains(id + " " + k);
        }

        public Location getLocation() {
            return l.clone();
        }

        public World getWorld() {
            return l.getWorld();
        }

        public boolean canSee(Player o) {
            return !flags.contains(id + ">" + o.getUniqueId());
        }

        public int getPing() {
            return ping;
        }

        /**
         * The location is ignored and the sound is only printed.
         */
        public void playSound(Location at, String s, float vol, float pi) {
            m("sound " + s + " volume " + vol + " pitch " + pi);
        }

        /**
         * Fires no PlayerTeleportEvent, so listeners cannot cancel the move, and always returns
         * true, whereas Bukkit fires that event first.
         */
        public boolean teleport(Location to) {
            World o = l.getWorld();
            l = to.clone();
            m(
                    String.format(
                            Locale.ROOT,
                            "teleported to %s %.1f %.1f %.1f",
                            to.getWorld().getName(),
                            to.getX(),
                            to.getY(),
                            to.getZ()));
            if (o != to.getWorld()) callEvent(new PlayerChangedWorldEvent(this));
            return true;
        }

        public Spigot spigot() {
            return new Spigot() {
                // Components are printed as legacy text, with each run-command click and the first
                // shown hover text appended, rather than sent as chat.
                public void sendMessage(BaseComponent... c) {
                    Set<String> k = new LinkedHashSet<>();
                    List<String> h = new ArrayList<>();
                    walk(List.of(c), k, h);
                    String b = BaseComponent.toLegacyText(c);
                    for (String x : k) b += " [click: " + x + "]";
                    m(h.isEmpty() ? b : b + " [hover: " + h.get(0) + "]");
                }
            };
        }

        /**
         * No InventoryCloseEvent is fired here, unlike Bukkit.
         */
        public void closeInventory() {
            if (v != null) {
                m("closed \"" + v.getTitle() + "\"");
                v = null;
            }
        }

        public InventoryView getOpenInventory() {
            return v != null ? v : new View(own, inv, this, "Crafting");
        }

        /**
         * Fires no InventoryOpenEvent and replaces any open view without closing it, whereas
         * Bukkit fires the open event and closes the previous view first.
         */
        public InventoryView openInventory(Inventory i) {
            v = new View(i, inv, this, i instanceof Chest x ? x.t : "");
            m("opened \"" + v.getTitle() + "\" (" + i.getSize() + " slots)");
            for (int s = 0; s < i.getSize(); s++) {
                ItemStack it = i.getItem(s);
                if (it == null) continue;
                ItemMeta e = it.getItemMeta();
                String b = "  slot " + s + ": " + it.getType();
                if (e.hasDisplayName()) b += " \"" + e.getDisplayName() + "\"";
                if (e.hasLore()) b += " lore: \"" + String.join("\", \"", e.getLore()) + "\"";
                if (e instanceof SkullMeta k && k.getOwningPlayer() != null)
                    b += " head: " + k.getOwningPlayer().getName();
                m(b);
            }
            return v;
        }
    }
}
