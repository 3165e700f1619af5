// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

/** A dimension: its blocks, block entities and time; chunks are 16x16 columns that can be unloaded. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final Set<BlockPos> protectedPositions = new HashSet<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    public void tickTime() { gameTime++; }

    /**
     * Always the built-in registries in this stub, where Minecraft gives the level's own registry
     * access.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    /**
     * A position never set gives null in this stub, unlike Minecraft, which returns the air block
     * state.
     */
    public BlockState getBlockState(BlockPos pos) { return states.get(pos); }

    /** Places a block; a block with an entity gets a new one, replacing any before it. */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        removeBlock(pos);
        states.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) setBlockEntity(entityBlock.newBlockEntity(pos, state));
    }

    public void removeBlock(BlockPos pos) {
        states.remove(pos);
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    public void setBlockEntity(BlockEntity entity) {
        BlockEntity old = blockEntities.put(entity.getBlockPos(), entity);
        if (old != null && old != entity) old.setRemoved();
        entity.setLevel(this);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return hasChunkAt(pos) ? blockEntities.get(pos) : null; }

    private static long chunk(BlockPos pos) { return (long) (pos.x() >> 4) << 32 | (pos.z() >> 4) & 0xFFFFFFFFL; }

    public void setChunkLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloadedChunks.remove(chunk(pos));
        else unloadedChunks.add(chunk(pos));
    }

    public boolean hasChunkAt(BlockPos pos) { return !unloadedChunks.contains(chunk(pos)); }

    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    /** Marks a position as protected (as spawn protection does), or frees it. */
    public void setProtected(BlockPos pos, boolean value) {
        if (value) protectedPositions.add(pos);
        else protectedPositions.remove(pos);
    }

    /**
     * The player argument is ignored in this stub and only positions marked by setProtected are
     * refused, whereas Minecraft's server level checks spawn protection against the player.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return !protectedPositions.contains(pos); }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
}
