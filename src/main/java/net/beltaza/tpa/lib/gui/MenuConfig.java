package net.beltaza.tpa.lib.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;

/**
 * Ein Menue aus der Konfiguration: {@code title}, {@code layout} (eine Zeile je Reihe, ein Zeichen
 * je Slot) und {@code items.<Zeichen>} mit {@code material}, {@code name}, {@code lore} und
 * {@code action}, alle neben dem Layout-Schluessel.
 */
public final class MenuConfig {

    private final String title;
    /** Slot -> Gegenstand; leere Slots fehlen. */
    private final Map<Integer, ItemSpec> slots;
    private final int rows;

    private MenuConfig(String title, Map<Integer, ItemSpec> slots, int rows) {
        this.title = title;
        this.slots = slots;
        this.rows = rows;
    }

    public static MenuConfig load(ConfigurationSection yaml, String layoutPath, Logger log) {
        int dot = layoutPath.lastIndexOf('.');
        String base = dot < 0 ? "" : layoutPath.substring(0, dot + 1);

        Map<Character, ItemSpec> items = new HashMap<>();
        ConfigurationSection section = yaml.getConfigurationSection(base + "items");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                ConfigurationSection item = section.getConfigurationSection(key);
                if (item == null || key.isEmpty()) continue;
                Material material = Material.matchMaterial(item.getString("material", ""));
                if (material == null) {
                    // Der Slot bleibt leer, das restliche Menue funktioniert weiter.
                    log.warning("Menu item '" + key + "' has an unknown material '"
                            + item.getString("material", "") + "'; its slots stay empty.");
                    continue;
                }
                items.put(key.charAt(0), new ItemSpec(material, item.getString("name"),
                        item.getStringList("lore"), item.getString("action")));
            }
        }

        List<String> layout = yaml.getStringList(layoutPath);
        int rows = Math.max(1, Math.min(6, layout.size()));
        Map<Integer, ItemSpec> slots = new HashMap<>();
        for (int row = 0; row < rows && row < layout.size(); row++) {
            String line = layout.get(row);
            for (int column = 0; column < 9 && column < line.length(); column++) {
                ItemSpec spec = items.get(line.charAt(column));
                if (spec != null) slots.put(row * 9 + column, spec);
            }
        }
        return new MenuConfig(yaml.getString(base + "title", ""), slots, rows);
    }

    public String title() {
        return title;
    }

    public int rows() {
        return rows;
    }

    /** Setzt jeden belegten Slot mit eingesetzten Platzhaltern ins Inventar. */
    public void render(Inventory inventory, Map<String, String> placeholders) {
        slots.forEach((slot, spec) -> inventory.setItem(slot, spec.build(placeholders)));
    }

    /** Der erste Gegenstand mit dieser Aktion, oder {@code null}. */
    public ItemSpec item(String action) {
        for (ItemSpec spec : slots.values()) {
            if (action.equals(spec.action())) return spec;
        }
        return null;
    }

    public List<Integer> slotsOfAction(String action) {
        List<Integer> result = new ArrayList<>();
        slots.forEach((slot, spec) -> {
            if (action.equals(spec.action())) result.add(slot);
        });
        return result;
    }

    /** Die Aktion des Gegenstands im Slot, oder {@code null}. */
    public String actionAt(int slot) {
        ItemSpec spec = slots.get(slot);
        return spec == null ? null : spec.action();
    }
}
