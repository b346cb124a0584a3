// Stand-in for the Bukkit API: the x and z of a point in a world.
package org.bukkit;

public class Location {
    private final double x;
    private final double z;

    public Location(double x, double z) {
        this.x = x;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }
}
