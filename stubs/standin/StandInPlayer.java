// Stand-in server (see README): a player of the stand-in, not Paper's code.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** Prints what the player sees as "[Name] text"; the UUID is derived from the name, as in offline mode. */
public class StandInPlayer extends StandInEntity implements Player {

    private final StandInServer server;
    private final String name;
    /**
     * 36 slots; Paper's player inventory has 41, adding armour and off-hand slots.
     */
    private final StandInInventory inventory = new StandInInventory(36, null, Component.text("Inventory"));
    boolean op;
    StandInInventory.View view;

    StandInPlayer(StandInServer server, String name, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) { server.say("[" + name + "] " + StandInServer.plain(message)); }
    @Override public void sendMessage(Component message) { server.say("[" + name + "] " + StandInServer.plain(message)); }
    @Override public boolean hasPermission(String permission) { return server.hasPermission(this, permission); }
    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public boolean teleport(Location target) {
        super.teleport(target);
        server.say("[" + name + "] teleported to " + StandInServer.where(target));
        return true;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        StandInInventory.View opened = new StandInInventory.View((StandInInventory) top, this);
        if (server.call(new InventoryOpenEvent(opened)).isCancelled()) {
            server.say("[" + name + "] cannot open " + StandInServer.plain(opened.title()));
            return null;
        }
        view = opened;
        server.say("[" + name + "] opens " + StandInServer.plain(opened.title()) + ": " + opened.top().describe());
        return opened;
    }

    @Override
    public void closeInventory() {
        if (view == null) return;
        StandInInventory.View closed = view;
        view = null;
        server.call(new InventoryCloseEvent(closed));
        server.say("[" + name + "] closes " + StandInServer.plain(closed.title()));
    }

    @Override
    String describe() { return "Player " + name; }
}
