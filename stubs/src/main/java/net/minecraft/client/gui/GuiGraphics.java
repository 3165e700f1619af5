// Stand-in for Minecraft, written for this mod.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Records what it is asked to draw, one line a call, instead of drawing. */
public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private float alpha = 1;

    public List<String> drawn() { return drawn; }

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + x + "," + y + " " + text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " #" + Integer.toHexString(color));
    }

    public void hLine(int x1, int x2, int y, int color) { fill(x1, y, x2 + 1, y + 1, color); }

    public void vLine(int x, int y1, int y2, int color) { fill(x, y1 + 1, x + 1, y2, color); }

    public void fillGradient(RenderType type, int x1, int y1, int x2, int y2, int from, int to, int z) {
        drawn.add("gradient " + x1 + "," + y1 + " " + x2 + "," + y2);
    }

    public void renderItem(ItemStack stack, int x, int y) { drawn.add("item " + x + "," + y + " " + stack); }

    public void blitSprite(ResourceLocation sprite, int x, int y, int z, int width, int height) {
        drawn.add("sprite " + sprite + " " + x + "," + y + " " + width + "x" + height);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add("blit " + texture + " " + x + "," + y + " " + width + "x" + height + " uv " + (int) u + "," + (int) v
                + (alpha < 1 ? " alpha " + alpha : ""));
    }

    /**
     * Only alpha is kept here, and only blit reports it; Minecraft tints all later drawing by all
     * four channels.
     */
    public void setColor(float red, float green, float blue, float alpha) { this.alpha = alpha; }

    /**
     * Does nothing here; in Minecraft, later drawing is clipped to this rectangle until
     * disableScissor.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) drawn.add("tooltip " + line.getString());
    }
}
