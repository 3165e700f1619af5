package com.quavero.mest.client.panel;

import appeng.client.gui.style.Blitter;

import com.quavero.mest.compat.extendedae.ExtendedAePatternAccessChrome;
import com.quavero.mest.network.PatternProviderLoc;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

/** Visual primitives for the pattern-access panel, swapped when ExtendedAE is loaded. */
public interface PatternAccessChrome {

    static PatternAccessChrome create() {
        // The choice is made on each call, from whether the "extendedae" mod id is loaded.
        return create(ModList.get().isLoaded("extendedae"));
    }

    /**
     * This overload lets the choice be made without consulting ModList.
     */
    static PatternAccessChrome create(boolean extendedAe) {
        return extendedAe
                ? new ExtendedAePatternAccessChrome()
                : new DefaultPatternAccessChrome();
    }

    /** Toolbar button background. */
    Blitter buttonBackground(boolean hovered, boolean focused);

    /** Search mode icon for inputs, outputs, or both. */
    Blitter searchModeIcon(boolean inputs, boolean outputs);

    /** Optional extension control; default chrome has no highlighter. */
    default ProviderHighlight createHighlight() { return null; }

    /** Toolbar button for highlighting a pattern provider. */
    interface ProviderHighlight {
        /**
         * Callers receive this only from createHighlight, which returns null in the default
         * chrome, so they must null-check.
         */
        Button button();
        void setTarget(PatternProviderLoc target);
        List<Component> tooltip();
    }
}
