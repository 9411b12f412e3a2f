/*
 * Keeps every player's purchases in memory by buyer UUID and mirrors them to purchase-history.yml.
 * load rebuilds the map from the file and has to run before save does anything, because save
 * returns early while no configuration is loaded. recordPurchase appends one record and rewrites
 * the whole file. showHistory sorts a player's records newest first and merges runs from the same
 * shop and item into ten-minute groups. It then sends one chat line per group, each with a
 * clickable teleport button.
 */
package de.daldero.managers;

import de.daldero.model.PurchaseRecord;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PurchaseHistoryManager {

    /** Alle Kaufhistorien: Käufer-UUID → Liste der Käufe */
    private final Map<UUID, List<PurchaseRecord>> history = new HashMap<>();

    /** 10 Minuten in Millisekunden für Gruppierung */
    private static final long TEN_MINUTES_MS = 600_000L;
    /** Ab dieser Anzahl Käufe in einer Gruppe wird der Eintrag markiert */
    private static final int FLAG_THRESHOLD = 100;

    /**
     * Formats as day.month.year-hour:minute in the JVM's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat("dd.MM.yyyy-HH:mm");

    private final JavaPlugin plugin;
    private File historyFile;
    private YamlConfiguration historyConfig;

    public PurchaseHistoryManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // Laden / Speichern
    // ------------------------------------------------------------------

    public void load() {
        historyFile = new File(plugin.getDataFolder(), "purchase-history.yml");
        // A missing file is created empty so that loading and later saving have a target; creation
        // failures are only printed.
        if (!historyFile.exists()) {
            try { historyFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        historyConfig = YamlConfiguration.loadConfiguration(historyFile);
        // Clearing before filling makes a repeated load replace the in-memory history instead of
        // merging into it.
        history.clear();

        if (!historyConfig.contains("history")) return;

        for (String uuidStr : historyConfig.getConfigurationSection("history").getKeys(false)) {
            UUID buyer;
            // Keys that are not valid UUIDs are skipped without a warning.
            try { buyer = UUID.fromString(uuidStr); } catch (Exception e) { continue; }
            List<PurchaseRecord> records = new ArrayList<>();

            List<Map<?, ?>> list = historyConfig.getMapList("history." + uuidStr);
            for (Map<?, ?> map : list) {
                try {
                    long ts = ((Number) map.get("ts")).longValue();
                    UUID seller = UUID.fromString((String) map.get("seller-uuid"));
                    String sellerName = (String) map.get("seller-name");
                    Material mat = Material.matchMaterial((String) map.get("item"));
                    int qty = ((Number) map.get("qty")).intValue();
                    double price = ((Number) map.get("price")).doubleValue();
                    String world = (String) map.get("world");
                    int sx = ((Number) map.get("sx")).intValue();
                    int sy = ((Number) map.get("sy")).intValue();
                    int sz = ((Number) map.get("sz")).intValue();
                    // An unknown item name drops the record silently, while a missing or wrongly
                    // typed field throws and is logged below; either way the buyer's other records
                    // still load.
                    if (mat == null) continue;
                    records.add(new PurchaseRecord(ts, buyer, seller, sellerName, mat, qty, price, world, sx, sy, sz));
                } catch (Exception e) {
                    plugin.getLogger().warning("Fehler beim Laden einer Kauf-Historie: " + e.getMessage());
                }
            }
            // A buyer whose entries all failed still gets an empty list.
            history.put(buyer, records);
        }
    }

    public void save() {
        if (historyConfig == null) return;
        // Wiping the section first removes buyers no longer in the map, so the file ends up
        // matching memory.
        historyConfig.set("history", null);

        for (Map.Entry<UUID, List<PurchaseRecord>> entry : history.entrySet()) {
            String uuidStr = entry.getKey().toString();
            List<Map<String, Object>> list = new ArrayList<>();
            for (PurchaseRecord r : entry.getValue()) {
                // These key names must match the ones read in load; LinkedHashMap keeps the fields
                // in this order in the YAML.
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("ts", r.getTimestamp());
                map.put("seller-uuid", r.getSellerUuid().toString());
                map.put("seller-name", r.getSellerName());
                map.put("item", r.getItemMaterial().name());
                map.put("qty", r.getQuantity());
                map.put("price", r.getPrice());
                map.put("world", r.getShopWorld());
                map.put("sx", r.getShopX());
                map.put("sy", r.getShopY());
                map.put("sz", r.getShopZ());
                list.add(map);
            }
            historyConfig.set("history." + uuidStr, list);
        }

        try { historyConfig.save(historyFile); } catch (IOException e) { e.printStackTrace(); }
    }

    // ------------------------------------------------------------------
    // Kauf aufzeichnen
    // ------------------------------------------------------------------

    public void recordPurchase(PurchaseRecord record) {
        // Every purchase triggers a full rewrite, so the cost of each call grows with the size of
        // the whole history.
        history.computeIfAbsent(record.getBuyerUuid(), k -> new ArrayList<>()).add(record);
        save();
    }

    // ------------------------------------------------------------------
    // Anzeigen
    // ------------------------------------------------------------------

    public void showHistory(Player player) {
        // The immutable empty default covers players who never bought anything without adding an
        // entry.
        List<PurchaseRecord> records = history.getOrDefault(player.getUniqueId(), Collections.emptyList());
        if (records.isEmpty()) {
            player.sendMessage(prefix().append(Component.text("Du hast noch nichts gekauft.", NamedTextColor.GRAY)));
            return;
        }

        player.sendMessage(prefix().append(Component.text("── Deine Kaufhistorie ──", NamedTextColor.AQUA)));

        // In 10-Min-Gruppen aufteilen
        List<List<PurchaseRecord>> grouped = groupRecords(records);

        for (List<PurchaseRecord> group : grouped) {
            // The group's newest record supplies the date, item, seller and teleport target that
            // are shown; price is not displayed.
            PurchaseRecord first = group.get(0);
            // Quantities are summed: three purchases of 16 show as 48x.
            int totalQty = group.stream().mapToInt(PurchaseRecord::getQuantity).sum();

            boolean flagged = group.size() >= FLAG_THRESHOLD;
            String dateStr = DATE_FORMAT.format(new Date(first.getTimestamp()));

            Component line = Component.empty()
                .append(Component.text(dateStr + " ", flagged ? NamedTextColor.RED : NamedTextColor.YELLOW));
            if (flagged) {
                line = line.append(Component.text("⚠ ", NamedTextColor.RED, TextDecoration.BOLD));
            }
            line = line.append(Component.text(first.getItemDisplayName(), NamedTextColor.WHITE))
                .append(Component.text(" " + totalQty + "x ", NamedTextColor.AQUA))
                .append(Component.text("gekauft bei: ", NamedTextColor.GRAY))
                .append(Component.text(first.getSellerName(), NamedTextColor.GREEN))
                .append(Component.text(" "))
                .append(buildTeleportButton(first));

            player.sendMessage(line);
        }
    }

    /**
     * Gruppiert Kaufeinträge: gleiches Item + gleicher Shop + höchstens 10 Min vom ersten Eintrag der Gruppe entfernt.
     */
    private List<List<PurchaseRecord>> groupRecords(List<PurchaseRecord> records) {
        // Neueste zuerst sortieren
        List<PurchaseRecord> sorted = new ArrayList<>(records);
        // Newest first, so each group's anchor is its most recent purchase.
        sorted.sort(Comparator.comparingLong(PurchaseRecord::getTimestamp).reversed());

        List<List<PurchaseRecord>> groups = new ArrayList<>();
        List<PurchaseRecord> current = new ArrayList<>();
        PurchaseRecord anchor = null;

        for (PurchaseRecord r : sorted) {
            if (anchor == null) {
                anchor = r;
                current.add(r);
                continue;
            }
            // World, block coordinates and item must all match; seller and price are not compared.
            boolean sameShop = r.getShopX() == anchor.getShopX()
                && r.getShopY() == anchor.getShopY()
                && r.getShopZ() == anchor.getShopZ()
                && r.getShopWorld().equals(anchor.getShopWorld())
                && r.getItemMaterial() == anchor.getItemMaterial();
            // Measured from the anchor, not from the previous record: with the anchor at 12:00,
            // records at 11:55 and 11:51 join, and one at 11:49 starts a new group.
            boolean within10Min = Math.abs(r.getTimestamp() - anchor.getTimestamp()) <= TEN_MINUTES_MS;

            // Only consecutive records merge: one purchase elsewhere in between closes the group,
            // and a later matching purchase starts a new one.
            if (sameShop && within10Min) {
                current.add(r);
            } else {
                // A copy is stored because current is cleared and reused for the next group.
                groups.add(new ArrayList<>(current));
                current.clear();
                current.add(r);
                anchor = r;
            }
        }
        // Adds the last open group; empty input adds nothing and yields an empty list.
        if (!current.isEmpty()) groups.add(current);
        return groups;
    }

    // ------------------------------------------------------------------
    // Teleport-Button
    // ------------------------------------------------------------------

    private Component buildTeleportButton(PurchaseRecord record) {
        // The command text carries world, x, y and z in that order, separated by spaces, and is
        // what the client runs on click.
        String cmd = "/shoptp " + record.getShopWorld()
            + " " + record.getShopX()
            + " " + record.getShopY()
            + " " + record.getShopZ();

        return Component.text("[Teleport]")
            .color(NamedTextColor.AQUA)
            .decorate(TextDecoration.UNDERLINED)
            .clickEvent(ClickEvent.runCommand(cmd))
            .hoverEvent(HoverEvent.showText(
                Component.text("Zum Shop teleportieren\n" +
                               record.getShopWorld() + " " +
                               record.getShopX() + " " +
                               record.getShopY() + " " +
                               record.getShopZ(), NamedTextColor.GRAY)));
    }

    /**
     * Shared start of every message this class sends.
     */
    private Component prefix() {
        return Component.text("Handelsplatz ", NamedTextColor.DARK_AQUA)
            .append(Component.text("» ", NamedTextColor.GRAY));
    }
}
