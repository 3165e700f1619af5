// Stand-in for AE2, written for this mod.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;

/** A cell that stores keys in its stack: bytes in all, bytes each type costs, and how many types it takes. */
public interface IBasicCellItem extends ICellWorkbenchItem {
    int getBytes(ItemStack stack);

    int getBytesPerType(ItemStack stack);

    int getTotalTypes(ItemStack stack);
}
