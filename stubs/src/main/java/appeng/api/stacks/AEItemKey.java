// Stand-in for AE2, written for this mod.
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** An item with its components. */
public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) { this.stack = stack; }

    /** Null for an empty stack. */
    public static AEItemKey of(ItemStack stack) { return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1)); }

    public static AEItemKey of(ItemLike item) { return of(new ItemStack(item)); }

    public Item getItem() { return stack.getItem(); }

    public ItemStack toStack(int count) { return stack.copyWithCount(count); }

    public boolean matches(ItemStack other) { return ItemStack.isSameItemSameComponents(stack, other); }

    @Override public ResourceLocation getId() { return BuiltInRegistries.ITEM.getKey(stack.getItem()); }

    @Override public Component getDisplayName() { return stack.getHoverName(); }

    @Override public boolean equals(Object other) { return other instanceof AEItemKey key && matches(key.stack); }

    @Override public int hashCode() { return ItemStack.hashItemAndComponents(stack); }

    @Override public String toString() { return getId().toString(); }
}
