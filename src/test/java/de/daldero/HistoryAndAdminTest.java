/*
 * Exercises purchase history, /shoptp and /shopadmin through the harness's text commands and
 * checks the output lines. The first history test buys through shop signs. The second writes
 * purchase-history.yml by hand with timestamps relative to now, restarts on the same folder, and
 * checks grouping, merging and the warning marker. The admin test builds 47 shops to span two GUI
 * pages, then walks through paging, deletion and teleport.
 */
package de.daldero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** /shophistory, /shoptp and the admin GUI. */
class HistoryAndAdminTest extends ServerHarness {

    /**
     * Milliseconds per minute, used for the timestamps written into purchase-history.yml.
     */
    private static final long MINUTE = 60_000L;

    @Test
    void historyGroupsPurchasesWithTeleportButton() {
        // shop() puts the chest at (x, 64, z) and the sign at z + 1, so the clicks below aim at
        // the sign blocks.
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 20);
        shop("Carl", 20, 20, "STONE", 3, 1, 20);
        // Bob buys from Alice twice with a Carl purchase in between. The two Alice records do not
        // merge, which gives three lines.
        String out = run("money Bob 100", "Bob click 10 64 11", "Bob click 20 64 21", "Bob click 10 64 11", "Bob /shophistory");
        List<String> lines = historyLines(out);
        assertEquals(3, lines.size(), out);
        // Newest first: the second Alice purchase comes first. The teleport target is the chest
        // block at z 10, not the sign.
        assertTrue(lines.get(0).endsWith("DIAMOND 5x gekauft bei: Alice [Teleport] {/shoptp world 10 64 10}"), out);
        assertTrue(lines.get(1).endsWith("STONE 3x gekauft bei: Carl [Teleport] {/shoptp world 20 64 20}"), out);
        // A player with no records gets the empty message; the console gets the player-only
        // refusal.
        assertTrue(run("Dave /shophistory").contains("[Dave] Handelsplatz » Du hast noch nichts gekauft."));
        assertTrue(run("console /shophistory").contains("[console] Nur Spieler können diesen Befehl benutzen."));
    }

    @Test
    void historyGroupsByShopItemAndTenMinutesFromNewest() throws IOException {
        long now = System.currentTimeMillis();
        StringBuilder yml = new StringBuilder("history:\n  " + uuid("Bob") + ":\n");
        // Bob buys DIAMOND at the shop at x=10 0, 5, 10 and 11 minutes ago. The first three lie
        // within ten minutes of the newest and merge to 15x; the 11-minute record starts its own
        // 5x line.
        for (long ago : new long[] {0, 5, 10, 11}) yml.append(record(now - ago * MINUTE, "DIAMOND", 10));
        // The same item at another shop (x=20) and a different item each stay on separate lines,
        // which makes four in all.
        yml.append(record(now - 12 * MINUTE, "DIAMOND", 20)).append(record(now - 13 * MINUTE, "STONE", 10));
        yml.append("  ").append(uuid("Carl")).append(":\n");
        // Carl's 100 records of 5, one millisecond apart, merge to 500x and carry the ⚠ marker.
        // Dave's 99 give 495x without it.
        for (int i = 0; i < 100; i++) yml.append(record(now - i, "DIAMOND", 10));
        yml.append("  ").append(uuid("Dave")).append(":\n");
        for (int i = 0; i < 99; i++) yml.append(record(now - i, "DIAMOND", 10));
        write("purchase-history.yml", yml.toString());
        // A new server on the same folder loads the hand-written file.
        startAgain();

        List<String> bob = historyLines(run("Bob /shophistory"));
        assertEquals(4, bob.size(), bob.toString());
        assertTrue(bob.get(0).contains("DIAMOND 15x"), bob.toString());
        assertTrue(bob.get(1).contains("DIAMOND 5x"), bob.toString());
        assertTrue(bob.get(2).contains("DIAMOND 5x") && bob.get(2).endsWith("{/shoptp world 20 64 10}"), bob.toString());
        assertTrue(bob.get(3).contains("STONE 5x"), bob.toString());
        assertTrue(run("Carl /shophistory").contains("⚠ DIAMOND 500x"));
        String dave = run("Dave /shophistory");
        assertTrue(dave.contains("DIAMOND 495x") && !dave.contains("⚠"), dave);
    }

    /**
     * One YAML list entry for Alice's shop: 5 items for 10.0, with the chest at (x, 64, 10).
     */
    private static String record(long ts, String item, int x) {
        return "  - {ts: " + ts + ", seller-uuid: " + uuid("Alice") + ", seller-name: Alice, item: " + item
            + ", qty: 5, price: 10.0, world: world, sx: " + x + ", sy: 64, sz: 10}\n";
    }

    /**
     * Keeps only the output lines that are history entries.
     */
    private static List<String> historyLines(String out) {
        return Arrays.stream(out.split("\n")).filter(l -> l.contains("gekauft bei:")).toList();
    }

    @Test
    void shoptpTeleportsAboveRegisteredChest() {
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 5);
        String out = run("Bob /shoptp world 10 64 10");
        assertTrue(out.contains("[Bob] teleported to world 10.5 65.0 10.5"), out);
        assertTrue(out.contains("Zu Shop von Alice teleportiert."), out);
        assertTrue(run("Bob /shoptp world 1 2 3").contains("[Bob] FortBlock-Shop » An dieser Position ist kein Shop."));
        assertTrue(run("Bob /shoptp nowhere 1 2 3").contains("Welt 'nowhere' ist nicht geladen."));
        assertTrue(run("Bob /shoptp world x").contains("Benutze: /shoptp <Welt> <x> <y> <z>"));
        assertTrue(run("console /shoptp world 10 64 10").contains("[console] Nur Spieler können diesen Befehl benutzen."));
    }

    @Test
    void adminGuiPagesClampsTeleportsAndDeletes() {
        // 47 shops three blocks apart on x (0 to 138), each with its sign one block south and the
        // unknown item "?" so it shows as a chest. 47 shops need two pages of 45.
        for (int i = 0; i < 47; i++) run("Alice chest " + 3 * i + " 64 0", "Alice sign " + 3 * i + " 64 1 Alice|1|1|?");
        // Bob lacks daldero.admin.
        assertTrue(run("Bob /shopadmin").contains("[Bob] FortBlock-Shop » Keine Berechtigung."));
        assertTrue(run("console /shopadmin").contains("Nur Spieler können diesen Befehl benutzen."));

        // op grants the permission. Page 1 shows shops 0 to 44, and the last one sits at x = 3*44
        // = 132.
        String out = run("op Admin", "Admin /shopadmin");
        assertTrue(out.contains("[Admin] opens FortBlock-Shop Admin [1/2]: 0: CHEST x1 'Alice' (Welt: world; Position: 0 64 0;"), out);
        assertTrue(out.contains("44: CHEST x1 'Alice' (Welt: world; Position: 132 64 0;"), out);
        // Slot 53 moves to page 2, which holds only shops 45 and 46, at x 135 and 138.
        out = run("Admin slot 53");
        assertTrue(out.contains("opens FortBlock-Shop Admin [2/2]: 0: CHEST x1 'Alice' (Welt: world; Position: 135 64 0;"), out);
        assertTrue(out.contains("1: CHEST x1 'Alice' (Welt: world; Position: 138 64 0;") && !out.contains(" 2: CHEST"), out);
        // "Next" on the last page and "previous" on the first page both reopen the same page.
        assertTrue(run("Admin slot 53").contains("opens FortBlock-Shop Admin [2/2]"));
        assertTrue(run("Admin slot 45").contains("opens FortBlock-Shop Admin [1/2]"));
        assertTrue(run("Admin slot 45").contains("opens FortBlock-Shop Admin [1/2]"));

        // Shift+right on page 1 slot 1 deletes the shop at x 3. The reopened page shows the shop
        // at x 6 in slot 1, and clicking the old sign gives Bob no reply.
        out = run("Admin slot 1 shift-right");
        assertTrue(out.contains("[Admin] FortBlock-Shop » Shop von Alice wurde gelöscht."), out);
        assertTrue(out.contains("1: CHEST x1 'Alice' (Welt: world; Position: 6 64 0;"), out);
        assertFalse(run("Bob click 3 64 1").contains("[Bob]"), "the deleted shop's sign no longer sells");
        // With 46 shops left, page 2 starts with the former shop 46 at x 138.
        assertTrue(run("Admin slot 53").contains(" 0: CHEST x1 'Alice' (Welt: world; Position: 138 64 0;"));

        out = run("Admin slot 45", "Admin slot 0 left");
        // A left click on slot 0 teleports onto the top of the chest at 0.5 65.0 0.5.
        assertTrue(out.contains("[Admin] teleported to world 0.5 65.0 0.5"), out);
        assertTrue(out.contains("Zu Shop von Alice teleportiert."), out);
    }
}
