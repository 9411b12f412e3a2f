package de.daldero.listeners;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.Shop;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.InventoryHolder;

/**
 * Handles clicks inside admin GUI inventories.
 *
 * Controls:
 *  - Left click on a shop entry → teleport to shop chest
 *  - Shift+Right click          → delete shop
 *  - Click on slot 45 (prev)    → previous page
 *  - Click on slot 53 (next)    → next page
 */
public class AdminGuiListener implements Listener {

    private final DaldeRoPlugin plugin;

    public AdminGuiListener(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String titlePlain = PlainTextComponentSerializer.plainText()
                .serialize(event.getView().title());

        // Only handle our admin GUI
        if (!titlePlain.contains("FortBlock-Shop") || !titlePlain.contains("Admin")) return;

        // Containers placed in the world or carried by entities can be renamed to any title
        InventoryHolder holder = event.getView().getTopInventory().getHolder();
        if (holder instanceof BlockInventoryHolder
                || holder instanceof DoubleChest
                || holder instanceof Entity) return;

        event.setCancelled(true);

        int slot = event.getRawSlot();

        // Ignore clicks outside of the inventory
        if (slot < 0 || slot >= 54) return;

        // Parse current page from title (title shows it 1-based, used here 0-based)
        int page = parsePage(titlePlain) - 1;

        // Navigation buttons
        if (slot == 45) {
            plugin.getAdminGuiCommand().openGui(player, page - 1);
            return;
        }
        if (slot == 53) {
            plugin.getAdminGuiCommand().openGui(player, page + 1);
            return;
        }

        // Ignore control row clicks otherwise
        if (slot >= 45) return;

        // Build shop list
        List<Shop> shops = new ArrayList<>(plugin.getShopManager().getAllShops());
        int perPage = 45;
        int index = page * perPage + slot;

        if (index < 0 || index >= shops.size()) return;

        Shop shop = shops.get(index);

        if (event.isShiftClick() && event.isRightClick()) {
            // Shift + right-click: delete the shop
            plugin.getHologramManager().removeHologram(shop);
            plugin.getShopManager().removeShop(shop);

            player.sendMessage(Component.text("FortBlock-Shop ", NamedTextColor.DARK_AQUA)
                    .append(Component.text("» Shop von ", NamedTextColor.GRAY))
                    .append(Component.text(shop.getOwnerName(), NamedTextColor.YELLOW))
                    .append(Component.text(" wurde gelöscht.", NamedTextColor.GREEN)));

            // Refresh GUI
            plugin.getAdminGuiCommand().openGui(player, page);
            return;
        }

        if (event.isLeftClick()) {
            // Teleport player to shop chest
            player.closeInventory();

            World world = plugin.getServer().getWorld(shop.getChestLocation().getWorld().getName());
            if (world == null) {
                player.sendMessage(
                        Component.text("FortBlock-Shop ", NamedTextColor.DARK_AQUA)
                                .append(Component.text("» Welt nicht geladen.", NamedTextColor.RED))
                );
                return;
            }

            Location loc = shop.getChestLocation().clone().add(0.5, 1.0, 0.5);
            player.teleport(loc);

            player.sendMessage(Component.text("FortBlock-Shop ", NamedTextColor.DARK_AQUA)
                    .append(Component.text("» Zu Shop von ", NamedTextColor.GRAY))
                    .append(Component.text(shop.getOwnerName(), NamedTextColor.YELLOW))
                    .append(Component.text(" teleportiert.", NamedTextColor.GREEN)));
        }
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private int parsePage(String title) {
        try {
            int start = title.lastIndexOf('[');
            int slash = title.lastIndexOf('/');
            if (start < 0 || slash < 0) return 1;
            String numStr = title.substring(start + 1, slash).trim();
            return Integer.parseInt(numStr);
        } catch (Exception e) {
            return 1;
        }
    }
}
