/*
 * An immutable value for one named shop point: owner UUID, point name, world name, exact double
 * coordinates, and yaw and pitch. The constructor sets everything once and the getters read it.
 */
package de.daldero.model;

import java.util.UUID;

/**
 * A named shop point of one owner: world name, position and view direction, as stored in
 * shop-locations.yml.
 */
public class ShopLocationData {

    private final UUID owner;
    private final String name;
    /**
     * The world is kept as a name, not a World, so a point can exist while its world is not
     * loaded.
     */
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    /**
     * Yaw and pitch are floats, the same types Bukkit's Location uses for view direction.
     */
    private final float yaw;
    private final float pitch;

    public ShopLocationData(UUID owner, String name, String world, double x, double y, double z,
                            float yaw, float pitch) {
        this.owner = owner;
        this.name = name;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public UUID getOwner() { return owner; }
    public String getName() { return name; }
    public String getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
