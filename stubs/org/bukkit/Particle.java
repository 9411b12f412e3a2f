// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;

        public DustOptions(Color color, float size) { this.color = color; }

        public Color getColor() { return color; }
    }
}
