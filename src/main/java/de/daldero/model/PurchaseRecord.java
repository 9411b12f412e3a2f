/*
 * Immutable record of one completed shop purchase. It holds the buyer and seller, what was bought,
 * how many and for how much, and where the shop stood. All values are fixed by the constructor and
 * only read back through getters.
 */
package de.daldero.model;

import java.util.UUID;

import org.bukkit.Material;

public class PurchaseRecord {

    private final long timestamp;
    private final UUID buyerUuid;
    private final UUID sellerUuid;
    private final String sellerName;
    private final Material itemMaterial;
    private final int quantity;
    private final double price;
    /**
     * The shop position is kept as a world name plus three integer coordinates rather than as a
     * Location object.
     */
    private final String shopWorld;
    private final int shopX;
    private final int shopY;
    private final int shopZ;

    public PurchaseRecord(long timestamp, UUID buyerUuid, UUID sellerUuid, String sellerName,
                          Material itemMaterial, int quantity, double price,
                          String shopWorld, int shopX, int shopY, int shopZ) {
        this.timestamp = timestamp;
        this.buyerUuid = buyerUuid;
        this.sellerUuid = sellerUuid;
        this.sellerName = sellerName;
        this.itemMaterial = itemMaterial;
        this.quantity = quantity;
        this.price = price;
        this.shopWorld = shopWorld;
        this.shopX = shopX;
        this.shopY = shopY;
        this.shopZ = shopZ;
    }

    public long getTimestamp() { return timestamp; }
    public UUID getBuyerUuid() { return buyerUuid; }
    public UUID getSellerUuid() { return sellerUuid; }
    public String getSellerName() { return sellerName; }
    public Material getItemMaterial() { return itemMaterial; }
    /**
     * The label comes straight from the enum constant name with underscores turned to spaces, so
     * DIAMOND_SWORD reads as "DIAMOND SWORD"; no null check is made on the material.
     */
    public String getItemDisplayName() { return itemMaterial.name().replace("_", " "); }
    public int getQuantity() { return quantity; }
    public double getPrice() { return price; }
    public String getShopWorld() { return shopWorld; }
    public int getShopX() { return shopX; }
    public int getShopY() { return shopY; }
    public int getShopZ() { return shopZ; }
}
