package de.daldero.utils;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Helpers shared by the shop listeners: messages from config.yml, number checks, chest lookup and
 * sign colours.
 */
public final class ShopUtils {

    /** The four blocks beside a sign where its chest may stand. */
    private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    private ShopUtils() {}

    /** Nachricht messages.<key> aus der config.yml, &-Farbcodes als §-Codes. */
    public static String msg(JavaPlugin plugin, String key) {
        String raw = plugin.getConfig().getString("messages." + key, key);
        return LegacyComponentSerializer.legacySection()
            .serialize(LegacyComponentSerializer.legacyAmpersand().deserialize(raw));
    }

    /** Wie msg, danach werden Paare aus Platzhalter und Wert ersetzt, z.B. "{price}", "10". */
    public static String msgPlaceholders(JavaPlugin plugin, String key, String... pairs) {
        String text = msg(plugin, key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        return text;
    }

    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDouble(String s) {
        try {
            return Double.isFinite(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Gibt die Truhe neben dem Schild zurück, oder null. */
    public static Block findAdjacentChest(Block signBlock) {
        for (BlockFace face : SIDES) {
            Block block = signBlock.getRelative(face);
            if (isChest(block)) return block;
        }
        return null;
    }

    public static boolean isChest(Block block) {
        return block.getState() instanceof Chest;
    }

    public static void setSignLinesRed(Sign sign) {
        colorLines(sign, NamedTextColor.RED, NamedTextColor.RED, NamedTextColor.RED, NamedTextColor.RED);
    }

    /** Die Farben, die SignCreateListener beim Erstellen schreibt. */
    public static void setSignLinesNormal(Sign sign) {
        colorLines(sign, NamedTextColor.DARK_GREEN, NamedTextColor.BLACK, NamedTextColor.DARK_BLUE, NamedTextColor.BLACK);
    }

    private static void colorLines(Sign sign, NamedTextColor... colors) {
        SignSide side = sign.getSide(Side.FRONT);
        for (int i = 0; i < colors.length; i++) {
            side.line(i, side.line(i).color(colors[i]));
        }
        sign.update();
    }
}
