// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit;

import java.util.Locale;

/** A small part of the game's materials: those the plug-in names and a few to trade with. */
public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, BREAD, ARROW,
    ENDER_PEARL(16), DIAMOND_SWORD(1), CHEST;

    private final int maxStackSize;

    Material() { this(64); }

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
