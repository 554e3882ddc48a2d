// Bukkit API stand-in.
package org.bukkit.inventory;
import org.bukkit.Material;import org.bukkit.inventory.meta.ItemMeta;
public class ItemStack{
private Material t;private int a;private ItemMeta m;
public ItemStack(Material type){this(type,1);}
public ItemStack(Material type,int amount){t=type;a=amount;}
public Material getType(){return t;}
public int getAmount(){return a;}
public ItemMeta getItemMeta(){return t==Material.AIR?null:m!=null?m.clone():t==Material.PLAYER_HEAD?new Skull():new Meta();}
public boolean setItemMeta(ItemMeta meta){m=meta==null?null:meta.clone();return true;}
}
