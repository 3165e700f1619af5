// Stand-in for AE2, written for this mod.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over one slot of an AE2 inventory; it can be switched off. */
public class AppEngSlot extends Slot {
    private final InternalInventory inventory;
    private final int invSlot;

    public AppEngSlot(InternalInventory inventory, int invSlot) {
        this.inventory = inventory;
        this.invSlot = invSlot;
    }

    public InternalInventory getInventory() { return inventory; }

    public boolean isSlotEnabled() { return true; }

    @Override public boolean isActive() { return isSlotEnabled(); }

    @Override public ItemStack getItem() { return inventory.getStackInSlot(invSlot); }

    @Override public void set(ItemStack stack) { inventory.setItemDirect(invSlot, stack); }

    @Override public boolean mayPlace(ItemStack stack) { return isSlotEnabled() && inventory.isItemValid(invSlot, stack); }

    @Override public boolean mayPickup(Player player) {
        return isSlotEnabled() && !inventory.extractItem(invSlot, 1, true).isEmpty();
    }

    @Override public int getMaxStackSize() { return inventory.getSlotLimit(invSlot); }

    @Override public ItemStack remove(int amount) { return inventory.extractItem(invSlot, amount, false); }
}
