/*
 * Keeps the in-memory list of shops and mirrors it to shops.yml. load replaces the list from the
 * file. registerShop and removeShop write the whole list back after each change, and save does the
 * same on disable. Each shop is stored as a flat map with one world name and block coordinates for
 * chest and sign, so the sign is always rebuilt in the chest's world. Lookups scan the list by
 * block. The allowed-worlds methods work on the plugin's config.yml instead and save it on every
 * successful change.
 */
package de.daldero.managers;

import de.daldero.model.Shop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registry of all sign shops, kept in shops.yml in registration order, and of the worlds where
 * shops are allowed, kept in config.yml under allowed-worlds.
 */
public class ShopManager {

    private final JavaPlugin plugin;
    /**
     * Registration order is kept; it is also the file order and the admin GUI order. Duplicates
     * are not checked here.
     */
    private final List<Shop> shops = new ArrayList<>();
    /**
     * Both fields are set only by load, and save does nothing until load has run.
     */
    private File dataFile;
    private YamlConfiguration dataConfig;

    public ShopManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // Laden / Speichern
    // ------------------------------------------------------------------

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "shops.yml");
        // loadConfiguration yields an empty configuration when the file does not exist, so a first
        // start loads no shops.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // Clearing first makes load a full reload instead of an append.
        shops.clear();

        for (Map<?, ?> map : dataConfig.getMapList("shops")) {
            // A missing or unreadable field drops only this entry, with a warning.
            try {
                // A world name resolves only against worlds loaded at this moment. An entry for an
                // unloaded world ("world: gone" in LifecycleTest) is dropped with a warning.
                World world = plugin.getServer().getWorld((String) map.get("world"));
                if (world == null) throw new IllegalArgumentException("Welt nicht geladen: " + map.get("world"));
                Material mat = Material.matchMaterial((String) map.get("item"));
                if (mat == null) throw new IllegalArgumentException("Unbekanntes Item: " + map.get("item"));
                // Casts and unboxing throw on a missing or mistyped field. For example, an entry
                // without quantity fails at intValue with a NullPointerException and is skipped.
                Shop shop = new Shop(
                    UUID.fromString((String) map.get("owner")),
                    (String) map.get("owner-name"),
                    blockLocation(world, map, "chest"),
                    blockLocation(world, map, "sign"),
                    mat,
                    (Boolean) map.get("item-known"),
                    ((Number) map.get("quantity")).intValue(),
                    ((Number) map.get("price")).doubleValue());
                // sold-out is required as well: a missing value fails on unboxing and drops the
                // entry.
                shop.setSoldOut((Boolean) map.get("sold-out"));
                shops.add(shop);
            } catch (Exception e) {
                plugin.getLogger().warning("Fehler beim Laden eines Shops: " + e.getMessage());
            }
        }
    }

    public void save() {
        // Before load there is no file to write to, so save returns without doing anything.
        if (dataConfig == null) return;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Shop shop : shops) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("owner", shop.getOwnerUuid().toString());
            map.put("owner-name", shop.getOwnerName());
            // Only the chest's world is written; on load the sign gets that same world.
            map.put("world", shop.getChestLocation().getWorld().getName());
            putBlock(map, "chest", shop.getChestLocation());
            putBlock(map, "sign", shop.getSignLocation());
            map.put("item", shop.getItemMaterial().name());
            map.put("item-known", shop.isItemKnown());
            map.put("quantity", shop.getQuantity());
            map.put("price", shop.getPrice());
            map.put("sold-out", shop.isSoldOut());
            list.add(map);
        }
        // The new list replaces the old one, so removed shops disappear from the file.
        dataConfig.set("shops", list);
        // A write failure is only printed; the in-memory list stays as it is.
        try { dataConfig.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    private static void putBlock(Map<String, Object> map, String prefix, Location loc) {
        map.put(prefix + "-x", loc.getBlockX());
        map.put(prefix + "-y", loc.getBlockY());
        map.put(prefix + "-z", loc.getBlockZ());
    }

    /**
     * Values are read as Number, so integers and decimals in the YAML both work; intValue cuts off
     * any fraction.
     */
    private static Location blockLocation(World world, Map<?, ?> map, String prefix) {
        return new Location(world,
            ((Number) map.get(prefix + "-x")).intValue(),
            ((Number) map.get(prefix + "-y")).intValue(),
            ((Number) map.get(prefix + "-z")).intValue());
    }

    // ------------------------------------------------------------------
    // Shops
    // ------------------------------------------------------------------

    public void registerShop(Shop shop) {
        // Writes the file at once, so the new shop is on disk before the next event.
        shops.add(shop);
        save();
    }

    public void removeShop(Shop shop) {
        // Saves only when remove found the shop.
        if (shops.remove(shop)) save();
    }

    /**
     * Returns the first shop whose chest is in the same block as loc, or null. The fractional part
     * of loc does not matter.
     */
    public Shop getShopByChest(Location loc) {
        for (Shop shop : shops) {
            if (sameBlock(shop.getChestLocation(), loc)) return shop;
        }
        return null;
    }

    public Shop getShopBySign(Location loc) {
        for (Shop shop : shops) {
            if (sameBlock(shop.getSignLocation(), loc)) return shop;
        }
        return null;
    }

    /** All shops in registration order, the order the admin GUI lays them out in. */
    public List<Shop> getAllShops() {
        // A read-only view of the live list: it shows later changes, but callers cannot add or
        // remove through it.
        return Collections.unmodifiableList(shops);
    }

    /**
     * Worlds are compared by name and positions by block coordinates; both locations need a
     * non-null world.
     */
    private static boolean sameBlock(Location a, Location b) {
        return a.getWorld().getName().equals(b.getWorld().getName())
            && a.getBlockX() == b.getBlockX()
            && a.getBlockY() == b.getBlockY()
            && a.getBlockZ() == b.getBlockZ();
    }

    // ------------------------------------------------------------------
    // Erlaubte Welten (config.yml: allowed-worlds)
    // ------------------------------------------------------------------

    public List<String> getAllowedWorlds() {
        // Read from the plugin's config on each call; an absent key gives an empty list, so no
        // world allows shops.
        return plugin.getConfig().getStringList("allowed-worlds");
    }

    public boolean isAllowedWorld(String world) {
        return getAllowedWorlds().contains(world);
    }

    /**
     * Returns false for a world that is already listed and leaves config.yml untouched. Names are
     * compared case-sensitively.
     */
    public boolean addAllowedWorld(String world) {
        List<String> worlds = getAllowedWorlds();
        if (worlds.contains(world)) return false;
        worlds.add(world);
        saveAllowedWorlds(worlds);
        return true;
    }

    /**
     * Returns false when the world was not listed; only the first match is removed.
     */
    public boolean removeAllowedWorld(String world) {
        List<String> worlds = getAllowedWorlds();
        if (!worlds.remove(world)) return false;
        saveAllowedWorlds(worlds);
        return true;
    }

    /**
     * Sets the list in the config and saves config.yml, so the change lasts across restarts.
     */
    private void saveAllowedWorlds(List<String> worlds) {
        plugin.getConfig().set("allowed-worlds", worlds);
        plugin.saveConfig();
    }
}
