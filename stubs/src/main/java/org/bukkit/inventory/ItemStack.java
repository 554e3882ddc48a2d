// Bukkit API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material t;
    private ItemMeta m;

    public ItemStack(Material type) {
        t = type;
    }

    public Material getType() {
        return t;
    }

    public ItemMeta getItemMeta() {
        return t == Material.AIR
                ? null
                : m != null ? m.clone() : t == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        m = meta == null ? null : meta.clone();
        // Always true; Bukkit returns false for meta it cannot apply.
        return true;
    }
}
