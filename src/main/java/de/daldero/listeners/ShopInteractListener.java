package de.daldero.listeners;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.PurchaseRecord;
import de.daldero.model.Shop;
import de.daldero.utils.ShopUtils;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles player interactions with FortBlock-Shop signs.
 * Processes buying logic, checks economy, and moves items.
 */
public class ShopInteractListener implements Listener {

    private final DaldeRoPlugin plugin;

    public ShopInteractListener(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // Only care about clicks on blocks
        if (event.getClickedBlock() == null) return;

        Block block = event.getClickedBlock();
        Player player = event.getPlayer();

        // Check if the clicked block is a registered shop sign
        Shop shop = plugin.getShopManager().getShopBySign(block.getLocation());
        if (shop == null) return;

        // Prevent default sign interaction
        event.setCancelled(true);

        // Buy on a right-click with the main hand only: a right-click may fire once for each hand
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) return;

        // ── Economy check ─────────────────────────────────────────────────────
        if (!plugin.getEconomyManager().isAvailable()) {
            player.sendMessage(ShopUtils.msg(plugin, "shop-world-not-allowed")
                + " (Economy nicht verfügbar)");
            return;
        }

        // ── Owner cannot buy from own shop ────────────────────────────────────
        if (player.getUniqueId().equals(shop.getOwnerUuid())) {
            player.sendMessage(ShopUtils.msg(plugin, "shop-owner-cannot-buy"));
            return;
        }

        // ── Item must be known ────────────────────────────────────────────────
        if (!shop.isItemKnown() || shop.getItemMaterial() == null ||
                shop.getItemMaterial() == Material.AIR) {
            player.sendMessage("§cDieser Shop hat noch kein Item gesetzt.");
            return;
        }

        // ── Chest must still exist ────────────────────────────────────────────
        Block chestBlock = shop.getChestLocation().getBlock();
        if (!(chestBlock.getState() instanceof Chest chest)) {
            player.sendMessage("§cDie Truhe dieses Shops ist nicht mehr vorhanden.");
            return;
        }

        // ── Check stock ───────────────────────────────────────────────────────
        Inventory chestInv = chest.getInventory();
        int available = countItem(chestInv, shop.getItemMaterial());
        if (available < shop.getQuantity()) {
            player.sendMessage(ShopUtils.msg(plugin, "shop-sold-out"));
            setSoldOutState(shop, true);
            return;
        }

        // ── Check player funds ────────────────────────────────────────────────
        double price = shop.getPrice();
        if (!plugin.getEconomyManager().has(player, price)) {
            player.sendMessage(ShopUtils.msgPlaceholders(plugin, "shop-not-enough-money",
                "{price}", plugin.getEconomyManager().format(price)));
            return;
        }

        // ── Perform transaction ───────────────────────────────────────────────

        // 1. Take money from buyer
        boolean withdrawn = plugin.getEconomyManager().withdraw(player, price);
        if (!withdrawn) {
            player.sendMessage("§cFehler beim Abbuchen des Geldes.");
            return;
        }

        // 2. Remove item stack(s) from chest
        removeItems(chestInv, shop.getItemMaterial(), shop.getQuantity());

        // 3. Pay owner
        plugin.getEconomyManager().deposit(
            plugin.getServer().getOfflinePlayer(shop.getOwnerUuid()),
            price
        );

        // 4. Give items to buyer
        giveItems(player, shop.getItemMaterial(), shop.getQuantity());

        // 5. Log the purchase
        Location chestLoc = shop.getChestLocation();
        PurchaseRecord record = new PurchaseRecord(
                System.currentTimeMillis(),
                player.getUniqueId(),
                shop.getOwnerUuid(),
                shop.getOwnerName(),
                shop.getItemMaterial(),
                shop.getQuantity(),
                price,
                chestLoc.getWorld().getName(),
                chestLoc.getBlockX(),
                chestLoc.getBlockY(),
                chestLoc.getBlockZ()
        );
        plugin.getPurchaseHistoryManager().recordPurchase(record);

        // 6. Messages
        player.sendMessage(ShopUtils.msgPlaceholders(plugin, "shop-bought",
            "{amount}", String.valueOf(shop.getQuantity()),
            "{item}", shop.getItemDisplayName(),
            "{price}", plugin.getEconomyManager().format(price)));

        // 7. Check and update sold-out state
        int remaining = countItem(chestInv, shop.getItemMaterial());
        if (remaining < shop.getQuantity()) {
            setSoldOutState(shop, true);
        }
    }

    /**
     * Sets the sold out state and updates sign, hologram and particles.
     */
    private void setSoldOutState(Shop shop, boolean soldOut) {
        if (shop.isSoldOut() == soldOut) return;
        shop.setSoldOut(soldOut);
        plugin.getShopManager().save();

        // Update sign
        Block signBlock = shop.getSignLocation().getBlock();
        if (signBlock.getState() instanceof Sign sign) {
            if (soldOut) {
                ShopUtils.setSignLinesRed(sign);
            } else {
                ShopUtils.setSignLinesNormal(sign);
            }
        }

        // Update hologram
        plugin.getHologramManager().setSoldOut(shop, soldOut);

        // Start particles
        if (soldOut) {
            startSoldOutParticles(shop);
        }
    }

    /**
     * Starts a repeating particle task for a sold-out shop.
     */
    private void startSoldOutParticles(Shop shop) {
        int count = plugin.getConfig().getInt("particles.count", 15);
        int interval = plugin.getConfig().getInt("particles.interval", 15);

        // Repeating task; cancels itself once the shop is no longer sold out or after 200 runs
        new BukkitRunnable() {
            int iterations = 0;

            @Override
            public void run() {
                if (!shop.isSoldOut() || iterations > 200) {
                    cancel();
                    return;
                }

                // Check if chest still exists
                Block chestBlock = shop.getChestLocation().getBlock();
                if (!ShopUtils.isChest(chestBlock)) {
                    cancel();
                    return;
                }

                Location center = shop.getChestLocation().clone().add(0.5, 1.1, 0.5);

                // Red dust particles
                center.getWorld().spawnParticle(
                    Particle.DUST,
                    center,
                    count,
                    0.3, 0.1, 0.3,
                    0.05,
                    new Particle.DustOptions(Color.RED, 1.2f)
                );

                // Dark red dust particles
                center.getWorld().spawnParticle(
                    Particle.DUST,
                    center,
                    count / 2,
                    0.1, 0.4, 0.1,
                    0.08,
                    new Particle.DustOptions(Color.fromRGB(180, 0, 0), 1.0f)
                );

                iterations++;
            }
        }.runTaskTimer(plugin, 0L, interval);
    }

    /**
     * Counts how many items of a given material are in an inventory.
     */
    private int countItem(Inventory inv, Material mat) {
        int count = 0;
        for (ItemStack item : inv.getContents()) {
            if (item != null && item.getType() == mat) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Removes a specified quantity of items from an inventory.
     */
    private void removeItems(Inventory inv, Material mat, int amount) {
        int remaining = amount;
        ItemStack[] contents = inv.getContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() != mat) continue;
            if (item.getAmount() <= remaining) {
                remaining -= item.getAmount();
                contents[i] = null;
            } else {
                item.setAmount(item.getAmount() - remaining);
                remaining = 0;
            }
        }
        inv.setContents(contents);
    }

    /**
     * Gives items to a player, dropping excess on the ground if inventory is full.
     */
    private void giveItems(Player player, Material mat, int amount) {
        int remaining = amount;
        while (remaining > 0) {
            int give = Math.min(remaining, mat.getMaxStackSize());
            ItemStack stack = new ItemStack(mat, give);
            // Try to add to inventory; drop remainder on ground
            player.getInventory().addItem(stack).forEach((slot, leftover) -> {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            });
            remaining -= give;
        }
    }
}
