// Stand-in for Minecraft, written for this mod.
package net.minecraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

/** The link between a player's server side and the client in this process: work sent runs on the other side's next tick. */
public record Connection(ServerPlayer serverPlayer, LocalPlayer clientPlayer) {
    /**
     * Hands work to local executors, while Minecraft's Connection sends packets over a network
     * channel.
     */
    public void toServer(Runnable work) { serverPlayer.server.execute(work); }

    public void toClient(Runnable work) { Minecraft.getInstance().execute(work); }
}
