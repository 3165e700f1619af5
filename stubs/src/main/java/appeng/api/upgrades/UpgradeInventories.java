// Stand-in for AE2, written for this mod.
package appeng.api.upgrades;

import appeng.api.ids.AEComponents;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class UpgradeInventories {
    private static final IUpgradeInventory EMPTY = new Inventory(0);

    private UpgradeInventories() {}

    public static IUpgradeInventory empty() { return EMPTY; }

    /** The upgrades saved in an item stack; every change is written back into it. */
    public static IUpgradeInventory forItem(ItemStack stack, int slots) {
        Inventory inventory = new Inventory(slots);
        List<ItemStack> saved = stack.getOrDefault(AEComponents.UPGRADES, ItemContainerContents.EMPTY).stream().toList();
        for (int i = 0; i < Math.min(slots, saved.size()); i++) inventory.setItemDirect(i, saved.get(i));
        inventory.setHost(new InternalInventoryHost() {
            @Override public void saveChangedInventory(AppEngInternalInventory changed) {
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < changed.size(); i++) items.add(changed.getStackInSlot(i));
                stack.set(AEComponents.UPGRADES, ItemContainerContents.fromItems(items));
            }

            @Override public boolean isClientSide() { return false; }
        });
        return inventory;
    }

    private static final class Inventory extends AppEngInternalInventory implements IUpgradeInventory {
        Inventory(int slots) { super(null, slots, 1); }

        /**
         * Takes any upgrade card in any slot; AE2's upgrade inventory takes only cards meant for
         * the host item, and only up to the count allowed for it.
         */
        @Override public boolean isItemValid(int slot, ItemStack stack) { return Upgrades.isUpgradeCardItem(stack.getItem()); }
    }
}
