/*
 * Plugin entry point. onEnable loads the three data managers from disk, builds the hologram,
 * economy and admin-GUI helpers, registers four listeners and four commands, and then spawns one
 * hologram per loaded shop. onDisable removes the holograms and saves shops, shop points and
 * purchase history. Listeners and commands receive the plugin itself and reach the shared managers
 * through its getters, so every manager field must be assigned before anything is registered. The
 * admin command is kept in a field and exposed by getAdminGuiCommand; the other commands are not.
 */
package de.daldero;

import de.daldero.commands.AdminGuiCommand;
import de.daldero.commands.ShopCommand;
import de.daldero.commands.ShopTpCommand;
import de.daldero.listeners.AdminGuiListener;
import de.daldero.listeners.ChestItemListener;
import de.daldero.listeners.ShopInteractListener;
import de.daldero.listeners.SignCreateListener;
import de.daldero.managers.EconomyManager;
import de.daldero.managers.HologramManager;
import de.daldero.managers.PurchaseHistoryManager;
import de.daldero.managers.ShopLocationManager;
import de.daldero.managers.ShopManager;
import de.daldero.model.Shop;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class named in plugin.yml: creates the managers, registers listeners and commands, and
 * spawns the holograms again, since they are not saved with the chunk.
 */
public class DaldeRoPlugin extends JavaPlugin {

    private ShopManager shopManager;
    private ShopLocationManager shopLocationManager;
    private PurchaseHistoryManager purchaseHistoryManager;
    private HologramManager hologramManager;
    private EconomyManager economyManager;
    private AdminGuiCommand adminGuiCommand;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so allowed-worlds and messages
        // are readable before any manager uses them.
        saveDefaultConfig();

        // Each data manager loads right after it is built; the hologram loop at the end depends on
        // shopManager already holding the shops from shops.yml.
        shopManager = new ShopManager(this);
        shopManager.load();
        shopLocationManager = new ShopLocationManager(this);
        shopLocationManager.load();
        purchaseHistoryManager = new PurchaseHistoryManager(this);
        purchaseHistoryManager.load();
        hologramManager = new HologramManager(this);
        economyManager = new EconomyManager(this);
        adminGuiCommand = new AdminGuiCommand(this);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new SignCreateListener(this), this);
        pm.registerEvents(new ShopInteractListener(this), this);
        pm.registerEvents(new ChestItemListener(this), this);
        pm.registerEvents(new AdminGuiListener(this), this);

        ShopCommand shopCommand = new ShopCommand(this);
        // getCommand returns null for a name missing from plugin.yml, so each of these four names
        // has to be declared there.
        getCommand("shop").setExecutor(shopCommand);
        getCommand("shop").setTabCompleter(shopCommand);
        getCommand("shoptp").setExecutor(new ShopTpCommand(this));
        getCommand("shopadmin").setExecutor(adminGuiCommand);
        // /shophistory has no class of its own. Players get their history and any other sender
        // gets the German refusal; returning true keeps Bukkit from printing the usage text.
        getCommand("shophistory").setExecutor((sender, command, label, args) -> {
            if (sender instanceof Player player) {
                purchaseHistoryManager.showHistory(player);
            } else {
                sender.sendMessage("Nur Spieler können diesen Befehl benutzen.");
            }
            return true;
        });

        // Holograms are respawned on each enable. The sold-out look is restored from the sold-out
        // flag that shops.yml keeps for each shop.
        for (Shop shop : shopManager.getAllShops()) {
            hologramManager.spawnHologram(shop);
            if (shop.isSoldOut()) hologramManager.setSoldOut(shop, true);
        }
    }

    @Override
    public void onDisable() {
        // Holograms are removed before the three managers write their files.
        hologramManager.removeAll();
        shopManager.save();
        shopLocationManager.save();
        purchaseHistoryManager.save();
    }

    public ShopManager getShopManager() { return shopManager; }
    public ShopLocationManager getShopLocationManager() { return shopLocationManager; }
    public PurchaseHistoryManager getPurchaseHistoryManager() { return purchaseHistoryManager; }
    public HologramManager getHologramManager() { return hologramManager; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public AdminGuiCommand getAdminGuiCommand() { return adminGuiCommand; }
}
