// Stand-in for AE2, written for this mod.
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;

/** A named icon placed at a destination; dest and color return changed copies, so shared ones stay put. */
public record Blitter(String name, int x, int y, float alpha) {
    public Blitter(String name) { this(name, 0, 0, 1); }

    public Blitter dest(int x, int y) { return new Blitter(name, x, y, alpha); }

    /**
     * Red, green and blue are dropped here, while AE2's Blitter tints with them.
     */
    public Blitter color(float red, float green, float blue, float alpha) { return new Blitter(name, x, y, alpha); }

    public void blit(GuiGraphics graphics) {
        graphics.drawn().add("icon " + name + " " + x + "," + y + (alpha < 1 ? " alpha " + alpha : ""));
    }
}
