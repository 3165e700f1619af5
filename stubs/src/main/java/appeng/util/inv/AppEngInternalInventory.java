// Stand-in for AE2, written for this mod.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;
import appeng.util.inv.filter.IAEItemFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A plain slot inventory. Changes are reported to the host on the server, and on the client only
 * once client events are enabled; the filter governs inserts and extracts.
 */
public class AppEngInternalInventory implements InternalInventory {
    private final List<ItemStack> stacks;
    private final int maxStack;
    private InternalInventoryHost host;
    private IAEItemFilter filter;
    private boolean enableClientEvents;

    public AppEngInternalInventory(InternalInventoryHost host, int size, int maxStack) {
        this.host = host;
        this.maxStack = maxStack;
        this.stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public AppEngInternalInventory(InternalInventoryHost host, int size) { this(host, size, 64); }

    public AppEngInternalInventory(int size) { this(null, size); }

    public void setHost(InternalInventoryHost host) { this.host = host; }

    public void setFilter(IAEItemFilter filter) { this.filter = filter; }

    public void setEnableClientEvents(boolean enableClientEvents) { this.enableClientEvents = enableClientEvents; }

    @Override public int size() { return stacks.size(); }

    @Override public int getSlotLimit(int slot) { return maxStack; }

    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override public void setItemDirect(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        if (host != null && (!host.isClientSide() || enableClientEvents)) {
            host.onChangeInventory(this, slot);
            host.saveChangedInventory(this);
        }
    }

    @Override public boolean isItemValid(int slot, ItemStack stack) {
        return filter == null || filter.allowInsert(this, slot, stack);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (filter != null && !filter.allowExtract(this, slot, amount)) return ItemStack.EMPTY;
        return InternalInventory.super.extractItem(slot, amount, simulate);
    }
}
