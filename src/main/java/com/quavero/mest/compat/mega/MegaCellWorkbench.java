/*
 * Registers a workbench action under COMPRESSION_CUTOFF that switches a MEGA bulk cell's
 * compression cutoff, passing along whether the click was a right click.
 */
package com.quavero.mest.compat.mega;

import appeng.api.storage.StorageCells;

import com.quavero.mest.api.RegisterCellWorkbenchActionsEvent;

import gripe._90.megacells.item.cell.BulkCellInventory;

/** Server-side cell workbench actions for MEGA bulk cells. */
public final class MegaCellWorkbench {
    public static final String COMPRESSION_CUTOFF = "megacells:compression_cutoff";

    private MegaCellWorkbench() {
    }

    public static void registerActions(RegisterCellWorkbenchActionsEvent event) {
        event.register(COMPRESSION_CUTOFF, (player, stack, wasRightClick) -> {
            // Stacks whose cell inventory isn't a bulk cell are ignored without any message.
            if (StorageCells.getCellInventory(stack, null) instanceof BulkCellInventory cell) {
                cell.switchCompressionCutoff(wasRightClick);
            }
        });
    }
}
