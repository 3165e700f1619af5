// Stand-in for AE2, written for this mod.
package appeng.core.definitions;

import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class AEBlocks {
    /**
     * Plain Blocks here; in AE2 these fields are BlockDefinitions holding blocks of their own
     * classes.
     */
    public static final Block DRIVE = register("drive", DriveBlockEntity::new);
    public static final Block WIRELESS_ACCESS_POINT = register("wireless_access_point", WirelessAccessPointBlockEntity::new);

    private AEBlocks() {}

    private static Block register(String name, BiFunction<BlockPos, BlockState, BlockEntity> entity) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ae2", name);
        Block block = BuiltInRegistries.BLOCK.register(id, new EntityBlockImpl(entity));
        block.setItem(BuiltInRegistries.ITEM.register(id, new Item(new Item.Properties())));
        return block;
    }

    private static final class EntityBlockImpl extends Block implements EntityBlock {
        private final BiFunction<BlockPos, BlockState, BlockEntity> entity;

        EntityBlockImpl(BiFunction<BlockPos, BlockState, BlockEntity> entity) { this.entity = entity; }

        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return entity.apply(pos, state); }
    }
}
