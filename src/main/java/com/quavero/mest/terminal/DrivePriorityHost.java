/*
 * Menu host that lets the terminal item's priority screen read and change the priority of a drive
 * or chest block at a global position. The block is looked up again on each access, never cached,
 * and priority reads, writes and the validity check all go through that lookup. Ticking and
 * returning to the main menu are passed on to the wrapped terminal host.
 */
package com.quavero.mest.terminal;

import appeng.api.implementations.blockentities.IChestOrDrive;
import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.helpers.IPriorityHost;
import appeng.me.helpers.IGridConnectedBlockEntity;
import appeng.menu.ISubMenu;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class DrivePriorityHost extends ItemMenuHost<Item>implements IPriorityHost{
    private final MESTMenuHost terminal;private final GlobalPos pos;
    public DrivePriorityHost(MESTMenuHost terminal,GlobalPos pos){
        super(terminal.getItemStack().getItem(),terminal.getPlayer(),terminal.getLocator());
        this.terminal=terminal;this.pos=pos;
    }
    /**
     * Returns null on the client, for a missing dimension or unloaded chunk, for a block entity of
     * the wrong kind or one that is removed, and when the drive's node is inactive or sits on a
     * different grid than the terminal's actionable node.
     */
    @Nullable private IPriorityHost drive(){
        if(!(getPlayer()instanceof ServerPlayer player))return null;
        var level=player.server.getLevel(pos.dimension());
        if(level==null||!level.hasChunkAt(pos.pos()))return null;
        var entity=level.getBlockEntity(pos.pos());
        if(!(entity instanceof IPriorityHost priority&&entity instanceof IChestOrDrive&&
            entity instanceof IGridConnectedBlockEntity connected)||entity.isRemoved())return null;
        var drive=connected.getGridNode();var grid=terminal.getActionableNode();
        return drive!=null&&grid!=null&&drive.isActive()&&drive.getGrid()==grid.getGrid()?priority:null;
    }
    /**
     * When no drive resolves, the priority reads as 0 and writes are dropped.
     */
    @Override public int getPriority(){var drive=drive();return drive==null?0:drive.getPriority();}
    @Override public void setPriority(int priority){var drive=drive();if(drive!=null)drive.setPriority(priority);}
    /**
     * The drive lookup only works on the server, so on the client validity rests on the item host
     * alone.
     */
    @Override public boolean isValid(){return super.isValid()&&(isClientSide()||drive()!=null);}
    public void tick(){terminal.tick();}
    public void returnToMainMenu(Player player,ISubMenu menu){terminal.returnToMainMenu(player,menu);}
    public ItemStack getMainMenuIcon(){return getItemStack();}
}
