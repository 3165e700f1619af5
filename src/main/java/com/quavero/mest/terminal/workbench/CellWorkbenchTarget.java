package com.quavero.mest.terminal.workbench;

import net.minecraft.world.item.ItemStack;

/**
 * A storage cell the workbench edits where it is, outside the terminal's own workbench slot.
 */
public interface CellWorkbenchTarget {
    /** The cell as currently seen, for reading state. */
    ItemStack stack();

    /** The cell read anew, used as the base of an edit. */
    ItemStack freshStack();

    /**
     * Receives the edited copy of freshStack(). The workbench then records it as the last seen
     * stack.
     */
    void write(ItemStack stack);

    /** {@code false} once the cell can no longer be edited through this target. */
    boolean valid();
}
