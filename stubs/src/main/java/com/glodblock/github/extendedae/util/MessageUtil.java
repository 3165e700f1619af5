// Stand-in for ExtendedAE, written for this mod.
package com.glodblock.github.extendedae.util;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class MessageUtil {
    private MessageUtil() {}

    public static Component createEnhancedHighlightMessage(Player player, BlockPos pos, ResourceKey<Level> dimension, String key) {
        return Component.translatable(key, pos.getX(), pos.getY(), pos.getZ(), dimension.location().toString());
    }
}
