/*
 * Gives the network tool menu an upgrade inventory built from whatever item stack the host
 * currently holds. When that stack is the toolkit, the slots are stored in its vanilla container
 * component and accept only AE2 upgrade cards. Otherwise, a plain inventory of the same size is
 * used with a filter that blocks every insert and extract. The slot count is read from the config
 * each time an inventory is built.
 */
package com.quavero.mest.item;

import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.upgrades.Upgrades;
import appeng.items.contents.NetworkToolMenuHost;
import appeng.items.contents.StackDependentSupplier;
import appeng.menu.locator.ItemMenuHostLocator;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.SupplierInternalInventory;
import appeng.util.inv.filter.IAEItemFilter;

import com.quavero.mest.config.MestConfig;
import com.quavero.mest.inventory.PersistentItemInventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Network tool host with a configured number of persistent upgrade slots; other items get a locked inventory. */
public final class MestNetworkToolMenuHost extends NetworkToolMenuHost<ItemMestNetworkToolkit> {
    private final InternalInventory upgrades;

    public MestNetworkToolMenuHost(ItemMestNetworkToolkit item, Player player,
            ItemMenuHostLocator locator, IInWorldGridNodeHost host) {
        super(item, player, locator, host);
        // The supplier takes the stack from getItemStack and passes it to createInventory, so the
        // inventory follows the held item rather than being fixed at construction.
        this.upgrades = new SupplierInternalInventory(new StackDependentSupplier(
                this::getItemStack, this::createInventory));
    }

    @Override public InternalInventory getInventory() { return upgrades; }

    private InternalInventory createInventory(ItemStack stack) {
        boolean bound = stack.getItem() instanceof ItemMestNetworkToolkit;
        // Only the toolkit gets a persisted inventory; the fallback stores nothing on the item
        // stack.
        var inventory = bound
                ? PersistentItemInventory.vanilla(getPlayer(), stack, DataComponents.CONTAINER, MestConfig.networkToolkitSlots())
                : new AppEngInternalInventory(MestConfig.networkToolkitSlots());
        inventory.setEnableClientEvents(true);
        inventory.setFilter(bound ? new UpgradeCardFilter() : LockedFilter.INSTANCE);
        return inventory;
    }

    private static final class LockedFilter implements IAEItemFilter {
        private static final LockedFilter INSTANCE = new LockedFilter();
    @Override public boolean allowExtract(InternalInventory inv, int slot, int amount) { return false; }
    @Override public boolean allowInsert(InternalInventory inv, int slot, ItemStack stack) { return false; }
    }

    private static final class UpgradeCardFilter implements IAEItemFilter {
        @Override public boolean allowExtract(InternalInventory inv, int slot, int amount) {
            return true;
        }

        @Override public boolean allowInsert(InternalInventory inv, int slot, ItemStack stack) {
            // Empty stacks are accepted; any other stack must be an item AE2 lists as an upgrade
            // card.
            return stack.isEmpty() || Upgrades.isUpgradeCardItem(stack.getItem());
        }
    }
}
