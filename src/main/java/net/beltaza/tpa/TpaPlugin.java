/*
 * Brings the teleport-request plugin up and down. Startup reads settings and the confirm-menu
 * layout, builds and loads the preference store, creates the teleport and request managers,
 * registers listeners, hooks PlaceholderAPI when it is installed, and binds every command name to
 * one shared handler. Reload and shutdown first close confirm menus and stop countdowns. The
 * message helpers take text from messages.<key> in the main config, choose a prefix and fill in
 * placeholders. Other classes reach the managers, store and settings through the accessors.
 */
package net.beltaza.tpa;

import java.util.Map;

import net.beltaza.tpa.lib.config.ConfigFile;
import net.beltaza.tpa.lib.gui.MenuConfig;
import net.beltaza.tpa.lib.gui.MenuListener;
import net.beltaza.tpa.lib.gui.Menus;
import net.beltaza.tpa.lib.storage.StorageFactory;
import net.beltaza.tpa.lib.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Teleport Request System · {@code sktpa}
 * <p>
 * Verdrahtet Konfiguration, Voreinstellungs-Speicher, Anfragen, Teleports,
 * Listener, Befehle und den optionalen PlaceholderAPI-Hook.
 */
public final class TpaPlugin extends TpaBase {

    private Settings settings;
    private MenuConfig confirmMenu;
    private TpaStore store;
    private RequestManager requests;
    private TeleportManager teleports;
    private TpaListener listener;

    @Override
    protected void start() {
        // Must run first, because the store's defaults, its autosave interval and the final
        // startup log all read settings.
        readConfiguration();

        store = new TpaStore(this, StorageFactory.baue(
                this, config().yaml().getConfigurationSection("storage")));
        // Loading clears the memory copy and moves any old preferences file into the backend
        // before the backend is read.
        store.load();
        store.startAutoSave(settings.saveIntervalSeconds());

        teleports = new TeleportManager(this);
        requests = new RequestManager(this);

        listener = new TpaListener(this);
        Bukkit.getPluginManager().registerEvents(listener, this);
        Bukkit.getPluginManager().registerEvents(new MenuListener(this), this);

        // The presence check means the expansion class, which extends a PlaceholderAPI type, is
        // only used when that plugin is installed.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            if (TpaPlaceholders.register(this)) {
                getLogger().info("PlaceholderAPI hooked: %sktpa_...% is available.");
            } else {
                getLogger().warning("PlaceholderAPI is installed but refused the expansion.");
            }
        }

        TpaCommand tpa = new TpaCommand(this);
        // A single TpaCommand instance becomes both executor and tab completer for all ten names.
        for (String name : new String[]{
                "tpa", "tpahere", "tpaccept", "tpadeny", "tpacancel",
                "tpauto", "tpatoggle", "tpaheretoggle", "tpaconfirm", "sktpa"}) {
            PluginCommand command = getCommand(name);
            // getCommand returns null for names missing from plugin.yml; they are skipped with a
            // warning so startup carries on.
            if (command == null) {
                getLogger().warning("Command /" + name + " is not declared in plugin.yml.");
                continue;
            }
            command.setExecutor(tpa);
            command.setTabCompleter(tpa);
        }

        getLogger().info("TPA ready - requests expire after " + settings.expireSeconds()
                + "s, countdown " + settings.countdownSeconds() + "s.");
    }

    @Override
    protected void stop() {
        // Offene Bestaetigungs-Menues zuerst schliessen, dann Countdowns,
        // Anfragen und Speicher sauber beenden.
        closeOpenMenus();
        // The null checks cover a stop after a start that did not get far enough to assign these
        // fields.
        if (teleports != null) teleports.stopAll();
        if (requests != null) requests.clear();
        // The store comes after the managers; its shutdown stops autosave, waits for queued writes
        // and then writes every record synchronously before closing storage.
        if (store != null) store.shutdown();
        if (listener != null) {
            HandlerList.unregisterAll(listener);
            listener = null;
        }
    }

    /** {@code /sktpa reload}. Schliesst offene Menues und bricht laufende Countdowns ab. */
    public void reload() {
        // Open menus and countdowns are ended first, so none of them keeps running on the settings
        // or layout that are about to be replaced.
        closeOpenMenus();
        teleports.stopAll();

        config().load(true);
        readConfiguration();
        // Restarts the timer so a changed interval takes effect; startAutoSave cancels the old
        // timer and enforces at least 30 s, so 10 becomes 600 ticks.
        store.startAutoSave(settings.saveIntervalSeconds());
    }

    private void readConfiguration() {
        reloadPrefix();
        settings = Settings.read(config().yaml(), getLogger());
        // The menu layout is read from its own menu-confirm.yml, under the "menu.layout" path.
        confirmMenu = MenuConfig.load(
                new ConfigFile(this, "menu-confirm.yml").load(true).yaml(), "menu.layout", getLogger());
    }

    private void closeOpenMenus() {
        // Only inventories whose holder is a ConfirmMenu are closed; other menus stay open.
        Menus.closeAll(this, holder -> holder instanceof ConfirmMenu);
    }

    // ------------------------------------------------------------------
    // Meldungen
    // ------------------------------------------------------------------

    /**
     * Schickt {@code messages.<key>}. Ein fehlender oder leerer Schluessel
     * sendet nichts.
     */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String message = config().yaml().getString("messages." + key, "");
        if (message == null || message.isEmpty()) return;

        // Teleport-Meldungen laufen ueber ein eigenes Praefix, alle anderen
        // ueber das normale Chat-Praefix.
        String prefix = key.startsWith("teleport.") ? settings.teleportPrefix() : prefix();
        // The prefix is joined before placeholders are filled in, so placeholders in the prefix
        // are replaced as well.
        sender.sendMessage(Text.chat(Text.apply(prefix + message, placeholders)));
    }

    /** Fehlermeldung plus Fehler-Sound fuer Spieler. */
    public void fail(CommandSender sender, String key, Map<String, String> placeholders) {
        send(sender, key, placeholders);
        // The console gets only the message; players also hear the sound configured as "error".
        if (sender instanceof Player player) settings.sounds().play(player, "error");
    }

    /** Klickbare Aktionen unter einer Anfrage - kein {@code /tpaccept Name} von Hand tippen. */
    public void sendRequestActions(Player target, String sender) {
        Map<String, String> placeholders = Map.of("player", sender);
        // Plain help text is sent when Text.reich() is false or clickable-requests is off; the
        // option defaults to on.
        if (!Text.reich() || !config().yaml().getBoolean("clickable-requests", true)) {
            send(target, "request-received-help", placeholders);
            return;
        }
        for (String action : new String[]{"accept", "deny"}) {
            String label = config().yaml().getString("messages.request-" + action + "-button", "");
            // A missing or empty label drops only that button, so blanking one label leaves just
            // the other.
            if (label == null || label.isEmpty()) continue;
            // For sender "Steve" the accept button runs "/tpaccept Steve"; the same string goes
            // into both of the last two arguments.
            String command = (action.equals("accept") ? "/tpaccept " : "/tpadeny ") + sender;
            Text.sendClickable(target, Text.apply(label, placeholders), command, command);
        }
    }

    public String chatPrefix() {
        return prefix();
    }

    // ------------------------------------------------------------------

    public Settings settings() {
        // Each reload replaces this with a new object, so a reference kept from earlier still
        // holds the old values.
        return settings;
    }

    public MenuConfig confirmMenuConfig() {
        // Like settings, reload replaces this with a new object.
        return confirmMenu;
    }

    public TpaStore store() {
        return store;
    }

    public RequestManager requests() {
        return requests;
    }

    public TeleportManager teleports() {
        return teleports;
    }
}
