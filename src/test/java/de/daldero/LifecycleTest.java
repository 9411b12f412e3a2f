/*
 * Checks what survives a disable-and-enable cycle. config.yml is written with the default allowed
 * world, and holograms come back once per shop. Shops, shop points, history and the sold-out state
 * are reloaded. Broken entries in each of the three data files are skipped with a warning each,
 * while the good entries still load.
 */
package de.daldero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Start, disable, restart, and loading the three YAML files. */
class LifecycleTest extends ServerHarness {

    @Test
    void startWritesConfigAndRestartRespawnsHolograms() throws IOException {
        // saveDefaultConfig has written config.yml with "world" allowed.
        assertTrue(read("config.yml").contains("allowed-worlds:\n  - world"));
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 20);
        // Exactly one ItemDisplay after the restart shows that the hologram was spawned again and
        // not duplicated.
        String out = run("restart", "tick 1", "look world 10 64 10");
        assertTrue(out.contains("DaldeRo disabled\nDaldeRo enabled"), out);
        assertEquals(1, count(out, "ItemDisplay DIAMOND"), out);
    }

    @Test
    void shopsPointsAndHistorySurviveRestart() {
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 10);
        // Stock 10 with quantity 5: the first purchase happens here and the second after the
        // restart, which empties the chest, so the hologram glows red.
        run("money Bob 100", "Bob click 10 64 11", "Alice /shop create home");
        String out = run("restart", "Bob click 10 64 11", "tick 1", "look world 10 64 11", "Bob /shophistory", "Alice /shop list");
        assertTrue(out.contains("Du hast 5x DIAMOND für 10,00 € gekauft."), out);
        assertTrue(out.contains("glowing #ff0000"), out);
        assertTrue(out.contains("DIAMOND 10x gekauft bei: Alice"), out);
        assertTrue(out.contains("» home | world 0 64 0"), out);

        // The second restart reads sold-out from shops.yml, so the hologram glows again and a
        // click is refused.
        out = run("restart", "tick 1", "look world 10 64 11", "Bob click 10 64 11");
        assertTrue(out.contains("glowing #ff0000"), "sold-out shops flicker again: " + out);
        assertTrue(out.contains("Dieser Shop ist ausverkauft."), out);
    }

    @Test
    void unreadableEntriesAreSkippedWithWarning() throws IOException {
        // One complete entry. The file adds two broken copies of it: one in an unloaded world and
        // one without quantity.
        String good = "- {owner: " + uuid("Alice") + ", owner-name: Alice, world: world, chest-x: 10, chest-y: 64,"
            + " chest-z: 10, sign-x: 10, sign-y: 64, sign-z: 11, item: DIAMOND, item-known: true, quantity: 5,"
            + " price: 10.0, sold-out: false}\n";
        write("shops.yml", "shops:\n" + good + good.replace("world: world", "world: gone")
            + good.replace(" quantity: 5,", ""));
        // The second point lacks x, so only home loads, which gives 1/1.
        write("shop-locations.yml", "locations:\n  " + uuid("Alice") + ":\n"
            + "  - {name: home, world: world, x: 1.0, y: 64.0, z: 2.0, yaw: 0.0, pitch: 0.0}\n"
            + "  - {name: bad, world: world, y: 64.0, z: 2.0, yaw: 0.0, pitch: 0.0}\n");
        // The second history record lacks qty, price and position.
        write("purchase-history.yml", "history:\n  " + uuid("Bob") + ":\n"
            + "  - {ts: " + System.currentTimeMillis() + ", seller-uuid: " + uuid("Alice") + ", seller-name: Alice,"
            + " item: DIAMOND, qty: 5, price: 10.0, world: world, sx: 10, sy: 64, sz: 10}\n"
            + "  - {ts: 1, seller-uuid: " + uuid("Alice") + ", seller-name: Alice, item: DIAMOND}\n");
        startAgain();

        String out = run("Alice /shop list", "money Bob 100", "Bob click 10 64 11", "Bob /shophistory");
        // Each broken shop warns on its own. The good shop loads, but this fresh world has no
        // chest at 10 64 10, which is why the missing-chest reply appears.
        assertEquals(2, count(out, "[WARNING] [DaldeRo] Fehler beim Laden eines Shops"), out);
        assertTrue(out.contains("[WARNING] [DaldeRo] Fehler beim Laden einer Shop-Location"), out);
        assertTrue(out.contains("[WARNING] [DaldeRo] Fehler beim Laden einer Kauf-Historie"), out);
        assertTrue(out.contains("Deine Shop-Punkte (1/1)"), out);
        assertTrue(out.contains("[Bob] Die Truhe dieses Shops ist nicht mehr vorhanden."), "the good shop is loaded: " + out);
        // Only the readable record shows up in the history.
        assertEquals(1, count(out, "gekauft bei: Alice"), out);
    }
}
