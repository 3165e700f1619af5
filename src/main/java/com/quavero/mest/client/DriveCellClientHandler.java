/*
 * Applies a drive cell list packet on the client thread, but only when the open screen is a
 * MESTScreen whose menu is the player's current MESTMenu with the packet's container id; otherwise
 * the packet is dropped.
 */
package com.quavero.mest.client;

import com.quavero.mest.network.DriveCellListPacket;
import com.quavero.mest.terminal.MESTMenu;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class DriveCellClientHandler {
    private DriveCellClientHandler() {}

    public static void handle(DriveCellListPacket payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (!(minecraft.screen instanceof MESTScreen screen) || minecraft.player == null) return;
            if (!(minecraft.player.containerMenu instanceof MESTMenu menu)) return;
            if (screen.getMenu() == menu && menu.containerId == payload.containerId()) {
                screen.updateDriveCells(payload);
            }
        });
    }
}
