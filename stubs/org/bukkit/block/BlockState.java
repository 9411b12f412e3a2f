// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.block;

public interface BlockState {
    Block getBlock();
    boolean update();
}
