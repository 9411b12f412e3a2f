/*
 * Drives sign shops through the harness: a sign beside a chest whose four lines give owner,
 * amount, price and item becomes a shop. The shop helper builds one from owner, chest x and z,
 * item, amount, price and starting stock, with the sign at z+1, and count tallies matches in the
 * output. Tests cover refusals, chest protection, learning an unset item, buying, selling out,
 * refilling and dropping.
 */
package de.daldero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Sign shops, chest protection, chest close and buying, with their rules. */
class SignShopTest extends ServerHarness {

    /**
     * This is how look prints a stocked shop's sign: each line with its colour, the owner in dark
     * green and the price in dark blue.
     */
    private static final String NORMAL_SIGN = "SIGN Alice (dark_green) | 5x (black) | 10,00 € (dark_blue) | DIAMOND (black)";

    @Test
    void signBesideChestCreatesShop() {
        String out = shop("Alice", 10, 10, "diamond", 5, 10, 20) + run("look world 10 64 10");
        assertTrue(out.contains("[Alice] FortBlock-Shop » Dein Shop wurde erstellt."), out);
        assertTrue(out.contains(NORMAL_SIGN), out);
        // The item display floats over the chest's block centre: 10 + 0.5, 64 + 1.4, 10 + 0.5. The
        // lower-case item name is stored as DIAMOND.
        assertTrue(out.contains("ItemDisplay DIAMOND at world 10.5 65.4 10.5"), out);
    }

    @Test
    void signValidationRefusals() {
        run("Alice chest 10 64 10");
        String hint = "Schild: 1. Zeile dein Name, 2. Anzahl, 3. Preis, 4. Item oder ?";
        // Another player's name on the first line gets no reply at all. A bad amount (text or 0)
        // or a bad price (text or negative) gets the line hint.
        assertFalse(run("Alice sign 10 64 11 Bob|5|10|diamond").contains("[Alice]"));
        assertTrue(run("Alice sign 10 64 11 Alice|abc|10|diamond").contains(hint));
        assertTrue(run("Alice sign 10 64 11 Alice|0|10|diamond").contains(hint));
        assertTrue(run("Alice sign 10 64 11 Alice|5|zehn|diamond").contains(hint));
        assertTrue(run("Alice sign 10 64 11 Alice|5|-1|diamond").contains(hint));
        assertFalse(run("Alice sign 30 64 30 Alice|5|10|diamond").contains("[Alice]"), "no chest: silent");
        String nether = run("Alice goto world_nether 0 64 0", "Alice chest 10 64 10", "Alice sign 10 64 11 Alice|5|10|diamond");
        assertTrue(nether.contains("In dieser Welt sind keine Shops erlaubt."), nether);

        run("Alice goto world 0 64 0");
        assertTrue(run("Alice sign 10 64 11 Alice|5|10|diamond").contains("Dein Shop wurde erstellt."));
        // 9 64 10 is also beside the now registered chest, so a second shop on it is refused with
        // a suffix.
        assertTrue(run("Alice sign 9 64 10 Alice|5|10|diamond").contains(hint + " (Truhe bereits registriert)"));
    }

    @Test
    void shopChestOpensOnlyForOwnerOrBypass() {
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 5);
        String out = run("Bob open 10 64 10");
        assertTrue(out.contains("[Bob] FortBlock-Shop » Dazu hast du keine Berechtigung."), out);
        assertTrue(out.contains("[Bob] cannot open Chest"), out);
        assertTrue(run("op Admin", "Admin open 10 64 10").contains("[Admin] opens Chest"));
        assertTrue(run("Alice open 10 64 10").contains("[Alice] opens Chest"));

        // A chest beside it makes a double chest with the shop chest as its right half
        run("Alice chest 9 64 10");
        assertTrue(run("Bob open 9 64 10").contains("[Bob] cannot open Large Chest"));
        assertTrue(run("Bob open 10 64 10").contains("[Bob] cannot open Large Chest"));
        // Bob is refused through either half. Alice sees the pair's inventory, where the shop
        // chest starts at slot 27, after the left half's 27 slots.
        assertTrue(run("Alice open 9 64 10").contains("[Alice] opens Large Chest: 27: DIAMOND x5"));
    }

    @Test
    void unknownItemIsLearnedWhenOwnerClosesChest() {
        run("Alice chest 10 64 10");
        assertTrue(run("Alice sign 10 64 11 Alice|5|10|?").contains("| ? (gray)"));
        String out = run("Alice open 10 64 10", "Alice put STONE 5", "Alice close", "look world 10 64 11");
        assertTrue(out.contains("Dein Shop verkauft jetzt STONE."), out);
        assertTrue(out.contains("| STONE (black)"), out);
        assertTrue(out.contains("ItemDisplay STONE"), out);

        // The sign belongs to the chest at 20 64 20, but Alice opens the other half, so closing
        // either half teaches the item.
        run("Alice chest 20 64 20", "Alice chest 19 64 20", "Alice sign 20 64 21 Alice|5|10|?");
        out = run("Alice open 19 64 20", "Alice put BREAD 5", "Alice close", "look world 20 64 21");
        assertTrue(out.contains("Dein Shop verkauft jetzt BREAD."), out);
        assertTrue(out.contains("| BREAD (black)"), out);
    }

    @Test
    void buyingMovesMoneyAndItems() {
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 20);
        String out = run("money Bob 100", "Bob click 10 64 11 left", "Bob click 10 64 11", "Bob info", "Alice info",
            "look world 10 64 10");
        // The left click buys nothing. The one purchase moves money and stock: Bob 100 − 10 = 90
        // €, Alice gains 10 €, and the chest goes from 20 to 15 diamonds.
        assertEquals(1, count(out, "gekauft"), out);
        assertTrue(out.contains("[Bob] FortBlock-Shop » Du hast 5x DIAMOND für 10,00 € gekauft."), out);
        assertTrue(out.contains("[Bob] balance 90,00 €, at world 0.0 64.0 0.0, inventory: 0: DIAMOND x5"), out);
        assertTrue(out.contains("[Alice] balance 10,00 €"), out);
        assertTrue(out.contains("CHEST 0: DIAMOND x15"), out);
    }

    @Test
    void buyingRefusals() {
        run("Alice chest 20 64 20", "Alice sign 20 64 21 Alice|5|10|?");
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 5);
        // Alice is given money, so her refusal comes from owning the shop, not from funds.
        assertTrue(run("money Alice 100", "Alice click 10 64 11").contains("Du kannst nicht in deinem eigenen Shop kaufen."));
        assertTrue(run("Bob click 20 64 21").contains("[Bob] Dieser Shop hat noch kein Item gesetzt."));
        String out = run("money Bob 9", "Bob click 10 64 11", "Bob info");
        assertTrue(out.contains("Du hast nicht genug Geld, der Preis ist 10,00 €."), out);
        // Short by 1 €, Bob keeps his 9 € and gets no items.
        assertTrue(out.contains("balance 9,00 €, at world 0.0 64.0 0.0, inventory: empty"), out);
    }

    @Test
    void lastLotSellsOutAndRefillRestoresShop() {
        shop("Alice", 10, 10, "DIAMOND", 5, 10, 7);
        // 7 − 5 leaves 2, fewer than one lot of 5, so the shop counts as sold out: after a tick
        // the sign turns red and red glow and dust appear.
        String out = run("money Bob 100", "Bob click 10 64 11", "tick 1", "look world 10 64 11");
        assertTrue(out.contains("SIGN Alice (red) | 5x (red) | 10,00 € (red) | DIAMOND (red)"), out);
        assertTrue(out.contains("glowing #ff0000"), out);
        assertTrue(out.contains("particles DUST x15 #ff0000"), out);
        assertTrue(run("Bob click 10 64 11").contains("Dieser Shop ist ausverkauft."));

        // Adding 3 brings stock back to 5, one full lot, so the normal sign returns.
        out = run("Alice open 10 64 10", "Alice put DIAMOND 3", "Alice close", "tick 10", "look world 10 64 11");
        assertTrue(out.contains(NORMAL_SIGN), out);
        assertFalse(out.contains("glowing"), out);
        assertTrue(run("Bob click 10 64 11").contains("Du hast 5x DIAMOND"));
    }

    @Test
    void itemsThatDoNotFitAreDropped() {
        shop("Alice", 10, 10, "DIAMOND_SWORD", 27, 1, 27);
        shop("Alice", 20, 20, "DIAMOND_SWORD", 27, 1, 27);
        // Each shop sells all 27 swords for 1 €. The 54 swords stack one per slot, and 18 drops
        // mean 36 fitted.
        String out = run("money Bob 10", "Bob click 10 64 11", "Bob click 20 64 21");
        assertEquals(18, count(out, "dropped DIAMOND_SWORD x1"), out);
    }
}
