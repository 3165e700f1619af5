// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
            ItemLike... items) {
        for (ItemLike item : items) capability.register(item.asItem(), provider);
    }

    /**
     * Takes a block entity class here; NeoForge's method takes a BlockEntityType instead.
     */
    public <T, C, B extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, Class<B> type,
            ICapabilityProvider<? super B, C, T> provider) {
        capability.register(type, provider);
    }
}
