// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/** A container block; a lock name makes it open only for a player holding an item of that name. */
public class BaseContainerBlockEntity extends BlockEntity {
    private String lock = "";

    public BaseContainerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public void setLock(String lock) { this.lock = lock; }

    /**
     * Refusal is silent here; Minecraft also tells the player it's locked.
     */
    public boolean canOpen(Player player) {
        return lock.isEmpty() || player.getMainHandItem().getHoverName().getString().equals(lock);
    }
}
