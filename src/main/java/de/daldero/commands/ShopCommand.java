/*
 * Runs the /shop command and its tab completion on a Bukkit server. onCommand branches on the
 * first argument. "world" goes to the admin-only world management, which the console can also use;
 * every other input first needs a player standing in an allowed world and then goes to create,
 * delete, buy, list or a teleport by shop name. Shop points and slot limits are read and changed
 * through the plugin's shop location manager, allowed worlds through its shop manager, and money
 * through its economy manager. Buying capacity, either directly or by creating past the limit,
 * withdraws the configured extra cost before the player's limit is raised.
 */
package de.daldero.commands;

import de.daldero.DaldeRoPlugin;
import de.daldero.model.ShopLocationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /shop – Hauptbefehl des DaldeRo Plugins.
 *
 * /shop                    → Hilfe
 * /shop <Name>             → Teleport zum Shop-Punkt (nur in erlaubten Welten)
 * /shop create <Name>      → Neuen Shop-Punkt setzen (über dem Limit gegen Bezahlung)
 * /shop delete <Name>      → Shop-Punkt löschen
 * /shop buy                → weiteren Shop-Slot kaufen
 * /shop list               → Eigene Shop-Punkte anzeigen
 * /shop world add <World>  → Welt erlauben (Admin)
 * /shop world del <World>  → Welt entfernen (Admin)
 */
public class ShopCommand implements CommandExecutor, TabCompleter {

    private static final List<String> ADMIN_SUBS = List.of("world");

    /**
     * Set once in the constructor; every handler reaches the three managers and the server through
     * it.
     */
    private final DaldeRoPlugin plugin;

    public ShopCommand(DaldeRoPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Every path returns true, so Bukkit never falls back to printing the command's usage line;
     * each handler reports bad input with its own message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (sender instanceof Player p) {
                sendHelp(p);
            } else {
                sender.sendMessage("Benutze: /shop <Name|create|delete|buy|list|world>");
            }
            return true;
        }

        // Only the copy used for matching is lower-cased, so "CREATE" selects create, while the
        // teleport branch still receives args[0] exactly as typed.
        String sub = args[0].toLowerCase();

        // Admin-Unterbefehle
        if (sub.equals("world")) {
            // The admin permission guards only the world subcommand; no permission is checked here
            // for the player subcommands.
            if (!sender.hasPermission("daldero.admin")) {
                sender.sendMessage(prefix().append(Component.text("Keine Berechtigung.", NamedTextColor.RED)));
                return true;
            }
            handleWorld(sender, args);
            return true;
        }

        // Spieler-Befehle
        if (!(sender instanceof Player player)) {
            // The console reaches this point for any first argument other than "world".
            sender.sendMessage("Nur Spieler können diesen Befehl benutzen.");
            return true;
        }

        // Weltcheck (außer /shop world)
        if (!plugin.getShopManager().isAllowedWorld(player.getWorld().getName())) {
            player.sendMessage(prefix().append(Component.text(
                "Dieser Befehl ist in dieser Welt nicht verfügbar.", NamedTextColor.RED)));
            return true;
        }

        // Because the allowed-world check runs first, create, delete, buy, list and teleport all
        // need the player to stand in an allowed world. A first argument that matches no
        // subcommand is treated as a shop name, so a shop named "list" or "buy" cannot be reached
        // by teleport.
        switch (sub) {
            case "create" -> handleCreate(player, args);
            case "delete" -> handleDelete(player, args);
            case "buy"    -> handleBuy(player);
            case "list"   -> handleList(player);
            default        -> handleTeleport(player, args[0]);
        }
        return true;
    }

    // ───────────────────────────────────────────────────────────
    //  /shop world add|del <World>
    // ───────────────────────────────────────────────────────────
    private void handleWorld(CommandSender sender, String[] args) {
        // args: [world, add/del, WeltName]
        if (args.length == 2 && args[1].equalsIgnoreCase("list")) {
            // The list is shown only with exactly two arguments. "/shop world list foo" has three
            // arguments, so action becomes "list" and falls through to the usage message in the
            // default branch.
            sender.sendMessage(prefix().append(Component.text("Erlaubte Welten: "
                + String.join(", ", plugin.getShopManager().getAllowedWorlds()), NamedTextColor.AQUA)));
            return;
        }
        if (args.length < 3) {
            // Otherwise, with fewer than three arguments, a help block is shown, including for
            // "add" or "del" given without a world name.
            sender.sendMessage(prefix().append(Component.text("── Welten-Verwaltung ──", NamedTextColor.AQUA)));
            sender.sendMessage(Component.text("  /shop world add <Weltname>", NamedTextColor.YELLOW)
                .append(Component.text(" – Welt erlauben", NamedTextColor.GRAY)));
            sender.sendMessage(Component.text("  /shop world del <Weltname>", NamedTextColor.YELLOW)
                .append(Component.text(" – Welt entfernen", NamedTextColor.GRAY)));
            sender.sendMessage(Component.text("  /shop world list", NamedTextColor.YELLOW)
                .append(Component.text(" – Alle erlaubten Welten", NamedTextColor.GRAY)));
            return;
        }
        // The action is lower-cased for matching, but the world name is passed to the manager
        // exactly as typed.
        String action    = args[1].toLowerCase();
        String worldName = args[2];

        switch (action) {
            case "add" -> {
                // A false result from addAllowedWorld is reported as the world already being
                // allowed.
                boolean added = plugin.getShopManager().addAllowedWorld(worldName);
                if (added) {
                    sender.sendMessage(prefix()
                        .append(Component.text("Welt '", NamedTextColor.GREEN))
                        .append(Component.text(worldName, NamedTextColor.YELLOW))
                        .append(Component.text("' wurde zu den erlaubten Welten hinzugefügt.", NamedTextColor.GREEN)));
                } else {
                    sender.sendMessage(prefix()
                        .append(Component.text("Welt '", NamedTextColor.RED))
                        .append(Component.text(worldName, NamedTextColor.YELLOW))
                        .append(Component.text("' ist bereits erlaubt.", NamedTextColor.RED)));
                }
            }
            // "del", "delete" and "remove" all remove a world, and a false result is reported as
            // the world not being in the list.
            case "del", "delete", "remove" -> {
                boolean removed = plugin.getShopManager().removeAllowedWorld(worldName);
                if (removed) {
                    sender.sendMessage(prefix()
                        .append(Component.text("Welt '", NamedTextColor.GREEN))
                        .append(Component.text(worldName, NamedTextColor.YELLOW))
                        .append(Component.text("' wurde aus den erlaubten Welten entfernt.", NamedTextColor.GREEN)));
                } else {
                    sender.sendMessage(prefix()
                        .append(Component.text("Welt '", NamedTextColor.RED))
                        .append(Component.text(worldName, NamedTextColor.YELLOW))
                        .append(Component.text("' war nicht in der Liste.", NamedTextColor.RED)));
                }
            }
            default -> sender.sendMessage(prefix()
                .append(Component.text("Benutze: /shop world add|del <Weltname>", NamedTextColor.GRAY)));
        }
    }

    // ───────────────────────────────────────────────────────────
    //  /shop create <Name>
    // ───────────────────────────────────────────────────────────
    private void handleCreate(Player player, String[] args) {
        // Without a name there is nothing to create, so only the usage line is sent.
        if (args.length < 2) {
            player.sendMessage(prefix().append(Component.text("Benutze: /shop create <Name>", NamedTextColor.GRAY)));
            return;
        }
        String name = args[1];

        // Bestätigung: /shop create <Name> confirm
        boolean confirm = args.length >= 3 && args[2].equalsIgnoreCase("confirm");

        // Prüfen ob Name bereits belegt
        if (plugin.getShopLocationManager().findShop(player.getUniqueId(), name).isPresent()) {
            player.sendMessage(prefix()
                .append(Component.text("Du hast bereits einen Shop namens '", NamedTextColor.RED))
                .append(Component.text(name, NamedTextColor.YELLOW))
                .append(Component.text("'.", NamedTextColor.RED)));
            return;
        }

        // The duplicate-name check above runs before this branch, so a player over the limit is
        // never asked to pay for a name they already use. Example with a limit of 1 and one
        // existing shop: "/shop create b" only prompts, while "/shop create b confirm" charges the
        // cost, raises the limit to 2 and creates "b".
        if (plugin.getShopLocationManager().canCreateShop(player.getUniqueId())) {
            // Platz im Limit verfügbar
            doCreateShop(player, name);
        } else if (!confirm) {
            // Bestätigung anfragen
            double cost = plugin.getShopLocationManager().getExtraShopCost();
            // This prompt takes no money; the player must repeat the command with "confirm" as the
            // third argument. While the player is still under the limit, "confirm" is ignored and
            // creation is free.
            player.sendMessage(prefix()
                .append(Component.text("Du hast dein Shop-Limit erreicht (", NamedTextColor.YELLOW))
                .append(Component.text(plugin.getShopLocationManager().getMaxShops(player.getUniqueId()), NamedTextColor.AQUA))
                .append(Component.text("). Möchtest du wirklich für ", NamedTextColor.YELLOW))
                .append(Component.text(plugin.getEconomyManager().format(cost), NamedTextColor.GREEN))
                .append(Component.text(" einen weiteren Shop kaufen?", NamedTextColor.YELLOW)));
            player.sendMessage(prefix()
                .append(Component.text("Bestätige mit: ", NamedTextColor.GRAY))
                .append(Component.text("/shop create " + name + " confirm", NamedTextColor.WHITE)));
        } else {
            // Bestätigt + Geldprüfung
            double cost = plugin.getShopLocationManager().getExtraShopCost();
            // The balance is checked before withdraw is called, so a player who cannot afford the
            // cost is neither charged nor given a higher limit.
            if (!plugin.getEconomyManager().has(player, cost)) {
                player.sendMessage(prefix()
                    .append(Component.text("Du brauchst ", NamedTextColor.RED))
                    .append(Component.text(plugin.getEconomyManager().format(cost), NamedTextColor.YELLOW))
                    .append(Component.text(", hast aber nur ", NamedTextColor.RED))
                    .append(Component.text(plugin.getEconomyManager().format(plugin.getEconomyManager().getBalance(player)), NamedTextColor.YELLOW))
                    .append(Component.text(".", NamedTextColor.RED)));
                return;
            }
            // The steps run in this order: charge, raise the limit, then create. The extra slot
            // already exists when doCreateShop runs.
            plugin.getEconomyManager().withdraw(player, cost);
            plugin.getShopLocationManager().increaseMaxShops(player.getUniqueId());
            doCreateShop(player, name);
        }
    }

    /**
     * Saves the player's current position: the world by name, the x, y and z coordinates, and yaw
     * and pitch. A later teleport therefore restores the facing direction as well.
     */
    private void doCreateShop(Player player, String name) {
        var loc = player.getLocation();
        boolean created = plugin.getShopLocationManager().createShop(
            player.getUniqueId(), name,
            loc.getWorld().getName(),
            loc.getX(), loc.getY(), loc.getZ(),
            loc.getYaw(), loc.getPitch()
        );
        // A false result from createShop gets only a generic error message; the cause is not
        // passed on from the manager.
        if (created) {
            player.sendMessage(prefix()
                .append(Component.text("Shop-Punkt '", NamedTextColor.GREEN))
                .append(Component.text(name, NamedTextColor.YELLOW))
                .append(Component.text("' wurde an deinem Standort gesetzt!", NamedTextColor.GREEN)));
        } else {
            player.sendMessage(prefix().append(Component.text("Fehler beim Erstellen des Shops.", NamedTextColor.RED)));
        }
    }

    // ───────────────────────────────────────────────────────────
    //  /shop delete <Name>
    // ───────────────────────────────────────────────────────────
    private void handleDelete(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(prefix().append(Component.text("Benutze: /shop delete <Name>", NamedTextColor.GRAY)));
            return;
        }
        String name = args[1];
        // The lookup uses the sender's UUID, so only the sender's own shop points can be deleted
        // this way.
        boolean deleted = plugin.getShopLocationManager().deleteShop(player.getUniqueId(), name);
        if (deleted) {
            player.sendMessage(prefix()
                .append(Component.text("Shop-Punkt '", NamedTextColor.GREEN))
                .append(Component.text(name, NamedTextColor.YELLOW))
                .append(Component.text("' wurde gelöscht.", NamedTextColor.GREEN)));
        } else {
            player.sendMessage(prefix()
                .append(Component.text("Kein Shop-Punkt mit dem Namen '", NamedTextColor.RED))
                .append(Component.text(name, NamedTextColor.YELLOW))
                .append(Component.text("' gefunden.", NamedTextColor.RED)));
        }
    }

    // ───────────────────────────────────────────────────────────
    //  /shop buy
    // ───────────────────────────────────────────────────────────
    private void handleBuy(Player player) {
        // Buying does not require the limit to have been reached; a slot can be bought at any time
        // as long as the balance covers the cost.
        double cost = plugin.getShopLocationManager().getExtraShopCost();
        if (!plugin.getEconomyManager().has(player, cost)) {
            player.sendMessage(prefix()
                .append(Component.text("Du brauchst ", NamedTextColor.RED))
                .append(Component.text(plugin.getEconomyManager().format(cost), NamedTextColor.YELLOW))
                .append(Component.text(" für einen weiteren Shop-Slot.", NamedTextColor.RED)));
            return;
        }
        plugin.getEconomyManager().withdraw(player, cost);
        plugin.getShopLocationManager().increaseMaxShops(player.getUniqueId());
        // The limit is read again after the increase so that the message shows the value the
        // manager actually stores.
        int newMax = plugin.getShopLocationManager().getMaxShops(player.getUniqueId());
        player.sendMessage(prefix()
            .append(Component.text("Du hast einen weiteren Shop-Slot gekauft! ", NamedTextColor.GREEN))
            .append(Component.text("Neues Limit: " + newMax, NamedTextColor.AQUA)));
    }

    // ───────────────────────────────────────────────────────────
    //  /shop list
    // ───────────────────────────────────────────────────────────
    private void handleList(Player player) {
        List<ShopLocationData> shops = plugin.getShopLocationManager().getShopsOf(player.getUniqueId());
        // The header shows how many shops are in use against the current limit, for example
        // "(2/3)".
        int max = plugin.getShopLocationManager().getMaxShops(player.getUniqueId());
        player.sendMessage(prefix().append(Component.text("── Deine Shop-Punkte (" + shops.size() + "/" + max + ") ──", NamedTextColor.AQUA)));
        if (shops.isEmpty()) {
            player.sendMessage(prefix().append(Component.text("Keine Shop-Punkte gesetzt.", NamedTextColor.GRAY)));
        } else {
            // The coordinates are cast to int, which truncates toward zero; x = -12.8 is shown as
            // -12 and y = 64.9 as 64.
            for (ShopLocationData loc : shops) {
                player.sendMessage(Component.text("  » ", NamedTextColor.DARK_AQUA)
                    .append(Component.text(loc.getName(), NamedTextColor.YELLOW))
                    .append(Component.text(" | " + loc.getWorld() + " "
                        + (int) loc.getX() + " " + (int) loc.getY() + " " + (int) loc.getZ(),
                        NamedTextColor.GRAY)));
            }
        }
    }

    // ───────────────────────────────────────────────────────────
    //  /shop <Name> → Teleport
    // ───────────────────────────────────────────────────────────
    private void handleTeleport(Player player, String name) {
        // Erst eigene Shops prüfen, dann die Shops aller Spieler
        Optional<ShopLocationData> opt = plugin.getShopLocationManager().findShop(player.getUniqueId(), name);
        // The sender's own shops are searched first through findShop. Only if none matches are all
        // owners' lists flattened and matched case-insensitively, and the first match in the order
        // getAllOwnerShops returns them is used.
        if (opt.isEmpty()) {
            // Erster Shop eines beliebigen Spielers mit passendem Namen
            opt = plugin.getShopLocationManager().getAllOwnerShops().stream()
                .flatMap(List::stream)
                .filter(s -> s.getName().equalsIgnoreCase(name))
                .findFirst();
        }
        if (opt.isEmpty()) {
            player.sendMessage(prefix()
                .append(Component.text("Shop '", NamedTextColor.RED))
                .append(Component.text(name, NamedTextColor.YELLOW))
                .append(Component.text("' nicht gefunden.", NamedTextColor.RED)));
            return;
        }
        ShopLocationData loc = opt.get();
        // The world is looked up by its stored name when the teleport happens; if no loaded world
        // has that name, the result is null and the teleport is cancelled.
        World world = plugin.getServer().getWorld(loc.getWorld());
        if (world == null) {
            player.sendMessage(prefix().append(Component.text("Die Welt dieses Shops ist nicht geladen.", NamedTextColor.RED)));
            return;
        }
        // The location is rebuilt from the stored values, including yaw and pitch.
        player.teleport(new Location(world, loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
        player.sendMessage(prefix()
            .append(Component.text("Du wurdest zu '", NamedTextColor.GREEN))
            .append(Component.text(loc.getName(), NamedTextColor.YELLOW))
            .append(Component.text("' teleportiert.", NamedTextColor.GREEN)));
    }

    // ───────────────────────────────────────────────────────────
    //  Hilfetext
    // ───────────────────────────────────────────────────────────
    private void sendHelp(Player player) {
        // The admin line at the end is shown only to senders who hold the admin permission.
        player.sendMessage(prefix().append(Component.text("── Shop-Befehle ──", NamedTextColor.AQUA)));
        player.sendMessage(Component.text("  /shop <Name>", NamedTextColor.YELLOW)
            .append(Component.text(" – Teleport zu einem Shop", NamedTextColor.GRAY)));
        player.sendMessage(Component.text("  /shop create <Name>", NamedTextColor.YELLOW)
            .append(Component.text(" – Shop-Punkt setzen (1 gratis, weitere 10.000)", NamedTextColor.GRAY)));
        player.sendMessage(Component.text("  /shop delete <Name>", NamedTextColor.YELLOW)
            .append(Component.text(" – Shop-Punkt löschen", NamedTextColor.GRAY)));
        player.sendMessage(Component.text("  /shop buy", NamedTextColor.YELLOW)
            .append(Component.text(" – Weiteren Shop-Slot kaufen (10.000)", NamedTextColor.GRAY)));
        player.sendMessage(Component.text("  /shop list", NamedTextColor.YELLOW)
            .append(Component.text(" – Deine Shop-Punkte anzeigen", NamedTextColor.GRAY)));
        if (player.hasPermission("daldero.admin")) {
            player.sendMessage(Component.text("  /shop world add|del <Welt>", NamedTextColor.RED)
                .append(Component.text(" – Erlaubte Welten verwalten [Admin]", NamedTextColor.GRAY)));
        }
    }

    // ───────────────────────────────────────────────────────────
    //  Prefix
    // ───────────────────────────────────────────────────────────
    private Component prefix() {
        // Builds a new component on each call; most chat messages in this class start with it.
        return Component.text("FortBlock-Shop ", NamedTextColor.DARK_AQUA)
            .append(Component.text("» ", NamedTextColor.GRAY));
    }

    // ───────────────────────────────────────────────────────────
    //  Tab-Completion
    // ───────────────────────────────────────────────────────────
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A mutable list is needed because the prefix filter at the end removes entries from it.
        List<String> completions = new ArrayList<>();
        // For the first argument, the subcommands are suggested along with the player's own shop
        // names, since any other first word is treated as a teleport target.
        if (args.length == 1) {
            completions.addAll(List.of("create", "delete", "buy", "list"));
            if (sender.hasPermission("daldero.admin")) completions.add("world");
            // Eigene Shop-Namen vorschlagen
            if (sender instanceof Player player) {
                plugin.getShopLocationManager().getShopsOf(player.getUniqueId())
                    .forEach(s -> completions.add(s.getName()));
            }
        } else if (args.length == 2) {
            // Shop names are suggested as the second argument only for delete, and only the
            // sender's own shops, matching what handleDelete can find.
            if (args[0].equalsIgnoreCase("delete") && sender instanceof Player player) {
                plugin.getShopLocationManager().getShopsOf(player.getUniqueId())
                    .forEach(s -> completions.add(s.getName()));
            } else if (args[0].equalsIgnoreCase("world")) {
                completions.addAll(List.of("add", "del", "list"));
            }
        } else if (args.length == 3) {
            // "confirm" is suggested for every create, whether or not the player is over the
            // limit.
            if (args[0].equalsIgnoreCase("create")) {
                // Vorschlag: confirm
                completions.add("confirm");
            } else if (args[0].equalsIgnoreCase("world")) {
                // "add" suggests every loaded world, while "del" or "delete" suggests the worlds
                // already allowed. Four or more arguments receive no suggestions.
                if (args[1].equalsIgnoreCase("add")) {
                    // Alle geladenen Welten vorschlagen
                    plugin.getServer().getWorlds().forEach(w -> completions.add(w.getName()));
                } else if (args[1].equalsIgnoreCase("del") || args[1].equalsIgnoreCase("delete")) {
                    // Erlaubte Welten vorschlagen
                    completions.addAll(plugin.getShopManager().getAllowedWorlds());
                }
            }
        }
        // Only entries that start with the last argument, compared case-insensitively, are kept.
        // For example "cr" keeps "create", and an empty last argument keeps every entry.
        String input = args[args.length - 1].toLowerCase();
        completions.removeIf(s -> !s.toLowerCase().startsWith(input));
        return completions;
    }
}
