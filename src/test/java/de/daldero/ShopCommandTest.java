/*
 * Exercises /shop end to end: each test feeds scripted lines to the inherited run helper and
 * searches the returned text for the plug-in's German replies. State carries forward between run
 * calls in one test, so points, money and op granted earlier still count later.
 */
package de.daldero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** /shop and its tab completion. */
class ShopCommandTest extends ServerHarness {

    @Test
    void shopWithoutArgumentsShowsHelpOrUsage() {
        // A player gets the headed help list and the console only a one-line usage. Neither shows
        // the admin-only world line, which appears once op is granted.
        String out = run("Alice /shop", "console /shop");
        assertTrue(out.contains("[Alice] FortBlock-Shop » ── Shop-Befehle ──"), out);
        assertTrue(out.contains("[console] Benutze: /shop <Name|create|delete|buy|list|world>"), out);
        assertFalse(out.contains("/shop world add|del <Welt>"), out);
        assertTrue(run("op Admin", "Admin /shop").contains("/shop world add|del <Welt> – Erlaubte Welten verwalten [Admin]"));
    }

    @Test
    void createIsFreeWithinLimitThenAsksAndCharges() {
        assertTrue(run("Alice /shop create home").contains("Shop-Punkt 'home' wurde an deinem Standort gesetzt!"));
        // Names clash regardless of case, and the refusal quotes the name as typed.
        assertTrue(run("Alice /shop create HOME").contains("Du hast bereits einen Shop namens 'HOME'."));

        // At the free limit of 1, a create only asks: it names the 10.000,00 € price and the
        // confirm form, and the balance stays 15.000,00 €.
        String out = run("money Alice 15000", "Alice /shop create farm", "Alice info");
        assertTrue(out.contains("Du hast dein Shop-Limit erreicht (1). Möchtest du wirklich für 10.000,00 € einen weiteren Shop kaufen?"), out);
        assertTrue(out.contains("Bestätige mit: /shop create farm confirm"), out);
        assertTrue(out.contains("balance 15.000,00 €"), out);

        // Confirming charges the price, 15.000 − 10.000 = 5.000 €, which then falls short of the
        // next confirmed create.
        out = run("Alice /shop create farm confirm", "Alice info", "Alice /shop create mine confirm");
        assertTrue(out.contains("Shop-Punkt 'farm' wurde an deinem Standort gesetzt!"), out);
        assertTrue(out.contains("balance 5.000,00 €"), out);
        assertTrue(out.contains("Du brauchst 10.000,00 €, hast aber nur 5.000,00 €."), out);
    }

    @Test
    void deleteRemovesOwnShopPointOnly() {
        run("Alice /shop create home");
        assertTrue(run("Bob /shop delete home").contains("Kein Shop-Punkt mit dem Namen 'home' gefunden."));
        assertTrue(run("Alice /shop delete home").contains("Shop-Punkt 'home' wurde gelöscht."));
        assertTrue(run("Alice /shop list").contains("Keine Shop-Punkte gesetzt."));
    }

    @Test
    void buyRaisesLimitForTenThousand() {
        assertTrue(run("money Bob 100", "Bob /shop buy").contains("Du brauchst 10.000,00 € für einen weiteren Shop-Slot."));
        // The expected 10.100 € is 100 + 20.000 − 10.000 for one slot, so the earlier refusal took
        // nothing; the limit goes from 1 to 2.
        String out = run("money Bob 20000", "Bob /shop buy", "Bob info");
        assertTrue(out.contains("Du hast einen weiteren Shop-Slot gekauft! Neues Limit: 2"), out);
        assertTrue(out.contains("balance 10.100,00 €"), out);
    }

    @Test
    void listShowsOwnPointsAndLimit() {
        // The coordinates 12.7 and -3.2 must show as 12 and -3, with the fraction cut toward zero;
        // flooring would give -4.
        String out = run("Alice goto world 12.7 70 -3.2", "Alice /shop create home", "Alice /shop list");
        assertTrue(out.contains("── Deine Shop-Punkte (1/1) ──"), out);
        assertTrue(out.contains("» home | world 12 70 -3"), out);
    }

    @Test
    void teleportToOwnPointFirstThenAnyPlayers() throws IOException {
        run("Alice goto world 100 70 100", "Alice /shop create base",
            "Bob goto world -50 64 20", "Bob /shop create base", "Carl goto world 7 64 8", "Carl /shop create farm");
        // Alice and Bob both own a point named base, yet Alice lands on her own. FARM reaches
        // Carl's farm, so own points are searched first, then anyone's, ignoring case.
        assertTrue(run("Alice /shop base").contains("[Alice] teleported to world 100.0 70.0 100.0"));
        assertTrue(run("Alice /shop FARM").contains("[Alice] teleported to world 7.0 64.0 8.0"));
        assertTrue(run("Alice /shop nowhere").contains("Shop 'nowhere' nicht gefunden."));

        // Writes a point for Carl in a world named gone, in the store's layout. startAgain makes
        // the plug-in read it, so the lookup finds the point but reports its world as not loaded.
        write("shop-locations.yml", "locations:\n  " + uuid("Carl")
            + ":\n  - {name: mine, world: gone, x: 1.0, y: 2.0, z: 3.0, yaw: 0.0, pitch: 0.0}\n");
        startAgain();
        assertTrue(run("Alice /shop mine").contains("Die Welt dieses Shops ist nicht geladen."));
    }

    @Test
    void worldCommandsNeedAdminAndGateOtherUses() throws IOException {
        assertTrue(run("Bob /shop world list").contains("[Bob] FortBlock-Shop » Keine Berechtigung."));
        assertTrue(run("console /shop world").contains("── Welten-Verwaltung ──"));
        // A second add is refused as a duplicate, the list keeps the default world first, and
        // config.yml gains the entry.
        String out = run("console /shop world add world_nether", "console /shop world add world_nether",
            "console /shop world list");
        assertTrue(out.contains("Welt 'world_nether' wurde zu den erlaubten Welten hinzugefügt."), out);
        assertTrue(out.contains("Welt 'world_nether' ist bereits erlaubt."), out);
        assertTrue(out.contains("[console] FortBlock-Shop » Erlaubte Welten: world, world_nether"), out);
        assertTrue(read("config.yml").contains("- world_nether"));
        assertTrue(run("Bob goto world_nether 0 64 0", "Bob /shop list").contains("Deine Shop-Punkte"));

        // Bob stays in world_nether, so once it is removed even his list is refused; a second del
        // reports the world missing.
        out = run("op Admin", "Admin /shop world del world_nether", "Admin /shop world del world_nether", "Bob /shop list");
        assertTrue(out.contains("Welt 'world_nether' wurde aus den erlaubten Welten entfernt."), out);
        assertTrue(out.contains("Welt 'world_nether' war nicht in der Liste."), out);
        assertTrue(out.contains("[Bob] FortBlock-Shop » Dieser Befehl ist in dieser Welt nicht verfügbar."), out);
    }

    @Test
    void tabCompletion() {
        // Each expected value is the whole output. A trailing space in the typed text stands for
        // an empty last argument, which lists the subcommands, then the sender's own point names,
        // and offers world only to an op.
        run("Alice /shop create home", "op Admin");
        assertEquals("[Alice] completions: [create]\n", run("Alice tab /shop cr"));
        assertEquals("[Alice] completions: [create, delete, buy, list, home]\n", run("Alice tab /shop "));
        assertEquals("[Alice] completions: [home]\n", run("Alice tab /shop delete h"));
        assertEquals("[Alice] completions: [confirm]\n", run("Alice tab /shop create x "));
        assertEquals("[Alice] completions: []\n", run("Alice tab /shop w"));
        assertEquals("[Admin] completions: [world]\n", run("Admin tab /shop w"));
        assertEquals("[Admin] completions: [add, del, list]\n", run("Admin tab /shop world "));
        assertEquals("[Admin] completions: [world_nether]\n", run("Admin tab /shop world add world_"));
        assertEquals("[Admin] completions: [world]\n", run("Admin tab /shop world del "));
    }
}
