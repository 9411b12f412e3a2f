/*
 * Keeps one floating item display above each shop chest, keyed by a UUID built from the chest's
 * world and block coordinates. spawnHologram creates the display and starts a task that turns it
 * around the vertical axis every tick. setSoldOut adds or removes a second task that switches a
 * red glow on and off every ten ticks. The four maps share that key and are filled and emptied
 * together. removeHologram and removeAll cancel both tasks before they remove the entity.
 */
package de.daldero.managers;

import de.daldero.model.Shop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class HologramManager {

    private final JavaPlugin plugin;
    /** Shop UUID → ItemDisplay Entity */
    private final Map<UUID, ItemDisplay> holograms = new HashMap<>();
    /** Shop UUID → Rotations-Task */
    private final Map<UUID, BukkitRunnable> rotateTasks = new HashMap<>();
    /** Shop UUID → Flacker-Task (Ausverkauft-Effekt) */
    private final Map<UUID, BukkitRunnable> flickerTasks = new HashMap<>();
    /** Shop UUID → aktueller Rotationswinkel */
    private final Map<UUID, Float> rotationAngles = new HashMap<>();

    public HologramManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // Öffentliche API
    // ------------------------------------------------------------------

    /**
     * Erstellt ein schwebendes, rotierendes Item-Display über der Kiste.
     * Verwendet ItemDisplay mit Y-Achsen-Rotation.
     */
    public void spawnHologram(Shop shop) {
        // Clearing first means a second call for the same chest replaces the display and its
        // rotation task instead of adding another entity and another task.
        removeHologram(shop);

        // Shops without a known, non-air item get no display, so later setSoldOut calls for them
        // do nothing.
        if (!shop.isItemKnown()) return;
        if (shop.getItemMaterial() == null || shop.getItemMaterial() == Material.AIR) return;

        double height = plugin.getConfig().getDouble("hologram.height", 1.4);
        float scale   = (float) plugin.getConfig().getDouble("hologram.scale", 0.6);
        // The 0.5 offsets centre the display over the block; with the default height 1.4, a chest
        // at block (10, 64, 20) shows its item at (10.5, 65.4, 20.5).
        Location loc  = shop.getChestLocation().clone().add(0.5, height, 0.5);

        // The spawn consumer sets item, transform and scale before the entity is added to the
        // world.
        ItemDisplay display = loc.getWorld().spawn(loc, ItemDisplay.class, d -> {
            d.setItemStack(new ItemStack(shop.getItemMaterial()));
            d.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.NONE);
            d.setBillboard(Display.Billboard.FIXED);
            // Both rotation slots hold a zero angle, which means no rotation; only the uniform
            // scale differs from the identity.
            d.setTransformation(new Transformation(
                new Vector3f(0, 0, 0),
                new Quaternionf(new AxisAngle4f(0, 0, 1, 0)),
                new Vector3f(scale, scale, scale),
                new Quaternionf(new AxisAngle4f(0, 0, 1, 0))
            ));
            // A non-persistent entity is not saved with its chunk, so the display lasts only while
            // this manager tracks it.
            d.setPersistent(false);
        });

        holograms.put(shopKey(shop), display);
        rotationAngles.put(shopKey(shop), 0f);
        startRotation(shop, display);
    }

    /**
     * Startet die Y-Achsen-Rotation.
     * Nutzt setTransformation() mit neuem Rechts-Quaternion.
     */
    private void startRotation(Shop shop, ItemDisplay display) {
        UUID key = shopKey(shop);
        // Speed is in degrees per tick; at the default 3.0 and a one-tick period, a full turn
        // takes 120 ticks.
        double speed = plugin.getConfig().getDouble("hologram.rotation-speed", 3.0);
        float scale  = (float) plugin.getConfig().getDouble("hologram.scale", 0.6);

        BukkitRunnable task = new BukkitRunnable() {
            // Seeded from rotationAngles, so a newly started task continues from the stored angle.
            float angle = rotationAngles.getOrDefault(key, 0f);

            @Override
            public void run() {
                // The task ends itself once the entity is gone, even if removeHologram is never
                // called.
                if (display.isDead() || !display.isValid()) { cancel(); return; }
                // The modulo keeps the angle in [0, 360): 358 + 3 gives 1, not 361.
                angle = (angle + (float) speed) % 360f;
                rotationAngles.put(key, angle);
                float rad = (float) Math.toRadians(angle);

                // Rotation über setTransformation() mit neuem Rechts-Quaternion setzen
                Quaternionf rightRot = new Quaternionf().rotateY(rad);
                // The whole transformation is replaced each tick, so the scale is sent again along
                // with the new right rotation.
                display.setTransformation(new Transformation(
                    new Vector3f(0, 0, 0),
                    new Quaternionf(new AxisAngle4f(0, 0, 1, 0)),
                    new Vector3f(scale, scale, scale),
                    rightRot
                ));
            }
        };
        // Starts with no delay and repeats every tick.
        task.runTaskTimer(plugin, 0L, 1L);
        rotateTasks.put(key, task);
    }

    // ------------------------------------------------------------------
    // Ausverkauft-Flacker-Effekt
    // ------------------------------------------------------------------

    /**
     * Aktiviert oder deaktiviert den Ausverkauft-Flacker-Effekt.
     * Bei true: Item-Display pulsiert zwischen hell und dunkel (rot leuchtend).
     * Bei false: zurück zum normalen Zustand.
     */
    public void setSoldOut(Shop shop, boolean soldOut) {
        UUID key = shopKey(shop);
        ItemDisplay display = holograms.get(key);
        // A missing hologram makes this a no-op; spawnHologram and updateItem drop any running
        // flicker, so this must be called again after them.
        if (display == null) return;

        if (soldOut) {
            startFlicker(shop, display);
        } else {
            stopFlicker(shop, display);
        }
    }

    private void startFlicker(Shop shop, ItemDisplay display) {
        UUID key = shopKey(shop);
        // Cancelling the previous task first leaves at most one flicker task per shop.
        stopFlicker(shop, display); // vorhandenen Task stoppen

        BukkitRunnable flicker = new BukkitRunnable() {
            // Starts true, so the first run shows the red glow at full brightness right away.
            boolean bright = true;

            @Override
            public void run() {
                if (display.isDead() || !display.isValid()) { cancel(); return; }
                if (bright) {
                    display.setGlowing(true);
                    display.setGlowColorOverride(Color.RED);
                    display.setBrightness(new Display.Brightness(15, 15));
                } else {
                    display.setGlowing(false);
                    display.setBrightness(new Display.Brightness(0, 0));
                }
                bright = !bright;
            }
        };
        flicker.runTaskTimer(plugin, 0L, 10L); // alle 0.5 Sekunden umschalten
        flickerTasks.put(key, flicker);
    }

    private void stopFlicker(Shop shop, ItemDisplay display) {
        UUID key = shopKey(shop);
        BukkitRunnable existing = flickerTasks.remove(key);
        if (existing != null) existing.cancel();
        // Turns glow off and clears the brightness override with null, so the display goes back to
        // world lighting even when no task existed.
        if (!display.isDead()) {
            display.setGlowing(false);
            display.setBrightness(null);
        }
    }

    /**
     * Entfernt das Hologram eines Shops.
     */
    public void removeHologram(Shop shop) {
        // Each step accepts a missing entry, so for a shop without a hologram this does nothing.
        UUID key = shopKey(shop);
        BukkitRunnable rotate = rotateTasks.remove(key);
        if (rotate != null) rotate.cancel();
        BukkitRunnable flicker = flickerTasks.remove(key);
        if (flicker != null) flicker.cancel();
        ItemDisplay display = holograms.remove(key);
        if (display != null && !display.isDead()) display.remove();
        rotationAngles.remove(key);
    }

    /**
     * Entfernt alle Hologramme (z.B. beim Plugin-Disable).
     */
    public void removeAll() {
        // Tasks are cancelled before the entities go; dead displays are skipped but still dropped
        // from the map.
        rotateTasks.values().forEach(BukkitRunnable::cancel);
        rotateTasks.clear();
        flickerTasks.values().forEach(BukkitRunnable::cancel);
        flickerTasks.clear();
        holograms.values().stream().filter(d -> !d.isDead()).forEach(Entity::remove);
        holograms.clear();
        rotationAngles.clear();
    }

    /** Aktualisiert das angezeigte Item (Hologram neu erstellen). */
    public void updateItem(Shop shop) {
        // spawnHologram also clears the old state itself; the result is a fresh display with the
        // current item, angle 0 and no flicker.
        removeHologram(shop);
        spawnHologram(shop);
    }

    // ------------------------------------------------------------------
    // Hilfsmethoden
    // ------------------------------------------------------------------

    private UUID shopKey(Shop shop) {
        // Only world name and block coordinates count, so two Shop objects for the same chest
        // share one hologram; nameUUIDFromBytes returns the same UUID for the same string on every
        // call.
        Location loc = shop.getChestLocation();
        return UUID.nameUUIDFromBytes(
            (loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ()).getBytes()
        );
    }
}
