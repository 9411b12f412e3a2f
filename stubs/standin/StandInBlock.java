// Stand-in server (see README): blocks and block states of the stand-in world, not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A block position; its state is the chest or sign placed there, else air. */
public record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    /**
     * Gives the live state; Paper's getState gives a snapshot whose changes reach the world only
     * through update().
     */
    @Override public BlockState getState() { return world.state(this); }

    @Override
    public Block getRelative(BlockFace face) {
        // Ignores the face's vertical offset, so UP and DOWN return this same position; Paper's
        // moves a block up or down.
        return new StandInBlock(world, x + face.getModX(), y, z + face.getModZ());
    }
}

/** Air. The states are live: update() has nothing left to write. */
class StandInState implements BlockState {
    final StandInBlock block;

    StandInState(StandInBlock block) { this.block = block; }

    @Override public StandInBlock getBlock() { return block; }
    @Override public boolean update() { return true; }

    String describe() { return "AIR"; }
}

/** A chest placed beside a single chest joins it: the lower coordinate is the left half, both share one inventory. */
class StandInChest extends StandInState implements Chest {
    private StandInInventory inventory = new StandInInventory(27, this, Component.text("Chest"));

    StandInChest(StandInBlock block) {
        super(block);
        for (BlockFace face : BlockFace.values()) {
            if (!(block.getRelative(face).getState() instanceof StandInChest other)
                    || other.inventory.getHolder() instanceof DoubleChest) continue;
            boolean thisLeft = face.getModX() + face.getModZ() > 0;
            StandInChest left = thisLeft ? this : other, right = thisLeft ? other : this;
            ItemStack[] items = Arrays.copyOf(left.inventory.getContents(), 54);
            System.arraycopy(right.inventory.getContents(), 0, items, 27, 27);
            left.inventory = new StandInInventory(54, new DoubleChest(left, right), Component.text("Large Chest"));
            left.inventory.setContents(items);
            right.inventory = left.inventory;
            return;
        }
    }

    @Override public Inventory getInventory() { return inventory; }
    @Override String describe() { return "CHEST " + inventory.describe(); }
}

/** A wall sign; only its front is written. */
class StandInSign extends StandInState implements Sign, SignSide {
    private final Component[] lines = {Component.empty(), Component.empty(), Component.empty(), Component.empty()};

    StandInSign(StandInBlock block) { super(block); }

    @Override
    public SignSide getSide(Side side) {
        // Paper's signs also have a back side to read and write; here asking for it throws.
        if (side != Side.FRONT) throw new UnsupportedOperationException("The stand-in sign has a front only");
        return this;
    }

    @Override public Component line(int index) { return lines[index]; }
    @Override public void line(int index, Component line) { lines[index] = line == null ? Component.empty() : line; }

    @Override
    String describe() {
        List<String> text = new ArrayList<>();
        for (Component line : lines) {
            TextColor color = line.color();
            NamedTextColor named = color == null ? null : NamedTextColor.namedColor(color.value());
            text.add(StandInServer.plain(line) + " (" + (color == null ? "no colour" : named != null ? named : color) + ")");
        }
        return "SIGN " + String.join(" | ", text);
    }
}
