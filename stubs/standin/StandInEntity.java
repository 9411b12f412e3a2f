// Stand-in server (see README): entities of the stand-in world, not Paper's code.
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;

/** Position, life and glow; entities other than players ignore messages and hold no permissions. */
public abstract class StandInEntity implements org.bukkit.entity.Entity {

    private final UUID id;
    private Location location;
    private boolean dead;
    boolean glowing;
    boolean persistent = true;

    StandInEntity(Location location, UUID id) {
        this.location = location.clone();
        this.id = id;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public boolean isDead() { return dead; }
    /**
     * Only tracks remove(); Paper's isValid is also false while the entity's chunk is unloaded.
     */
    @Override public boolean isValid() { return !dead; }
    @Override public void setGlowing(boolean flag) { glowing = flag; }
    @Override public void setPersistent(boolean flag) { persistent = flag; }
    @Override public void sendMessage(String message) {}
    /**
     * Gives the Java class name; Paper gives the custom name or the entity type's name.
     */
    @Override public String getName() { return getClass().getSimpleName(); }
    @Override public boolean hasPermission(String name) { return false; }

    @Override
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        ((StandInWorld) getWorld()).entities.remove(this);
    }

    abstract String describe();
}

class StandInDisplay extends StandInEntity implements ItemDisplay {
    private ItemStack item;
    private Transformation transformation;
    private Color glowColor;
    private Brightness brightness;
    private Billboard billboard;
    private ItemDisplayTransform transform;

    StandInDisplay(Location location) { super(location, UUID.randomUUID()); }

    /**
     * The item and transformation stay null until set; Paper gives an air stack and the identity
     * transformation by default.
     */
    @Override public ItemStack getItemStack() { return item; }
    @Override public void setItemStack(ItemStack stack) { item = stack; }
    @Override public void setItemDisplayTransform(ItemDisplayTransform display) { transform = display; }
    @Override public Transformation getTransformation() { return transformation; }
    @Override public void setTransformation(Transformation value) { transformation = value; }
    @Override public void setBillboard(Billboard value) { billboard = value; }
    @Override public void setGlowColorOverride(Color color) { glowColor = color; }
    @Override public void setBrightness(Brightness value) { brightness = value; }

    @Override
    String describe() {
        Quaternionf q = transformation.getRightRotation();
        double angle = (Math.toDegrees(2 * Math.atan2(q.y, q.w)) + 360) % 360;
        return String.format(Locale.ROOT, "ItemDisplay %s at %s, %s %s, rotation %.0f°, scale %.1f%s%s%s",
            item.getType(), StandInServer.where(getLocation()), billboard, transform, angle,
            transformation.getScale().x, persistent ? "" : ", not persistent",
            glowing ? String.format(", glowing #%06x", glowColor == null ? 0xffffff : glowColor.asRGB()) : "",
            brightness == null ? "" : ", brightness " + brightness.getBlockLight() + "/" + brightness.getSkyLight());
    }
}

class StandInItem extends StandInEntity implements Item {
    private final ItemStack stack;

    StandInItem(Location location, ItemStack stack) {
        super(location, UUID.randomUUID());
        this.stack = stack;
    }

    @Override public ItemStack getItemStack() { return stack; }
    @Override String describe() { return "Item " + StandInServer.describe(stack); }
}
