package com.quavero.mest.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Where a pattern provider sits: block, side and dimension. */
public record PatternProviderLoc(BlockPos pos, Direction face, ResourceKey<Level> dimension) {
}
