// Bukkit API stand-in.
package org.bukkit.command;

public abstract class Command {
    private String n, u, p, m;

    Command(String name, String usage, String permission, String permissionMessage) {
        n = name;
        u = usage == null ? "" : usage;
        p = permission;
        m = permissionMessage;
    }

    public String getName() {
        return n;
    }

    public String getUsage() {
        return u;
    }

    public boolean testPermission(CommandSender target) {
        // Takes one node; Bukkit also accepts several, separated by semicolons.
        if (p == null || p.isEmpty() || target.hasPermission(p)) return true;
        if (m == null) target.sendMessage("You do not have permission to use /" + n + ".");
        else if (!m.isEmpty()) target.sendMessage(m);
        return false;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
