// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
