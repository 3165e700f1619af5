// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the receiving side's player, and that side's main thread. */
public interface IPayloadContext {
    Player player();

    /** Runs the work on the receiving side's next tick. */
    void enqueueWork(Runnable work);
}
