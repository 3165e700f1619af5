// Stand-in for AE2, written for this mod.
package appeng.util.inv.filter;

import appeng.api.inventories.InternalInventory;

import net.minecraft.world.item.ItemStack;

public interface IAEItemFilter {
    default boolean allowExtract(InternalInventory inventory, int slot, int amount) { return true; }

    default boolean allowInsert(InternalInventory inventory, int slot, ItemStack stack) { return true; }
}
