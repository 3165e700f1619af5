/*
 * Registers the client-side button paired with MegaCellWorkbench.COMPRESSION_CUTOFF. Pressing it
 * sends that action id and the right-click flag to the server, and update refreshes the button
 * from the stack in the workbench.
 */
package com.quavero.mest.compat.mega;

import appeng.api.storage.StorageCells;

import com.quavero.mest.api.client.CellWorkbenchButton;
import com.quavero.mest.api.client.RegisterCellWorkbenchButtonsEvent;

import gripe._90.megacells.client.screen.CompressionCutoffButton;
import gripe._90.megacells.item.cell.BulkCellInventory;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.item.ItemStack;

/** Client-side cell workbench buttons for MEGA bulk cells. */
public final class MegaCellWorkbenchClient {
    private MegaCellWorkbenchClient() {
    }

    public static void registerButtons(RegisterCellWorkbenchButtonsEvent event) {
        event.register(MegaCellWorkbench.COMPRESSION_CUTOFF, context -> {
            // Each factory call makes one button, which the anonymous wrapper's widget and update
            // methods both share.
            CompressionCutoffButton button = new CompressionCutoffButton(b -> context.sendAction(
                    MegaCellWorkbench.COMPRESSION_CUTOFF, context.isRightClick()));
            return new CellWorkbenchButton() {
                @Override
                public AbstractWidget widget() {
                    return button;
                }

                @Override
                public void update(ItemStack stack) {
                    // The button can show only for bulk cells that have a compression chain, and
                    // then its visibility follows whether compression is enabled; every other
                    // stack hides it.
                    if (StorageCells.getCellInventory(stack, null) instanceof BulkCellInventory cell
                            && cell.hasCompressionChain()) {
                        button.setVisibility(cell.isCompressionEnabled());
                        button.setItem(cell.getCutoffItem());
                    } else {
                        button.setVisibility(false);
                    }
                }
            };
        });
    }
}
