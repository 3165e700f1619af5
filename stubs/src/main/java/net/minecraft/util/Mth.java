// Stand-in for Minecraft, written for this mod.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Hue, saturation and value, each 0 to 1, as 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
}
