// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    World getWorld(String name);
    List<World> getWorlds();
    OfflinePlayer getOfflinePlayer(UUID id);
    PluginCommand getPluginCommand(String name);
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    BukkitScheduler getScheduler();
    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
