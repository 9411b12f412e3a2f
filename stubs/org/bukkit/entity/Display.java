// Stand-in of Paper 1.21's API (see README): the members this plug-in calls, with Paper's signatures.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.util.Transformation;

public interface Display extends Entity {
    Transformation getTransformation();
    void setTransformation(Transformation transformation);
    void setBillboard(Billboard billboard);
    void setGlowColorOverride(Color color);
    void setBrightness(Brightness brightness);

    enum Billboard { FIXED }

    class Brightness {
        private final int blockLight;
        private final int skyLight;

        /**
         * Any light levels are kept here, while Bukkit rejects values outside 0 to 15.
         */
        public Brightness(int blockLight, int skyLight) {
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }

        public int getBlockLight() { return blockLight; }
        public int getSkyLight() { return skyLight; }
    }
}
