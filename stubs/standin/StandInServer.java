// Stand-in server (see README): loads the plug-in from plugin.yml as Paper does, runs a small world
// for it and reads input lines; written for this project, not Paper's code.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentIteratorType;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Worlds "world" and "world_nether", players who join when first named, an in-memory economy as
 * the Vault provider, events by priority and a scheduler that runs on "tick N". Everything a player
 * would see comes back from {@link #run(String)} as text.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {

    private final File root;
    private final StringBuilder out = new StringBuilder();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final StandInEconomy economy = new StandInEconomy();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> usages = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender console = new Console();
    private JavaPlugin plugin;
    private String pluginName;
    private long currentTick;

    /** Starts the server with its data under root (plugins/NAME) and enables the plug-in. */
    public StandInServer(File root) {
        this.root = root;
        for (String name : List.of("world", "world_nether")) worlds.put(name, new StandInWorld(this, name));
        enable();
    }

    public static void main(String[] args) throws IOException {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("run"));
        stdout.print(server.drain());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            stdout.println("> " + line);
            stdout.print(server.run(line));
        }
        server.disable();
        stdout.print(server.drain());
    }

    /** Runs one input line and returns what it printed. */
    public String run(String line) {
        try {
            handle(line.trim().split("\\s+"), line.stripLeading());
        } catch (RuntimeException e) {
            say("error: " + e);
        }
        return drain();
    }

    private String drain() {
        String text = out.toString();
        out.setLength(0);
        return text;
    }

    void say(String line) {
        out.append(line).append('\n');
    }

    private void handle(String[] w, String line) {
        switch (w[0]) {
            case "op" -> {
                player(w[1]).op = true;
                say(w[1] + " is op");
            }
            case "money" -> {
                economy.depositPlayer(player(w[1]), Double.parseDouble(w[2]));
                say(w[1] + " has " + economy.format(economy.getBalance(player(w[1]))));
            }
            case "look" -> worlds.get(w[1]).look(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "tick" -> tick(Integer.parseInt(w[1]));
            case "restart" -> {
                disable();
                enable();
            }
            default -> {
                CommandSender sender = w[0].equals("console") ? console : player(w[0]);
                String rest = line.substring(w[0].length()).stripLeading();
                if (rest.startsWith("/")) command(sender, rest, false);
                else if (rest.startsWith("tab /")) command(sender, rest.substring(4), true);
                else act((StandInPlayer) sender, w, line);
            }
        }
    }

    private void act(StandInPlayer p, String[] w, String line) {
        StandInInventory top = p.view == null ? null : p.view.top();
        switch (w[1]) {
            case "goto" -> p.teleport(new Location(worlds.get(w[2]), Double.parseDouble(w[3]),
                Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            case "chest" -> {
                StandInBlock block = block(p, w);
                block.world().place(new StandInChest(block));
                say("chest at " + where(block.getLocation()));
            }
            case "sign" -> {
                StandInBlock block = block(p, w);
                StandInSign sign = new StandInSign(block);
                block.world().place(sign);
                List<Component> lines = new ArrayList<>();
                String[] words = line.split("\\s+", 6);
                String[] parts = words.length == 6 ? words[5].split("\\|", -1) : new String[0];
                for (int i = 0; i < 4; i++) lines.add(Component.text(i < parts.length ? parts[i] : ""));
                SignChangeEvent event = call(new SignChangeEvent(block, p, lines));
                for (int i = 0; i < 4 && !event.isCancelled(); i++) sign.line(i, event.line(i));
                say("sign at " + where(block.getLocation()) + ": " + sign.describe());
            }
            case "open" -> {
                if (block(p, w).getState() instanceof Chest chest) p.openInventory(chest.getInventory());
                else say("no chest there");
            }
            case "close" -> p.closeInventory();
            case "put" -> {
                top.addItem(new ItemStack(Material.matchMaterial(w[2]), Integer.parseInt(w[3])))
                    .values().forEach(rest -> say("does not fit: " + describe(rest)));
                say("[" + p.getName() + "] " + plain(p.view.title()) + ": " + top.describe());
            }
            case "take" -> {
                Material material = Material.matchMaterial(w[2]);
                p.getInventory().addItem(new ItemStack(material, top.remove(material, Integer.parseInt(w[3]))));
                say("[" + p.getName() + "] " + plain(p.view.title()) + ": " + top.describe());
            }
            case "click" -> {
                // A right-click fires once for each hand, as Paper may; "left" left-clicks
                if (w.length > 5 && w[5].equals("left")) {
                    call(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, null, block(p, w), null, EquipmentSlot.HAND));
                } else {
                    for (EquipmentSlot hand : EquipmentSlot.values()) {
                        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block(p, w), null, hand));
                    }
                }
            }
            case "slot" -> {
                String mode = w.length > 3 ? w[3] : "left";
                call(new InventoryClickEvent(p.view, Integer.parseInt(w[2]), !mode.endsWith("right"), mode.startsWith("shift")));
            }
            case "info" -> say("[" + p.getName() + "] balance " + economy.format(economy.getBalance(p)) + ", at "
                + where(p.getLocation()) + ", inventory: " + ((StandInInventory) p.getInventory()).describe());
            default -> say("unknown line: " + line);
        }
    }

    private StandInBlock block(StandInPlayer p, String[] w) {
        return (StandInBlock) p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name, n -> {
            say(n + " joined the game");
            return new StandInPlayer(this, n, new Location(worlds.get("world"), 0, 64, 0));
        });
    }

    // ------------------------------------------------------------------
    // Plug-in, commands, permissions
    // ------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void enable() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> yml = new Yaml().load(in);
            pluginName = (String) yml.get("name");
            ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, props) -> {
                commands.put(name, new PluginCommand(name));
                usages.put(name, String.valueOf(props.get("usage")));
            });
            ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((name, props) ->
                permissionDefaults.put(name, String.valueOf(props.getOrDefault("default", "op"))));
            plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { say("[" + record.getLevel() + "] [" + pluginName + "] " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        plugin.init(this, new File(root, "plugins/" + pluginName), logger);
        // Only onEnable runs here. Bukkit calls onLoad on the plug-in before enabling it, but this
        // stub never calls onLoad.
        plugin.onEnable();
        say(pluginName + " enabled");
    }

    private void disable() {
        plugin.onDisable();
        tasks.forEach(Task::cancel);
        tasks.clear();
        handlers.clear();
        commands.clear();
        say(pluginName + " disabled");
    }

    private void command(CommandSender sender, String text, boolean tab) {
        String[] parts = tab ? text.substring(1).split(" ", -1) : text.substring(1).trim().split(" +");
        // Commands are found only by their exact plug-in name, and the permission set on a command
        // in plugin.yml is never read. Bukkit also resolves aliases, and it tests that permission
        // before the executor runs.
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (command == null) {
            say("Unknown command: /" + parts[0]);
        } else if (tab) {
            say("[" + sender.getName() + "] completions: " + command.getTabCompleter().onTabComplete(sender, command, parts[0], args));
        } else if (!command.getExecutor().onCommand(sender, command, parts[0], args)) {
            // The usage is sent exactly as written in plugin.yml, and it becomes "null" when none
            // is given. Bukkit sends nothing for an empty usage and replaces <command> with the
            // label.
            sender.sendMessage(usages.get(command.getName()));
        }
    }

    boolean hasPermission(StandInPlayer player, String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !player.op;
            default -> player.op;
        };
    }

    // ------------------------------------------------------------------
    // Events and scheduler
    // ------------------------------------------------------------------

    private record Registered(Listener listener, Method method, EventPriority priority) {}

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared on the listener's own class are scanned, so inherited public
        // handlers are not found, unlike Bukkit, which scans those too. The owner is ignored,
        // whereas Bukkit rejects a plug-in that is not enabled.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Registered(listener, method, handler.priority()));
        }
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    <E extends Event> E call(E event) {
        for (Registered h : new ArrayList<>(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                // Every matching handler runs even after the event is cancelled, because the
                // ignoreCancelled flag of @EventHandler is never read. Bukkit skips such handlers
                // once the event is cancelled.
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                say("error in " + h.method().getName() + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        return event;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
        @Override public boolean isCancelled() { return cancelled; }
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        // The owner is ignored. Bukkit checks that the plug-in is enabled and throws otherwise.
        return schedule(task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        // A period of zero or below repeats every tick here. In Bukkit only zero becomes one tick,
        // and a negative period runs the task just once.
        return schedule(task, delay, Math.max(1, period));
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.next > currentTick) continue;
                if (task.period < 0) task.cancel(); else task.next += task.period;
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    say("error in task: " + e);
                }
            }
            tasks.removeIf(Task::isCancelled);
        }
        say("tick " + currentTick);
    }

    // ------------------------------------------------------------------
    // Server, services
    // ------------------------------------------------------------------

    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    /**
     * Only the exact, case-sensitive name is looked up. Bukkit's command map also matches aliases.
     */
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return new Offline(id, null);
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {}

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(size, owner, title);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Every service other than Economy gives null here, even where Bukkit would return a
        // provider that a plug-in registered.
        return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }

    private final class Console implements CommandSender {
        @Override public void sendMessage(String message) { say("[console] " + plain(message)); }
        @Override public void sendMessage(Component message) { say("[console] " + plain(message)); }
        @Override public String getName() { return "console"; }
        @Override public boolean hasPermission(String name) { return true; }
    }

    // ------------------------------------------------------------------
    // Text
    // ------------------------------------------------------------------

    /** Plain text of a legacy (section sign) coloured string. */
    static String plain(String legacy) {
        return plain(LegacyComponentSerializer.legacySection().deserialize(legacy));
    }

    /** Plain text, each command a click runs in braces after it. */
    static String plain(Component component) {
        StringBuilder text = new StringBuilder(PlainTextComponentSerializer.plainText().serialize(component));
        for (Component part : component.iterable(ComponentIteratorType.DEPTH_FIRST)) {
            if (part.clickEvent() != null) text.append(" {").append(part.clickEvent().value()).append('}');
        }
        return text.toString();
    }

    static String where(Location loc) {
        return String.format(Locale.ROOT, "%s %.1f %.1f %.1f", loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ());
    }

    static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (item.hasItemMeta()) {
            var meta = item.getItemMeta();
            if (meta.displayName() != null) text.append(" '").append(plain(meta.displayName())).append('\'');
            if (meta.lore() != null && !meta.lore().isEmpty()) {
                text.append(" (").append(String.join("; ", meta.lore().stream().map(StandInServer::plain).toList())).append(')');
            }
        }
        return text.toString();
    }
}
