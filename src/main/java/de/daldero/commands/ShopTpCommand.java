/*
 * Handles /shoptp. A player gives a world name and three integer block coordinates; the command
 * finds the shop whose chest is at that block and teleports the player onto the top centre of the
 * chest. Every failure (non-player sender, bad arguments, unloaded world, no shop there) ends with
 * a prefixed reply and returns true, so Bukkit never prints the usage text.
 */
package de.daldero.commands;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.Shop;
import de.daldero.utils.ShopUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /shoptp <world> <x> <y> <z> – the target of the [Teleport] button in the purchase history:
 * teleports above the shop chest registered at that block.
 */
public class ShopTpCommand implements CommandExecutor {

    private final DaldeRoPlugin plugin;

    public ShopTpCommand(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Nur Spieler können diesen Befehl benutzen.");
            return true;
        }
        // Only the argument count and the integer form are checked, and extra arguments are
        // ignored. "world x" fails here with the usage text.
        if (args.length < 4 || !ShopUtils.isInteger(args[1]) || !ShopUtils.isInteger(args[2])
                || !ShopUtils.isInteger(args[3])) {
            reply(player, "Benutze: /shoptp <Welt> <x> <y> <z>", NamedTextColor.GRAY);
            return true;
        }
        World world = plugin.getServer().getWorld(args[0]);
        if (world == null) {
            reply(player, "Welt '" + args[0] + "' ist nicht geladen.", NamedTextColor.RED);
            return true;
        }
        // ShopManager compares the world name and the block coordinates, so whole-number
        // coordinates are enough.
        Shop shop = plugin.getShopManager().getShopByChest(new Location(world,
            Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
        if (shop == null) {
            reply(player, "An dieser Position ist kein Shop.", NamedTextColor.RED);
            return true;
        }
        // add changes the Location it is called on, so it works on a clone. +0.5 on x and z
        // centres the player and +1 puts the feet on the chest top: chest 10 64 10 gives 10.5 65.0
        // 10.5.
        player.teleport(shop.getChestLocation().clone().add(0.5, 1.0, 0.5));
        reply(player, "Zu Shop von " + shop.getOwnerName() + " teleportiert.", NamedTextColor.GREEN);
        return true;
    }

    /**
     * Every reply shares the dark-aqua "FortBlock-Shop »" prefix; only the text colour varies.
     */
    private void reply(Player player, String text, NamedTextColor color) {
        player.sendMessage(Component.text("FortBlock-Shop ", NamedTextColor.DARK_AQUA)
            .append(Component.text("» ", NamedTextColor.GRAY))
            .append(Component.text(text, color)));
    }
}
