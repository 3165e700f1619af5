package com.quavero.mest.client;

import com.quavero.mest.MESplicedterminal;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The mod's icon sheet: 16x16 cells on a 256x256 texture. */
public final class MestGuiIcons {
    private static final ResourceLocation SHEET =
            ResourceLocation.fromNamespaceAndPath(MESplicedterminal.MODID, "textures/gui/icons.png");

    private MestGuiIcons() {
    }

    public static void blit(GuiGraphics g, int column, int row, int x, int y, int w, int h, float alpha) {
        g.setColor(1.0F, 1.0F, 1.0F, alpha);
        g.blit(SHEET, x, y, w, h, column * 16, row * 16, 16, 16, 256, 256);
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
