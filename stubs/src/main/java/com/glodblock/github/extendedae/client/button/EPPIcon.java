// Stand-in for ExtendedAE, written for this mod.
package com.glodblock.github.extendedae.client.button;

import appeng.client.gui.style.Blitter;

public final class EPPIcon {
    /**
     * Each Blitter here holds only a name, while ExtendedAE's are regions of a texture.
     */
    public static final Blitter TERMINAL_BUTTON = new Blitter("TERMINAL_BUTTON");
    public static final Blitter TERMINAL_BUTTON_HOVER = new Blitter("TERMINAL_BUTTON_HOVER");
    public static final Blitter TERMINAL_BUTTON_FOCUS = new Blitter("TERMINAL_BUTTON_FOCUS");
    public static final Blitter SEARCH_IO = new Blitter("SEARCH_IO");
    public static final Blitter SEARCH_INPUT = new Blitter("SEARCH_INPUT");
    public static final Blitter SEARCH_OUTPUT = new Blitter("SEARCH_OUTPUT");

    private EPPIcon() {}
}
