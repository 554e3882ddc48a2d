// Bukkit API stand-in.
package org.bukkit.event.inventory;
import java.util.Set;
public class InventoryDragEvent extends InventoryInteractEvent{
private Set<Integer> r;
public InventoryDragEvent(org.bukkit.inventory.InventoryView view,Set<Integer> rawSlots){super(view);r=rawSlots;}
public Set<Integer> getRawSlots(){return r;}
}
