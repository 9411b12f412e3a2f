// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event implements Cancellable {
    private final Block block;
    private final Player player;
    private final List<Component> lines;
    private boolean cancelled;

    public SignChangeEvent(Block block, Player player, List<Component> lines) {
        this.block = block;
        this.player = player;
        this.lines = new ArrayList<>(lines);
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public Component line(int index) { return lines.get(index); }
    public void line(int index, Component line) { lines.set(index, line); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
