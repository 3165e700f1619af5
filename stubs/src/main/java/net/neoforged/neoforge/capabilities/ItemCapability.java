// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Something an item stack can expose, such as energy storage; providers are registered per item. */
public final class ItemCapability<T, C> {
    private final String name;
    private final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new HashMap<>();

    ItemCapability(String name) { this.name = name; }

    void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) { providers.put(item, provider); }

    public T getCapability(ItemStack stack, C context) {
        var provider = providers.get(stack.getItem());
        return provider == null || stack.isEmpty() ? null : provider.getCapability(stack, context);
    }

    @Override public String toString() { return name; }
}
