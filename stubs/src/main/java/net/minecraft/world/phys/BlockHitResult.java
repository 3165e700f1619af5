// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
    public BlockPos getBlockPos() { return pos; }
}
