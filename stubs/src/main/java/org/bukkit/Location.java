// Bukkit API stand-in.
package org.bukkit;

/**
 * Unlike Bukkit's Location, this stub keeps no yaw or pitch and does not override equals, so two
 * clones of one position compare unequal.
 */
public class Location implements Cloneable {
    private World w;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        w = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return w;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public double distanceSquared(Location o) {
        if (o == null || w == null || !w.equals(o.w))
            throw new IllegalArgumentException("Not the same world");
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }

    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
