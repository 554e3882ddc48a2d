package net.beltaza.tpa.lib.gui;

import net.beltaza.tpa.lib.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Ein Inventar-Menue fuer einen Spieler. {@link MenuListener} sperrt seine Slots und reicht Klicks
 * an {@link #onClick} weiter.
 */
public abstract class Menu implements InventoryHolder {

    protected final Player viewer;
    private Inventory inventory;

    protected Menu(Player viewer) {
        this.viewer = viewer;
    }

    protected abstract String title();

    /** Zeilen zu je neun Slots. */
    protected abstract int rows();

    /** Fuellt {@link #getInventory()}. */
    protected abstract void draw();

    protected abstract void onClick(InventoryClickEvent event);

    /** Baut das Inventar aus Titel und Zeilen, fuellt es und oeffnet es dem Betrachter. */
    public void open() {
        inventory = Bukkit.createInventory(this, rows() * 9, Text.chat(title()));
        draw();
        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** Galt der Klick diesem Menue und nicht dem eigenen Inventar des Spielers? */
    protected boolean clickedTopInventory(InventoryClickEvent event) {
        return event.getClickedInventory() == inventory;
    }
}
