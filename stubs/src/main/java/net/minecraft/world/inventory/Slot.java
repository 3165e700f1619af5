// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A slot of a menu, at x, y relative to the screen's corner. */
public abstract class Slot {
    public int index;
    public int x;
    public int y;

    public abstract ItemStack getItem();

    public abstract void set(ItemStack stack);

    public boolean hasItem() { return !getItem().isEmpty(); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    public boolean isActive() { return true; }

    public int getMaxStackSize() { return 64; }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public ItemStack remove(int amount) {
        // The stack is split on a copy that set writes back, unlike Minecraft, which asks the
        // container to remove the items.
        ItemStack stack = getItem().copy();
        ItemStack taken = stack.split(amount);
        set(stack);
        return taken;
    }
}
