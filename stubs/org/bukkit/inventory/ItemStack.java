// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.inventory;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * True after any non-null setItemMeta, even with no name or lore; Paper treats empty meta as
     * none.
     */
    public boolean hasItemMeta() { return meta != null; }

    /** A copy: changes apply once it is given back with setItemMeta. */
    public ItemMeta getItemMeta() { return meta == null ? new Meta() : new Meta(meta.name, meta.lore); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : new Meta(itemMeta.displayName(), itemMeta.lore());
        // Paper returns false for meta unsuited to the type.
        return true;
    }

    private static final class Meta implements ItemMeta {
        private Component name;
        private List<Component> lore;

        Meta() {}

        Meta(Component name, List<Component> lore) {
            this.name = name;
            this.lore = lore;
        }

        @Override public Component displayName() { return name; }
        @Override public void displayName(Component displayName) { name = displayName; }
        @Override public List<Component> lore() { return lore; }
        @Override public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    }
}
