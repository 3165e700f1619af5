package com.quavero.mest.api.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.item.ItemStack;

/**
 * A workbench control: the widget to show, plus an optional hook to refresh it for a cell.
 */
public interface CellWorkbenchButton {
    AbstractWidget widget();

    /** Updates the control for {@code cell}. Stateless controls can leave this unimplemented. */
    default void update(ItemStack cell) {
    }
}
