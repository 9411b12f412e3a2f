// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final boolean left;
    private final boolean shift;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean left, boolean shift) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.left = left;
        this.shift = shift;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public boolean isLeftClick() { return left; }
    /**
     * Any click not marked left counts as right here; Paper's middle clicks and number keys are
     * neither.
     */
    public boolean isRightClick() { return !left; }
    public boolean isShiftClick() { return shift; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
