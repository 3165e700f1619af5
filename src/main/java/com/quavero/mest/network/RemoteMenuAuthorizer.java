/*
 * Single-method hook that decides, from the player, level, block position and hit result, whether
 * a menu there may open remotely.
 */
package com.quavero.mest.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 判断是否允许玩家远程打开指定位置的菜单。
 */
public interface RemoteMenuAuthorizer {
    boolean mayOpenRemoteMenu(ServerPlayer player, ServerLevel level, BlockPos pos,
            BlockHitResult hitResult);
}
