// Stand-in for AE2, written for this mod.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import appeng.api.upgrades.Upgrades;

import net.minecraft.world.item.ItemStack;

/** A slot that takes only one kind of item. */
public class RestrictedInputSlot extends AppEngSlot {
    private final PlacableItemType type;

    /**
     * AE2 defines many more item types; only upgrades exist here.
     */
    public enum PlacableItemType { UPGRADES }

    public RestrictedInputSlot(PlacableItemType type, InternalInventory inventory, int invSlot) {
        super(inventory, invSlot);
        this.type = type;
    }

    @Override public boolean mayPlace(ItemStack stack) {
        return type == PlacableItemType.UPGRADES && Upgrades.isUpgradeCardItem(stack.getItem()) && super.mayPlace(stack);
    }

    @Override public int getMaxStackSize() { return 1; }
}
