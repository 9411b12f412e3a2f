/*
 * Turns a sign whose first line is the placing player's own name into a shop. It checks the world,
 * the permission, a positive quantity and a non-negative price, then finds an adjacent chest that
 * no shop uses yet, registers a Shop and rewrites the four sign lines in a fixed colored format.
 * An item name that matches no material, or "?", registers the shop with AIR and itemKnown false;
 * ChestItemListener sets the item later when the owner closes the chest. A hologram is spawned
 * here only when the item is already known.
 */
package de.daldero.listeners;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.Shop;
import de.daldero.utils.ShopUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Listens for shop sign creation.
 *
 * A valid shop sign requires:
 * - Line 0: the creating player's name
 * - Line 1: quantity (Integer)
 * - Line 2: price (Double)
 * - Line 3: item name or "?"
 *
 * The sign must be placed next to a chest.
 */
public class SignCreateListener implements Listener {

    private final DaldeRoPlugin plugin;

    public SignCreateListener(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        Block signBlock = event.getBlock();

        // plain() turns a missing line into "" and trims the rest, so the checks below never see
        // null or surrounding spaces.
        String line0 = plain(event.line(0));
        String line1 = plain(event.line(1));
        String line2 = plain(event.line(2));
        String line3 = plain(event.line(3));

        if (line0.isBlank()) return;

        // Only treat the sign as a shop sign if the first line is the player's own name
        if (!line0.equalsIgnoreCase(player.getName())) return;

        // ── World check ───────────────────────────────────────────────────────
        if (!plugin.getShopManager().isAllowedWorld(signBlock.getWorld().getName())) {
            player.sendMessage(ShopUtils.msg(plugin, "shop-world-not-allowed"));
            return;
        }

        // ── Permission check ──────────────────────────────────────────────────
        if (!player.hasPermission("daldero.create")) {
            player.sendMessage(ShopUtils.msg(plugin, "shop-no-permission-break"));
            return;
        }

        // ── Validate quantity ─────────────────────────────────────────────────
        if (!ShopUtils.isInteger(line1)) {
            player.sendMessage(ShopUtils.msg(plugin, "sign-format-hint"));
            return;
        }
        int quantity = Integer.parseInt(line1);
        // Zero and negative quantities are refused, so each purchase moves at least one item; "0"
        // passes the integer check but stops here.
        if (quantity <= 0) {
            player.sendMessage(ShopUtils.msg(plugin, "sign-format-hint"));
            return;
        }

        // ── Validate price ────────────────────────────────────────────────────
        if (!ShopUtils.isDouble(line2)) {
            player.sendMessage(ShopUtils.msg(plugin, "sign-format-hint"));
            return;
        }
        double price = Double.parseDouble(line2);
        // A price of 0 is accepted, which allows free shops, while any negative price is refused.
        if (price < 0) {
            player.sendMessage(ShopUtils.msg(plugin, "sign-format-hint"));
            return;
        }

        // ── Find adjacent chest ───────────────────────────────────────────────
        Block chestBlock = ShopUtils.findAdjacentChest(signBlock);
        // With no chest next to the sign, the method returns without a message and the sign stays
        // ordinary text.
        if (chestBlock == null) {
            return;
        }

        // ── Check if chest is already registered ─────────────────────────────
        if (plugin.getShopManager().getShopByChest(chestBlock.getLocation()) != null) {
            // Only one shop may exist per chest, looked up by the chest block's location.
            player.sendMessage(ShopUtils.msg(plugin, "sign-format-hint") + " (Truhe bereits registriert)");
            return;
        }

        // ── Determine item ────────────────────────────────────────────────────
        Material itemMaterial = null;
        boolean itemKnown = false;

        if (!line3.equals("?")) {
            // Try to match a material from the line text
            Material mat = Material.matchMaterial(line3.toUpperCase().replace(" ", "_"));
            if (mat != null && mat != Material.AIR) {
                itemMaterial = mat;
                itemKnown = true;
            }
        }

        // ── Create shop ───────────────────────────────────────────────────────
        Shop shop = new Shop(
            player.getUniqueId(),
            player.getName(),
            chestBlock.getLocation(),
            signBlock.getLocation(),
            itemMaterial != null ? itemMaterial : Material.AIR,
            itemKnown,
            quantity,
            price
        );

        // The shop is registered before the sign lines are rewritten, and the new lines are set on
        // the event so the sign is saved with the formatted text.
        plugin.getShopManager().registerShop(shop);

        // ── Format sign lines ─────────────────────────────────────────────────
        event.line(0, Component.text(player.getName()).color(NamedTextColor.DARK_GREEN));
        event.line(1, Component.text(quantity + "x").color(NamedTextColor.BLACK));
        event.line(2, Component.text(plugin.getEconomyManager().format(price)).color(NamedTextColor.DARK_BLUE));

        if (itemKnown) {
            event.line(3, Component.text(shop.getItemDisplayName()).color(NamedTextColor.BLACK));
        } else {
            event.line(3, Component.text("?").color(NamedTextColor.GRAY));
        }

        // ── Spawn hologram if item known ──────────────────────────────────────
        if (itemKnown) {
            // Defer hologram spawn by 2 ticks so sign is fully placed
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                plugin.getHologramManager().spawnHologram(shop);
            }, 2L);
        }

        player.sendMessage(ShopUtils.msg(plugin, "shop-created"));
    }

    private String plain(Component c) {
        if (c == null) return "";
        return PlainTextComponentSerializer.plainText().serialize(c).trim();
    }
}
