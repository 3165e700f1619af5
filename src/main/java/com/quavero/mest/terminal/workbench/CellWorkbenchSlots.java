/*
 * Menu slots for the cell workbench read whether they are shown from fields on the menu, which
 * CellWorkbenchLogic.serverTick fills in, or from the logic's own checks. They therefore appear
 * and disappear as cells are loaded, removed or targeted remotely, without being rebuilt.
 */
package com.quavero.mest.terminal.workbench;

import appeng.api.inventories.InternalInventory;
import appeng.menu.slot.AppEngSlot;
import appeng.menu.slot.CellPartitionSlot;
import appeng.menu.slot.RestrictedInputSlot;

import com.quavero.mest.terminal.MESTMenu;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Cell workbench slots, enabled according to the menu's workbench state. */
public final class CellWorkbenchSlots {
    private CellWorkbenchSlots() {
    }

    /** The workbench's cell slot; placing and taking are blocked while a remote cell is edited. */
    public static final class Cell extends AppEngSlot {
        private final MESTMenu menu;

        public Cell(MESTMenu menu, InternalInventory inventory) {
            super(inventory, 0);
            this.menu = menu;
        }

        @Override
        public boolean isSlotEnabled() {
            return this.menu.workbenchOpen;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Accepts only editable cells, and nothing while a remote cell is shown.
            return !this.menu.workbenchRemote && CellWorkbenchLogic.isEditableCell(stack) && super.mayPlace(stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return !this.menu.workbenchRemote && super.mayPickup(player);
        }

        @Override
        public int getMaxStackSize() {
            // Holds one cell at a time.
            return 1;
        }
    }

    /**
     * Filter slot backed by the logic's filter inventory, with the logic deciding which slots are
     * enabled.
     */
    public static final class Config extends CellPartitionSlot {
        public Config(InternalInventory inventory, CellWorkbenchLogic logic, int index) {
            super(inventory, logic, index);
        }

        @Override
        public ItemStack getItem() {
            // A disabled slot reports an empty item, so it shows no stale key.
            return isSlotEnabled() ? super.getItem() : ItemStack.EMPTY;
        }
    }

    public static final class Upgrade extends RestrictedInputSlot {
        private final CellWorkbenchLogic logic;
        /**
         * Kept because enablement depends on how many upgrade slots the current cell has.
         */
        private final int upgradeIndex;

        public Upgrade(CellWorkbenchLogic logic, InternalInventory inventory, int index) {
            super(PlacableItemType.UPGRADES, inventory, index);
            this.logic = logic;
            this.upgradeIndex = index;
        }

        @Override
        public boolean isSlotEnabled() {
            return this.logic.isUpgradeSlotEnabled(this.upgradeIndex);
        }
    }
}
