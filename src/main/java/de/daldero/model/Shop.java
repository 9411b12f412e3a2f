/*
 * State of one player shop, tied to a chest and a sign. Owner, both locations, quantity and price
 * are final after construction. The item material, whether that item is known, and the sold-out
 * flag can be changed later through setters. The display name falls back to a placeholder until
 * the item is both known and non-null.
 */
package de.daldero.model;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;

public class Shop {

    private final UUID ownerUuid;
    private final String ownerName;
    private final Location chestLocation;
    private final Location signLocation;
    /**
     * Only this field, itemKnown and soldOut are non-final; the rest of the shop cannot change
     * once built.
     */
    private Material itemMaterial;
    private boolean itemKnown;
    private int quantity;
    private double price;
    private boolean soldOut;

    public Shop(UUID ownerUuid, String ownerName, Location chestLocation, Location signLocation,
                Material itemMaterial, boolean itemKnown, int quantity, double price) {
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.chestLocation = chestLocation;
        this.signLocation = signLocation;
        this.itemMaterial = itemMaterial;
        this.itemKnown = itemKnown;
        this.quantity = quantity;
        this.price = price;
        // Every new shop starts as not sold out, whatever the stock passed in; only setSoldOut
        // changes this.
        this.soldOut = false;
    }

    public UUID getOwnerUuid() { return ownerUuid; }
    public String getOwnerName() { return ownerName; }
    public Location getChestLocation() { return chestLocation; }
    public Location getSignLocation() { return signLocation; }
    public Material getItemMaterial() { return itemMaterial; }
    public void setItemMaterial(Material mat) { this.itemMaterial = mat; }
    public boolean isItemKnown() { return itemKnown; }
    public void setItemKnown(boolean known) { this.itemKnown = known; }
    public int getQuantity() { return quantity; }
    public double getPrice() { return price; }
    public boolean isSoldOut() { return soldOut; }
    public void setSoldOut(boolean soldOut) { this.soldOut = soldOut; }

    public String getItemDisplayName() {
        // The placeholder "?" is returned when the item is unknown or its material is null, so a
        // shop with itemKnown false shows "?" even if a material is stored.
        if (!itemKnown || itemMaterial == null) return "?";
        return itemMaterial.name().replace("_", " ");
    }
}
