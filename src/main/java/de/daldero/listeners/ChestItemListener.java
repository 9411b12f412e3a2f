package de.daldero.listeners;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.Shop;
import de.daldero.utils.ShopUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Detects when a shop owner puts items into their linked chest.
 * When the item is not yet known to the plugin and the chest contains items,
 * the shop sign is updated and the hologram is spawned.
 */
public class ChestItemListener implements Listener {

    private final DaldeRoPlugin plugin;

    public ChestItemListener(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * When a player opens a shop chest, block non-authorized access.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        InventoryHolder holder = event.getInventory().getHolder();
        if (holder instanceof DoubleChest doubleChest) holder = shopSide(doubleChest);
        if (!(holder instanceof Chest chest)) return;

        Block block = chest.getBlock();
        Shop shop = plugin.getShopManager().getShopByChest(block.getLocation());
        if (shop == null) return;

        // Allow only the owner or players with bypass permission to open shop chests
        if (!player.getUniqueId().equals(shop.getOwnerUuid())
                && !player.hasPermission("daldero.bypass")) {
            event.setCancelled(true);
            player.sendMessage(ShopUtils.msg(plugin, "shop-no-permission-break"));
        }
    }

    /**
     * When the owner closes their shop chest, check items:
     *   - Detect item type if not yet known
     *   - Update sign and hologram
     *   - Update sold-out state
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        InventoryHolder holder = event.getInventory().getHolder();
        if (holder instanceof DoubleChest doubleChest) holder = shopSide(doubleChest);
        if (!(holder instanceof Chest chest)) return;

        Block block = chest.getBlock();
        Shop shop = plugin.getShopManager().getShopByChest(block.getLocation());
        if (shop == null) return;

        // Only process for the owner or players with bypass permission
        if (!player.getUniqueId().equals(shop.getOwnerUuid())
                && !player.hasPermission("daldero.bypass")) return;

        if (!shop.isItemKnown()) {
            // Try to detect item
            Material detected = detectFirstItem(event.getInventory());
            if (detected != null && detected != Material.AIR) {
                shop.setItemMaterial(detected);
                shop.setItemKnown(true);
                plugin.getShopManager().save();

                // Update sign line 3
                Block signBlock = shop.getSignLocation().getBlock();
                if (signBlock.getState() instanceof Sign sign) {
                    sign.getSide(Side.FRONT)
                        .line(3, Component.text(shop.getItemDisplayName())
                            .color(NamedTextColor.BLACK));
                    sign.update();
                }

                // Spawn hologram
                plugin.getHologramManager().spawnHologram(shop);

                player.sendMessage(ShopUtils.msgPlaceholders(plugin, "shop-item-set",
                        "{item}", shop.getItemDisplayName()));
            }
        } else {
            // Item already known — update sold-out state
            checkSoldOutState(shop, event.getInventory());
        }
    }

    /**
     * Check if the shop is sold out and update the sign and hologram.
     */
    private void checkSoldOutState(Shop shop, Inventory inv) {
        int count = 0;
        for (ItemStack item : inv.getContents()) {
            if (item != null && item.getType() == shop.getItemMaterial()) {
                count += item.getAmount();
            }
        }

        boolean nowSoldOut = count < shop.getQuantity();
        if (nowSoldOut == shop.isSoldOut()) return; // No change

        shop.setSoldOut(nowSoldOut);
        plugin.getShopManager().save();

        // Update sign lines
        Block signBlock = shop.getSignLocation().getBlock();
        if (signBlock.getState() instanceof Sign sign) {
            if (nowSoldOut) {
                ShopUtils.setSignLinesRed(sign);
            } else {
                ShopUtils.setSignLinesNormal(sign);
            }
        }

        // Update hologram
        plugin.getHologramManager().setSoldOut(shop, nowSoldOut);
    }

    /**
     * The half of a double chest that is a shop chest, else its left half.
     */
    private InventoryHolder shopSide(DoubleChest doubleChest) {
        InventoryHolder right = doubleChest.getRightSide();
        return right instanceof Chest chest
                && plugin.getShopManager().getShopByChest(chest.getBlock().getLocation()) != null
                ? right : doubleChest.getLeftSide();
    }

    private Material detectFirstItem(Inventory inv) {
        for (ItemStack item : inv.getContents()) {
            if (item != null && item.getType() != Material.AIR) {
                return item.getType();
            }
        }
        return null;
    }
}
