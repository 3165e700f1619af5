// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Something a block can expose, such as an item handler; providers are registered per block entity class. */
public final class BlockCapability<T, C> {
    private final String name;
    private final Map<Class<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new LinkedHashMap<>();

    BlockCapability(String name) { this.name = name; }

    @SuppressWarnings("unchecked")
    <B extends BlockEntity> void register(Class<B> type, ICapabilityProvider<? super B, C, T> provider) {
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /**
     * Providers match by class here, subclasses included, and the first registered wins; NeoForge
     * keys them by block entity type.
     */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity entity, C context) {
        if (entity == null) return null;
        for (var provider : providers.entrySet()) {
            if (provider.getKey().isInstance(entity)) return provider.getValue().getCapability(entity, context);
        }
        return null;
    }

    @Override public String toString() { return name; }
}
