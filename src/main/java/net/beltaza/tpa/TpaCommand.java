/*
 * Handles every command by its registered name, so an alias reaches the same case as the name it
 * belongs to. Only `sktpa` works without a player, and it reloads the plugin. `tpa` and `tpahere`
 * go through request, which checks the permission and the target's visibility. request then either
 * submits the request to the request manager at once or opens a ConfirmMenu with a snapshot of the
 * target. The toggle commands flip one stored preference and report its new state. Tab completion
 * suggests names for the first argument only, filtered by what has been typed.
 */
package net.beltaza.tpa;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Executor and tab completer of all ten commands. Returning false lets the server show the
 * command's usage from plugin.yml.
 */
final class TpaCommand implements CommandExecutor, TabCompleter {

    private final TpaPlugin plugin;

    TpaCommand(final TpaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // The switch uses command.getName(), not label, and lowercases it with Locale.ROOT so the
        // match does not depend on the server's locale.
        final String name = command.getName().toLowerCase(Locale.ROOT);
        // The only command without a player; plugin.yml guards it with sktpa.reload.
        if (name.equals("sktpa")) {
            // Anything other than exactly one argument equal to "reload" (ignoring case) returns
            // false, so the server shows the usage line.
            if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
                return false;
            }
            plugin.reload();
            plugin.send(sender, "reloaded", Map.of());
            return true;
        }
        if (!(sender instanceof Player player)) {
            plugin.send(sender, "player-only", Map.of());
            return true;
        }
        final Settings settings = plugin.settings();
        // With no arguments arg stays null, and the accept, deny and cancel commands pass that
        // null on to the request manager unchanged.
        final String arg = args.length > 0 ? args[0] : null;
        switch (name) {
            case "tpa", "tpahere" -> {
                if (arg == null) {
                    return false;
                }
                request(player, arg, name.equals("tpa") ? RequestType.TPA : RequestType.TPAHERE);
            }
            case "tpaccept" -> plugin.requests().accept(player, arg);
            case "tpadeny" -> plugin.requests().deny(player, arg);
            case "tpacancel" -> plugin.requests().cancel(player, arg);
            case "tpauto" -> toggle(player, settings.permAutoAccept(), TpaStore.AUTO_ACCEPT, settings.defaultAutoAccept());
            case "tpatoggle" -> toggle(player, settings.permToggle(), TpaStore.ACCEPT_TPA, settings.defaultAcceptTpa());
            case "tpaheretoggle" -> toggle(player, settings.permToggle(), TpaStore.ACCEPT_TPAHERE,
                    settings.defaultAcceptTpaHere());
            case "tpaconfirm" -> toggle(player, "", TpaStore.SKIP_CONFIRM, settings.defaultSkipConfirm());
            default -> {
                return false;
            }
        }
        // Every handled case ends here with true. Usage is shown only for a bad sktpa call, a tpa
        // or tpahere without a target, or an unmatched name.
        return true;
    }

    /** /tpa and /tpahere: through the confirm menu when it is on for this player, else straight away. */
    private void request(final Player player, final String targetName, final RequestType type) {
        final Settings settings = plugin.settings();
        if (!Settings.allowed(player, type == RequestType.TPA ? settings.permTpa() : settings.permTpaHere())) {
            plugin.fail(player, "no-permission", Map.of());
            return;
        }
        // getPlayerExact needs the whole name. Unlike getPlayer, it does not match a prefix.
        final Player target = Bukkit.getPlayerExact(targetName);
        // && binds tighter than ||, so the canSee check runs only when respectVanish is on. A
        // hidden target then gets the same player-not-found message as an offline one.
        if (target == null || settings.respectVanish() && !player.canSee(target)) {
            plugin.fail(player, "player-not-found", Map.of("player", targetName));
            return;
        }
        // The menu is skipped when it is off in the settings or when this player has stored the
        // skip-confirm preference.
        if (!settings.menuEnabled() || plugin.store().skipConfirmMenu(player.getUniqueId())) {
            plugin.requests().submit(player, target, type);
            return;
        }
        // The menu gets the target's ping, world name and block coordinates as they are now. If
        // the location has no world, the world name is null.
        final Location at = target.getLocation();
        new ConfirmMenu(player, plugin, new ConfirmMenu.Target(target.getUniqueId(), target.getName(),
                target.getPing(), at.getWorld() == null ? null : at.getWorld().getName(),
                at.getBlockX(), at.getBlockY(), at.getBlockZ()), type).open();
    }

    /** Flips one preference and says its new state ({@code messages.<option>-on} / {@code -off}). */
    private void toggle(final Player player, final String permission, final String option, final boolean fallback) {
        if (!Settings.allowed(player, permission)) {
            plugin.fail(player, "no-permission", Map.of());
            return;
        }
        // store.toggle returns the new value; fallback is the default it is given for a player
        // with no stored choice.
        final boolean now = plugin.store().toggle(player.getUniqueId(), option, fallback);
        // The message key is the option name with "-on" or "-off" added.
        plugin.send(player, option + (now ? "-on" : "-off"), Map.of());
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
        // Only the first argument is completed; every later position gets an empty list.
        if (args.length != 1) {
            return List.of();
        }
        final List<String> options = new ArrayList<>();
        // For the console player stays null, so the vanish filter is not applied and request names
        // are not offered.
        final Player player = sender instanceof Player online ? online : null;
        switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "tpa", "tpahere" -> {
                for (final Player other : Bukkit.getOnlinePlayers()) {
                    if (player == null || !plugin.settings().respectVanish() || player.canSee(other)) {
                        options.add(other.getName());
                    }
                }
            }
            case "tpaccept", "tpadeny" -> {
                if (player != null) options.addAll(plugin.requests().incomingNames(player.getUniqueId()));
            }
            case "tpacancel" -> {
                if (player != null) options.addAll(plugin.requests().outgoingNames(player.getUniqueId()));
            }
            case "sktpa" -> options.add("reload");
            default -> { /* no arguments */ }
        }
        final String typed = args[0].toLowerCase(Locale.ROOT);
        // The filter ignores case on both sides; for example, typing "RE" after /sktpa keeps
        // "reload".
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(typed));
        return options;
    }
}
