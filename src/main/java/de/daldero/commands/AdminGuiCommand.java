/*
 * Implements /shopadmin. After checking that the sender is a player with daldero.admin, it opens a
 * 54-slot inventory that lists shops in ShopManager order, 45 per page, with arrow buttons in
 * slots 45 and 53. openGui is public so a page can be reopened by number; it clamps the number and
 * writes the 1-based page and the page count into the title. Each shop item shows the shop's
 * material, or a chest when the item is unknown. The item is named after the owner, and its lore
 * gives world, block position, quantity, item and formatted price.
 */
package de.daldero.commands;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.Shop;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * /shopadmin – paged GUI of all shops. AdminGuiListener handles its clicks and reads the page back
 * from the "[page/pages]" at the end of the title.
 */
public class AdminGuiCommand implements CommandExecutor {

    /**
     * Shop slots per page: the first five rows, leaving the bottom row for the arrows.
     */
    private static final int PER_PAGE = 45;

    private final DaldeRoPlugin plugin;

    public AdminGuiCommand(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Nur Spieler können diesen Befehl benutzen.");
            return true;
        }
        if (!player.hasPermission("daldero.admin")) {
            player.sendMessage(Component.text("FortBlock-Shop ", NamedTextColor.DARK_AQUA)
                .append(Component.text("» Keine Berechtigung.", NamedTextColor.RED)));
            return true;
        }
        // The command always opens the first page.
        openGui(player, 0);
        return true;
    }

    /** Opens the given page (0-based); a page outside the existing ones is clamped. */
    public void openGui(Player player, int page) {
        List<Shop> shops = plugin.getShopManager().getAllShops();
        // Ceiling division with a floor of one page, so an empty registry still shows 1/1.
        // Example: 47 shops give (47 + 44) / 45 = 2 pages.
        int pages = Math.max(1, (shops.size() + PER_PAGE - 1) / PER_PAGE);
        // Clamps to 0..pages-1, so page -1 opens the first page and any page past the end opens
        // the last.
        page = Math.max(0, Math.min(page, pages - 1));

        Inventory inv = plugin.getServer().createInventory(null, 54,
            Component.text("FortBlock-Shop Admin [" + (page + 1) + "/" + pages + "]", NamedTextColor.DARK_AQUA));
        // Slot s of page p shows shop p*45+s. The loop stops early on the last page, so with 47
        // shops page 2 fills only slots 0 and 1.
        for (int slot = 0; slot < PER_PAGE && page * PER_PAGE + slot < shops.size(); slot++) {
            inv.setItem(slot, shopItem(shops.get(page * PER_PAGE + slot)));
        }
        // Both arrows are placed on every page, including the first and the last.
        inv.setItem(45, named(new ItemStack(Material.ARROW), Component.text("« Vorherige Seite", NamedTextColor.YELLOW), List.of()));
        inv.setItem(53, named(new ItemStack(Material.ARROW), Component.text("Nächste Seite »", NamedTextColor.YELLOW), List.of()));
        player.openInventory(inv);
    }

    private ItemStack shopItem(Shop shop) {
        Location loc = shop.getChestLocation();
        // A shop whose item is not known shows as a chest, like the '?' signs in the admin test.
        ItemStack item = new ItemStack(shop.isItemKnown() ? shop.getItemMaterial() : Material.CHEST);
        return named(item, Component.text(shop.getOwnerName(), NamedTextColor.YELLOW), List.of(
            Component.text("Welt: " + loc.getWorld().getName(), NamedTextColor.GRAY),
            Component.text("Position: " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ(), NamedTextColor.GRAY),
            Component.text("Menge: " + shop.getQuantity() + "x " + shop.getItemDisplayName(), NamedTextColor.GRAY),
            Component.text("Preis: " + plugin.getEconomyManager().format(shop.getPrice()), NamedTextColor.GRAY),
            Component.text("Linksklick: Teleport, Shift+Rechtsklick: Löschen", NamedTextColor.DARK_GRAY)));
    }

    /**
     * The meta is changed and written back with setItemMeta; without that write the item keeps no
     * name or lore.
     */
    private static ItemStack named(ItemStack item, Component name, List<Component> lore) {
        ItemMeta meta = item.getItemMeta();
        meta.displayName(name);
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
