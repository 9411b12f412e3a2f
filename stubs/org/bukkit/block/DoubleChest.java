// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Two chests side by side; as on Paper, both halves hand out the one inventory of the pair. */
public class DoubleChest implements InventoryHolder {
    private final InventoryHolder left;
    private final InventoryHolder right;

    public DoubleChest(InventoryHolder left, InventoryHolder right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Inventory getInventory() { return left.getInventory(); }
    public InventoryHolder getLeftSide() { return left; }
    public InventoryHolder getRightSide() { return right; }
}
