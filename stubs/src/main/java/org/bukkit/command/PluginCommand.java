// Bukkit API stand-in.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

import java.util.*;

public final class PluginCommand extends Command {
    private Plugin o;
    private CommandExecutor e;
    private TabCompleter t;

    // stand-in only
    public PluginCommand(
            String name,
            Plugin owner,
            String usage,
            String permission,
            String permissionMessage) {
        super(name, usage, permission, permissionMessage);
        o = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        e = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        t = completer;
    }

    public Plugin getPlugin() {
        return o;
    }

    public boolean execute(CommandSender s, String label, String[] args) {
        // Skips Bukkit's check that the owning plugin is enabled.
        if (!testPermission(s)) return true;
        boolean r = e != null && e.onCommand(s, this, label, args);
        if (!r && !getUsage().isEmpty())
            for (String l : getUsage().replace("<command>", label).split("\n")) s.sendMessage(l);
        return r;
    }

    // stand-in only
    public List<String> tabComplete(CommandSender s, String alias, String[] args) {
        List<String> r = t == null ? null : t.onTabComplete(s, this, alias, args);
        // Gives an empty list where Bukkit falls back to player names.
        return r == null ? new ArrayList<>() : r;
    }
}
