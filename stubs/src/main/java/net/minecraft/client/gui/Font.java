// Stand-in for Minecraft, written for this mod.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text measured as six pixels a character. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / 6)));
    }
}
