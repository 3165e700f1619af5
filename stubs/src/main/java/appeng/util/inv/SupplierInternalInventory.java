// Stand-in for AE2, written for this mod.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/** Passes every call to the inventory the supplier gives at that moment. */
public class SupplierInternalInventory<T extends InternalInventory> implements InternalInventory {
    private final Supplier<T> delegate;

    public SupplierInternalInventory(Supplier<T> delegate) { this.delegate = delegate; }

    public T getDelegate() { return delegate.get(); }

    @Override public int size() { return delegate.get().size(); }

    @Override public ItemStack getStackInSlot(int slot) { return delegate.get().getStackInSlot(slot); }

    @Override public void setItemDirect(int slot, ItemStack stack) { delegate.get().setItemDirect(slot, stack); }

    @Override public int getSlotLimit(int slot) { return delegate.get().getSlotLimit(slot); }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return delegate.get().isItemValid(slot, stack); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return delegate.get().insertItem(slot, stack, simulate);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return delegate.get().extractItem(slot, amount, simulate);
    }
}
