// Stand-in for AE2, written for this mod.
package appeng.api.inventories;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** AE2's slot inventory; insert and extract are built on the three abstract members. */
public interface InternalInventory {
    int size();

    ItemStack getStackInSlot(int slot);

    /** Sets a slot without any check. */
    void setItemDirect(int slot, ItemStack stack);

    default int getSlotLimit(int slot) { return 64; }

    default boolean isItemValid(int slot, ItemStack stack) { return true; }

    default boolean isEmpty() {
        for (int i = 0; i < size(); i++) if (!getStackInSlot(i).isEmpty()) return false;
        return true;
    }

    /** Returns what did not fit. */
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack here = getStackInSlot(slot);
        if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - here.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) return stack;
        if (!simulate) setItemDirect(slot, stack.copyWithCount(here.getCount() + moved));
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = getStackInSlot(slot);
        int moved = Math.min(amount, here.getCount());
        if (here.isEmpty() || moved <= 0) return ItemStack.EMPTY;
        if (!simulate) setItemDirect(slot, moved == here.getCount() ? ItemStack.EMPTY : here.copyWithCount(here.getCount() - moved));
        return here.copyWithCount(moved);
    }

    /** This inventory as a NeoForge item handler. */
    default IItemHandlerModifiable toItemHandler() {
        InternalInventory inventory = this;
        return new IItemHandlerModifiable() {
            @Override public int getSlots() { return inventory.size(); }

            @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }

            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return inventory.insertItem(slot, stack, simulate);
            }

            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return inventory.extractItem(slot, amount, simulate);
            }

            @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }

            @Override public boolean isItemValid(int slot, ItemStack stack) { return inventory.isItemValid(slot, stack); }

            @Override public void setStackInSlot(int slot, ItemStack stack) { inventory.setItemDirect(slot, stack); }
        };
    }
}
