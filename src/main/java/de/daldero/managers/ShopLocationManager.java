/*
 * Stores each player's named shop locations, their shop-slot limit and whether markCbBestUsed has
 * marked them, and mirrors all of it to shop-locations.yml. load replaces all three in-memory
 * collections from the file and must run before save has any effect. Each method that changes data
 * calls save, which rewrites all three sections. Names are compared case-insensitively throughout.
 * createShop only rejects duplicate names, so canCreateShop is a separate check callers make
 * first.
 */
package de.daldero.managers;

import de.daldero.model.ShopLocationData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopLocationManager {

    /** Spieler-UUID → Liste der Shop-Locations */
    private final Map<UUID, List<ShopLocationData>> locationsByOwner = new HashMap<>();
    /** Spieler-UUID → Anzahl erlaubter Shop-Slots (Standard: 1) */
    private final Map<UUID, Integer> maxShops = new HashMap<>();
    /** Spieler-UUIDs die /cb best bereits benutzt haben */
    private final Set<UUID> cbBestUsed = new HashSet<>();

    /** Kosten für einen zusätzlichen Shop-Slot */
    private static final double EXTRA_SHOP_COST = 10_000.0;

    private final JavaPlugin plugin;
    private File dataFile;
    private YamlConfiguration dataConfig;

    public ShopLocationManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // Laden / Speichern
    // ------------------------------------------------------------------

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "shop-locations.yml");
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // All three collections are cleared first, so a reload replaces state instead of merging
        // into it.
        locationsByOwner.clear();
        maxShops.clear();
        cbBestUsed.clear();

        // maxShops laden
        if (dataConfig.contains("max-shops")) {
            for (String key : dataConfig.getConfigurationSection("max-shops").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    // Falls back to 1 when the stored value is not an integer; keys that are not
                    // UUIDs are skipped.
                    maxShops.put(uuid, dataConfig.getInt("max-shops." + key, 1));
                } catch (Exception ignored) {}
            }
        }

        // cb-best-used laden
        if (dataConfig.contains("cb-best-used")) {
            for (String raw : dataConfig.getStringList("cb-best-used")) {
                try { cbBestUsed.add(UUID.fromString(raw)); } catch (Exception ignored) {}
            }
        }

        if (!dataConfig.contains("locations")) return;

        for (String uuidStr : dataConfig.getConfigurationSection("locations").getKeys(false)) {
            UUID owner;
            // Owner keys that are not UUIDs are skipped silently; a single bad entry below is
            // logged and skipped, and the owner's other locations still load.
            try { owner = UUID.fromString(uuidStr); } catch (Exception e) { continue; }
            List<ShopLocationData> locs = new ArrayList<>();

            List<Map<?, ?>> maps = dataConfig.getMapList("locations." + uuidStr);
            for (Map<?, ?> map : maps) {
                try {
                    String name  = (String) map.get("name");
                    String world = (String) map.get("world");
                    // A missing coordinate makes the cast or unboxing throw, which ends up in the
                    // catch below.
                    double x     = ((Number) map.get("x")).doubleValue();
                    double y     = ((Number) map.get("y")).doubleValue();
                    double z     = ((Number) map.get("z")).doubleValue();
                    float yaw    = ((Number) map.get("yaw")).floatValue();
                    float pitch  = ((Number) map.get("pitch")).floatValue();
                    locs.add(new ShopLocationData(owner, name, world, x, y, z, yaw, pitch));
                } catch (Exception e) {
                    plugin.getLogger().warning("Fehler beim Laden einer Shop-Location: " + e.getMessage());
                }
            }
            locationsByOwner.put(owner, locs);
        }
    }

    public void save() {
        if (dataConfig == null) return;
        // Each section is cleared before writing, so removed owners, limits and marks also
        // disappear from the file.
        dataConfig.set("locations", null);

        for (Map.Entry<UUID, List<ShopLocationData>> entry : locationsByOwner.entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (ShopLocationData loc : entry.getValue()) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("name",  loc.getName());
                map.put("world", loc.getWorld());
                map.put("x",     loc.getX());
                map.put("y",     loc.getY());
                map.put("z",     loc.getZ());
                map.put("yaw",   loc.getYaw());
                map.put("pitch", loc.getPitch());
                list.add(map);
            }
            dataConfig.set("locations." + entry.getKey(), list);
        }

        // maxShops speichern
        dataConfig.set("max-shops", null);
        for (Map.Entry<UUID, Integer> entry : maxShops.entrySet()) {
            dataConfig.set("max-shops." + entry.getKey(), entry.getValue());
        }

        // cb-best-used speichern
        dataConfig.set("cb-best-used", cbBestUsed.stream().map(UUID::toString).toList());

        try { dataConfig.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    // ------------------------------------------------------------------
    // Shop-Location CRUD
    // ------------------------------------------------------------------

    /** Gibt die maximale Anzahl an Shop-Slots für einen Spieler zurück (Standard: 1). */
    public int getMaxShops(UUID uuid) {
        // An unknown player gets 1; after one increaseMaxShops call the value is 2.
        return maxShops.getOrDefault(uuid, 1);
    }

    public List<ShopLocationData> getShopsOf(UUID uuid) {
        // Returns the stored list itself, so a caller's changes alter the data without saving;
        // owners without shops get an immutable empty list.
        return locationsByOwner.getOrDefault(uuid, Collections.emptyList());
    }

    public Optional<ShopLocationData> findShop(UUID owner, String name) {
        // Case-insensitive: "Farm" finds a shop saved as "farm"; the first match wins.
        return getShopsOf(owner).stream()
            .filter(s -> s.getName().equalsIgnoreCase(name))
            .findFirst();
    }

    public boolean createShop(UUID owner, String name, String world, double x, double y, double z,
                               float yaw, float pitch) {
        // computeIfAbsent gives a new owner an empty list that stays in the map.
        List<ShopLocationData> locs = locationsByOwner.computeIfAbsent(owner, k -> new ArrayList<>());
        // Rejects a name this owner already uses in any letter case; the slot limit is not checked
        // here.
        if (locs.stream().anyMatch(s -> s.getName().equalsIgnoreCase(name))) return false;
        locs.add(new ShopLocationData(owner, name, world, x, y, z, yaw, pitch));
        save();
        return true;
    }

    public boolean deleteShop(UUID owner, String name) {
        List<ShopLocationData> locs = locationsByOwner.get(owner);
        if (locs == null) return false;
        // Removes every location whose name matches ignoring case, and saves only when something
        // was removed.
        boolean removed = locs.removeIf(s -> s.getName().equalsIgnoreCase(name));
        if (removed) save();
        return removed;
    }

    /** Prüft ob der Spieler noch weitere Shops erstellen darf. */
    public boolean canCreateShop(UUID owner) {
        int max = getMaxShops(owner);
        int current = getShopsOf(owner).size();
        // A limit of 2 with 2 shops gives false; with 1 shop it gives true.
        return current < max;
    }

    /** Erhöht die erlaubte Shop-Anzahl für einen Spieler um 1. */
    public void increaseMaxShops(UUID owner) {
        // Stores an explicit value even for players on the default, so the first call stores 2.
        maxShops.put(owner, getMaxShops(owner) + 1);
        save();
    }

    /** Gibt zurück ob ein Spieler bereits /cb best genutzt hat. */
    public boolean hasCbBestUsed(UUID uuid) {
        return cbBestUsed.contains(uuid);
    }

    /** Markiert einen Spieler als /cb best bereits genutzt. */
    public void markCbBestUsed(UUID uuid) {
        cbBestUsed.add(uuid);
        save();
    }

    /** Setzt alle /cb best-Markierungen zurück. */
    public void resetAllCbBest() {
        cbBestUsed.clear();
        // Only the marks are cleared; limits and locations are kept, though save rewrites them
        // too.
        save();
    }

    /** Kosten eines zusätzlichen Shop-Slots. */
    public double getExtraShopCost() {
        return EXTRA_SHOP_COST;
    }

    /**
     * Gibt die Shop-Location-Listen aller Besitzer zurück.
     */
    public Collection<List<ShopLocationData>> getAllOwnerShops() {
        // A live view of the map's values, not a copy, so it reflects later creates and deletes.
        return locationsByOwner.values();
    }
}
