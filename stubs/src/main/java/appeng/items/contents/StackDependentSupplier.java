// Stand-in for AE2, written for this mod.
package appeng.items.contents;

import appeng.api.inventories.InternalInventory;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/** Builds an inventory from the current stack, and builds it again whenever a different stack is current. */
public class StackDependentSupplier implements Supplier<InternalInventory> {
    private final Supplier<ItemStack> stack;
    private final Function<ItemStack, InternalInventory> factory;
    private ItemStack builtFor;
    private InternalInventory value;

    public StackDependentSupplier(Supplier<ItemStack> stack, Function<ItemStack, InternalInventory> factory) {
        this.stack = stack;
        this.factory = factory;
    }

    @Override public InternalInventory get() {
        ItemStack current = stack.get();
        if (current != builtFor) {
            builtFor = current;
            value = factory.apply(current);
        }
        return value;
    }
}
