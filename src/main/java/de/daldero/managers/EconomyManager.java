package de.daldero.managers;

import java.util.Locale;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Wraps the Vault economy registered in the server's ServicesManager. Without one, isAvailable is
 * false, no money moves and format still gives a plain number.
 */
public class EconomyManager {

    private Economy economy;

    public EconomyManager(JavaPlugin plugin) {
        try {
            RegisteredServiceProvider<Economy> rsp =
                plugin.getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) economy = rsp.getProvider();
        } catch (NoClassDefFoundError e) {
            // Vault ist nicht installiert (softdepend).
        }
        if (economy == null) {
            plugin.getLogger().warning("Keine Economy über Vault gefunden, Käufe sind nicht möglich.");
        }
    }

    public boolean isAvailable() {
        return economy != null;
    }

    public boolean has(Player player, double amount) {
        return economy != null && economy.has(player, amount);
    }

    /** Returns whether the amount was taken. */
    public boolean withdraw(Player player, double amount) {
        return economy != null && economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public void deposit(OfflinePlayer player, double amount) {
        if (economy != null) economy.depositPlayer(player, amount);
    }

    public double getBalance(Player player) {
        return economy != null ? economy.getBalance(player) : 0;
    }

    public String format(double amount) {
        return economy != null ? economy.format(amount) : String.format(Locale.GERMANY, "%,.2f", amount);
    }
}
