/*
 * Holds one menu item read from the configuration and builds a new ItemStack each time build is
 * called. Placeholders are filled into the name and lore before the & colour codes are translated.
 * The action is visible only within the package, where the menu configuration uses it to find
 * items and slots by action.
 */
package net.beltaza.tpa.lib.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.beltaza.tpa.lib.text.Text;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Ein Menue-Gegenstand aus der Konfiguration: Material, Name, Lore und Aktion. */
public final class ItemSpec {

    private final Material material;
    private final String name;
    private final List<String> lore;
    private final String action;

    /**
     * lore must not be null, because build calls isEmpty on it. name may be null, and then the
     * item keeps its default name.
     */
    ItemSpec(Material material, String name, List<String> lore, String action) {
        this.material = material;
        this.name = name;
        this.lore = lore;
        this.action = action;
    }

    public Material material() {
        return material;
    }

    String action() {
        return action;
    }

    /** Ein neuer Stapel, Name und Lore mit eingesetzten Platzhaltern und Farben. */
    public ItemStack build(Map<String, String> placeholders) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Some materials, air among them, have no ItemMeta, and then the plain stack is returned.
        if (meta == null) return item;
        // Placeholders are filled in before colours are translated, so & codes inside placeholder
        // values are coloured too.
        if (name != null) meta.setDisplayName(Text.chat(Text.apply(name, placeholders)));
        if (!lore.isEmpty()) {
            List<String> lines = new ArrayList<>();
            for (String line : lore) lines.add(Text.chat(Text.apply(line, placeholders)));
            meta.setLore(lines);
        }
        item.setItemMeta(meta);
        return item;
    }
}
