/*
 * Turns a chosen Useless alloy furnace recipe into a pending selection on the terminal menu,
 * rather than writing a pattern itself.
 */
package com.quavero.mest.compat;

import appeng.api.stacks.GenericStack;

import com.quavero.mest.terminal.MESTMenu;
import com.sorrowmist.useless.content.recipe.AlloyFurnaceRecipeCatalog;

import java.util.List;

/**
 * Links against Useless, so it is only reached through {@link UselessPatternBridge}'s reflection.
 * Encoding a Useless recipe records it as the menu's selection, which the bridge converts later.
 */
public final class UselessOmniversalPatternSupport {
    private UselessOmniversalPatternSupport() {
    }

    public static boolean encode(MESTMenu menu, AlloyFurnaceRecipeCatalog.Entry entry,
                                 List<List<GenericStack>> inputs, List<GenericStack> outputs) {
        // Only the recipe's identity is kept; inputs and outputs are not used here, and the method
        // always reports success.
        menu.setUselessPatternSelection(entry.recipeId(), entry.sourceId(), entry.fingerprint());
        return true;
    }
}
