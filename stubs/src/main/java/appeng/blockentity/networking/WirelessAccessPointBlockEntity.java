// Stand-in for AE2, written for this mod.
package appeng.blockentity.networking;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.me.GridNode;
import appeng.me.helpers.IGridConnectedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Lets wireless terminals within its range reach its grid. */
public class WirelessAccessPointBlockEntity extends BlockEntity implements IGridConnectedBlockEntity, IInWorldGridNodeHost {
    private final GridNode node = new GridNode(this);
    /**
     * A fixed range of 16 that only setRange changes; AE2 works the range out from the boosters
     * installed in the access point.
     */
    private double range = 16;

    public WirelessAccessPointBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public GridNode getMainNode() { return node; }

    @Override public IGridNode getGridNode() { return node; }

    @Override public IGridNode getGridNode(Direction side) { return node; }

    public GlobalPos getLocation() { return GlobalPos.of(getLevel().dimension(), getBlockPos()); }

    /** How far, in blocks, a terminal may be. */
    public double getRange() { return range; }

    public void setRange(double range) { this.range = range; }
}
