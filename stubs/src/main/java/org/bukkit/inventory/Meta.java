// Stand-in for CraftBukkit's item metas.
package org.bukkit.inventory;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.*;

import java.util.*;

class Meta implements ItemMeta {
    private String n;
    private List<String> l;

    public boolean hasDisplayName() {
        return n != null;
    }

    public String getDisplayName() {
        return n;
    }

    public void setDisplayName(String name) {
        n = name;
    }

    public boolean hasLore() {
        return l != null && !l.isEmpty();
    }

    public List<String> getLore() {
        return l == null ? null : new ArrayList<>(l);
    }

    public void setLore(List<String> lore) {
        l = lore == null ? null : new ArrayList<>(lore);
    }

    public Meta clone() {
        try {
            Meta c = (Meta) super.clone();
            c.setLore(l);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}

final class Skull extends Meta implements SkullMeta {
    private OfflinePlayer o;

    /**
     * Returns the very object given to setOwningPlayer, where CraftBukkit builds an OfflinePlayer
     * anew from the stored profile.
     */
    public OfflinePlayer getOwningPlayer() {
        return o;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        o = owner;
        return true;
    }

    public Skull clone() {
        return (Skull) super.clone();
    }
}
