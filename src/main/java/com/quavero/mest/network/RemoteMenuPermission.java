/*
 * Decides on the server whether a player may open the menu of a specific block entity without
 * standing at it. The target is checked against the expected block entity, then the
 * right-click-block event is fired so listeners can veto, then the target is checked again. Block
 * entities implementing RemoteMenuAuthorizer decide for themselves. Otherwise only an exact
 * vanilla barrel, furnace, blast furnace, smoker or unblocked single chest is accepted, and the
 * container must also allow the player to open it.
 */
package com.quavero.mest.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

final class RemoteMenuPermission {
    private RemoteMenuPermission() {}

    static boolean mayUse(ServerPlayer player,ServerLevel level,BlockPos pos,BlockEntity expected,BlockHitResult hit){
        // Denies unless the player is in this level, the chunk is loaded, the block entity there
        // is the very instance expected and not removed, and the level lets the player interact at
        // this position; getBlockEntity is only queried when the position is loaded.
        if(!RemoteMenuValidityPolicy.sameTarget(player.level(),level,level.isLoaded(pos),expected,
            level.isLoaded(pos)?level.getBlockEntity(pos):null,expected==null||expected.isRemoved())||
            !level.mayInteract(player,pos))return false;
        // The event is fired as a main-hand click; a cancelled event or a FALSE use-block result
        // denies, while DEFAULT and TRUE both continue.
        PlayerInteractEvent.RightClickBlock click=CommonHooks.onRightClickBlock(player,InteractionHand.MAIN_HAND,pos,hit);
        if(click.isCanceled()||click.getUseBlock()==TriState.FALSE)return false;
        // Event listeners may have changed the target, so check it again
        if(player.level()!=level||!level.isLoaded(pos)||level.getBlockEntity(pos)!=expected||expected.isRemoved()||
            !level.mayInteract(player,pos))return false;
        // Implementers replace the vanilla whitelist below entirely.
        if(expected instanceof RemoteMenuAuthorizer authorizer)return authorizer.mayOpenRemoteMenu(player,level,pos,hit);
        BlockState state=level.getBlockState(pos);
        // Classes are compared with ==, so a subclass of any listed block or block entity is
        // refused unless it implements the authorizer.
        var block=state.getBlock().getClass();var type=expected.getClass();
        // For chests, a LEFT or RIGHT half of a double chest is refused, as is a single chest that
        // vanilla's isChestBlockedAt reports as blocked.
        boolean vanillaContainer=(block==BarrelBlock.class&&type==BarrelBlockEntity.class)||
            (block==FurnaceBlock.class&&type==FurnaceBlockEntity.class)||
            (block==BlastFurnaceBlock.class&&type==BlastFurnaceBlockEntity.class)||
            (block==SmokerBlock.class&&type==SmokerBlockEntity.class)||
            (block==ChestBlock.class&&type==ChestBlockEntity.class&&state.getValue(ChestBlock.TYPE)==ChestType.SINGLE&&
             !ChestBlock.isChestBlockedAt(level,pos));
        // The cast holds for every accepted pair, because each of these block entities extends
        // BaseContainerBlockEntity; canOpen adds the container's own open check.
        return vanillaContainer&&((BaseContainerBlockEntity)expected).canOpen(player);
    }
}
