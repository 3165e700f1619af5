// Stand-in for AE2, written for this mod.
package appeng.client.gui;

import appeng.client.gui.style.Blitter;

/**
 * Each icon has only a name here, unlike AE2, whose icons also hold coordinates on its icon
 * texture.
 */
public enum Icon {
    ACCESS_READ_WRITE, ARROW_DOWN, ARROW_UP, BACKGROUND_STORAGE_CELL, BACKGROUND_UPGRADE, COPY_MODE_OFF, COPY_MODE_ON,
    PRIORITY, SLOT_BACKGROUND, TAB_BUTTON_BACKGROUND, TOOLBAR_BUTTON_BACKGROUND, TOOLBAR_BUTTON_BACKGROUND_FOCUS,
    TOOLBAR_BUTTON_BACKGROUND_HOVER;

    /**
     * This stub builds a new Blitter from the constant's name alone, while AE2 cuts the icon's
     * region from that texture.
     */
    public Blitter getBlitter() { return new Blitter(name()); }
}
