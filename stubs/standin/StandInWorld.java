// Stand-in server (see README): a world of the stand-in, not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Blocks that are not air (chests, signs), entities, and the particles spawned since the last look. */
public class StandInWorld implements World {

    private final StandInServer server;
    private final String name;
    private final Map<List<Integer>, StandInState> states = new HashMap<>();
    final List<StandInEntity> entities = new ArrayList<>();
    private final List<Puff> particles = new ArrayList<>();

    private record Puff(Location location, String text) {}

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override public String getName() { return name; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    StandInState state(StandInBlock block) {
        StandInState state = states.get(List.of(block.x(), block.y(), block.z()));
        return state != null ? state : new StandInState(block);
    }

    void place(StandInState state) {
        StandInBlock block = state.block;
        states.put(List.of(block.x(), block.y(), block.z()), state);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        if (!clazz.isAssignableFrom(StandInDisplay.class)) {
            throw new IllegalArgumentException("The stand-in spawns item displays only, not " + clazz.getSimpleName());
        }
        StandInDisplay display = new StandInDisplay(location);
        T entity = clazz.cast(display);
        if (function != null) function.accept(entity);
        entities.add(display);
        return entity;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands at exactly the given location. Bukkit adds a small random offset when
        // dropping naturally.
        StandInItem drop = new StandInItem(location, item);
        entities.add(drop);
        server.say("dropped " + StandInServer.describe(item) + " at " + StandInServer.where(location));
        return drop;
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        String color = data instanceof Particle.DustOptions dust ? String.format(" #%06x", dust.getColor().asRGB()) : "";
        // The offsets and extra are ignored, and the data is not checked against the particle's
        // data type as Bukkit does.
        particles.add(new Puff(location.clone(), particle + " x" + count + color));
    }

    /** Prints the block, the entities within 2 blocks and the particles spawned there since the last look. */
    void look(int x, int y, int z) {
        server.say("block " + name + " " + x + " " + y + " " + z + ": " + state(new StandInBlock(this, x, y, z)).describe());
        Location center = new Location(this, x + 0.5, y + 0.5, z + 0.5);
        for (StandInEntity entity : entities) {
            if (near(entity.getLocation(), center)) server.say("  " + entity.describe());
        }
        Map<String, Integer> puffs = new LinkedHashMap<>();
        particles.removeIf(p -> near(p.location(), center) && puffs.merge(p.text(), 1, Integer::sum) > 0);
        puffs.forEach((text, times) -> server.say(String.format(Locale.ROOT, "  particles %s, %d times", text, times)));
    }

    private static boolean near(Location a, Location b) {
        double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz <= 4;
    }
}
