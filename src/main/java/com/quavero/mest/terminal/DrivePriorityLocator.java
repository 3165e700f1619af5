/*
 * Locates the drive priority host by pairing the terminal item's locator with the drive's global
 * position, and sends both over the network.
 */
package com.quavero.mest.terminal;

import appeng.menu.locator.ItemMenuHostLocator;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record DrivePriorityLocator(ItemMenuHostLocator terminal,GlobalPos drive)implements MenuHostLocator{
    @Nullable public <T> T locate(Player player,Class<T> hostInterface){
        var mest=terminal.locate(player,MESTMenuHost.class);
        if(mest==null)return null;
        var host=new DrivePriorityHost(mest,drive);
        // Only the server rejects a host whose drive no longer resolves; on the client the host is
        // returned as is.
        if(!player.level().isClientSide()&&!host.isValid())return null;
        return hostInterface.isInstance(host)?hostInterface.cast(host):null;
    }
    /**
     * The terminal locator is written before the position, and readFromPacket reads them back in
     * that order.
     */
    public void writeToPacket(FriendlyByteBuf buf){MenuLocators.writeToPacket(buf,terminal);buf.writeGlobalPos(drive);}
    public static DrivePriorityLocator readFromPacket(FriendlyByteBuf buf){
        // A locator that is not an item locator cannot carry a terminal, so reading fails with an
        // exception.
        if(MenuLocators.readFromPacket(buf)instanceof ItemMenuHostLocator item)
            return new DrivePriorityLocator(item,buf.readGlobalPos());
        throw new IllegalArgumentException("Drive priority locator requires an item terminal");
    }
}
