// Stand-in for AE2, written for this mod.
package appeng.blockentity;

import appeng.api.inventories.InternalInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity with an internal item inventory. */
public abstract class AEBaseInvBlockEntity extends BlockEntity {
    protected AEBaseInvBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    /**
     * Unlike AE2's base class, nothing here saves this inventory or drops it when the block is
     * broken.
     */
    public abstract InternalInventory getInternalInventory();
}
