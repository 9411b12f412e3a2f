// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit;

public final class Color {
    public static final Color RED = fromRGB(255, 0, 0);

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int red, int green, int blue) { return new Color(red << 16 | green << 8 | blue); }

    public int asRGB() { return rgb; }
}
