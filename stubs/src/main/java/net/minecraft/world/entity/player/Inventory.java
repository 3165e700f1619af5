// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Slots 0-8 are the hotbar, 9-35 the main inventory, 36-39 armor and 40 the off hand. */
public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    public int selected;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));

    public Inventory(Player player) { this.player = player; }

    public int getContainerSize() { return items.size(); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public ItemStack getSelected() { return items.get(selected); }

    /** The first empty slot of the hotbar and main inventory, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < 36; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Merges the stack into matching stacks, then empty slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        // Merging always starts at slot 0, unlike Minecraft's add, which first tries the selected
        // slot and then the off hand.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        while (!stack.isEmpty() && getFreeSlot() >= 0) {
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(getFreeSlot(), stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }
}
