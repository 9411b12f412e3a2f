// Stand-in server (see README): inventories of the stand-in, not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots of item stacks; the title is the one its views show. */
public class StandInInventory implements PlayerInventory {

    private final ItemStack[] slots;
    private final InventoryHolder holder;
    private final Component title;

    /** An open inventory as its player sees it. */
    record View(StandInInventory top, StandInPlayer player) implements InventoryView {
        @Override public Inventory getTopInventory() { return top; }
        @Override public HumanEntity getPlayer() { return player; }
        @Override public Component title() { return top.title; }
    }

    /**
     * Every inventory here, a chest's too, is a PlayerInventory, so instanceof PlayerInventory
     * holds where Paper's chest inventory fails it.
     */
    StandInInventory(int size, InventoryHolder holder, Component title) {
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    @Override public InventoryHolder getHolder() { return holder; }
    @Override public ItemStack[] getContents() { return slots.clone(); }
    @Override public void setItem(int index, ItemStack item) { slots[index] = item; }

    @Override
    public void setContents(ItemStack[] items) {
        // Drops items past the inventory's size; Paper throws IllegalArgumentException for an
        // array longer than the inventory.
        for (int i = 0; i < slots.length; i++) slots[i] = i < items.length ? items[i] : null;
    }

    /** Fills stacks of the same item first, then empty slots; returns what did not fit, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Only type and amount are used, so names and lore of added stacks are lost; Paper
            // keeps them.
            Material type = items[i].getType();
            int max = type.getMaxStackSize();
            int amount = items[i].getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                ItemStack slot = slots[s];
                if (slot != null && slot.getType() == type && !slot.hasItemMeta() && slot.getAmount() < max) {
                    int add = Math.min(amount, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + add);
                    amount -= add;
                }
            }
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = new ItemStack(type, Math.min(amount, max));
                    amount -= slots[s].getAmount();
                }
            }
            if (amount > 0) leftover.put(i, new ItemStack(type, amount));
        }
        return leftover;
    }

    /** Takes up to amount items of the type; returns how many were taken. */
    int remove(Material type, int amount) {
        int taken = 0;
        for (int s = 0; s < slots.length && taken < amount; s++) {
            if (slots[s] == null || slots[s].getType() != type) continue;
            int take = Math.min(amount - taken, slots[s].getAmount());
            slots[s].setAmount(slots[s].getAmount() - take);
            if (slots[s].getAmount() == 0) slots[s] = null;
            taken += take;
        }
        return taken;
    }

    String describe() {
        List<String> items = new ArrayList<>();
        for (int s = 0; s < slots.length; s++) {
            if (slots[s] != null) items.add(s + ": " + StandInServer.describe(slots[s]));
        }
        return items.isEmpty() ? "empty" : String.join(", ", items);
    }
}
