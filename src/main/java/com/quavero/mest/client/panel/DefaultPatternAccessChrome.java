/*
 * Default pattern-access chrome built from stock icons: hover wins over focus for the button
 * background, and the search icon is read-write for both flags, a down arrow for inputs alone, and
 * an up arrow otherwise.
 */
package com.quavero.mest.client.panel;

import appeng.client.gui.Icon;
import appeng.client.gui.style.Blitter;

final class DefaultPatternAccessChrome implements PatternAccessChrome {
    @Override public Blitter buttonBackground(boolean hovered, boolean focused) {
        return (hovered ? Icon.TOOLBAR_BUTTON_BACKGROUND_HOVER
                     : focused ? Icon.TOOLBAR_BUTTON_BACKGROUND_FOCUS
                     : Icon.TOOLBAR_BUTTON_BACKGROUND).getBlitter();
    }

    @Override public Blitter searchModeIcon(boolean inputs, boolean outputs) {
        return (inputs && outputs ? Icon.ACCESS_READ_WRITE
                : inputs ? Icon.ARROW_DOWN : Icon.ARROW_UP).getBlitter();
    }
}
