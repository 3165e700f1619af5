/*
 * Gates an AppEngSlot behind a supplier that is polled on every check, so the slot follows live
 * state without being rebuilt; while the supplier is true, the base slot's own rules still decide.
 */
package com.quavero.mest.terminal;

import appeng.api.inventories.InternalInventory;
import appeng.menu.slot.AppEngSlot;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slot that is only active, and only accepts or gives up items, while {@code open} reports true.
 */
final class TrashSlot extends AppEngSlot {
    private final BooleanSupplier open;

    TrashSlot(InternalInventory inventory, int slot, BooleanSupplier open) {
        super(inventory, slot);
        this.open = open;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Short-circuits, so the base check is not consulted while closed.
        return this.open.getAsBoolean() && super.mayPlace(stack);
    }

    @Override
    public boolean mayPickup(Player player) {
        return this.open.getAsBoolean() && super.mayPickup(player);
    }

    @Override
    public boolean isActive() {
        return this.open.getAsBoolean() && super.isActive();
    }
}
