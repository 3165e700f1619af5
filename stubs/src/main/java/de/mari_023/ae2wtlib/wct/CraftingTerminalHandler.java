// Stand-in for ae2wtlib, written for this mod.
package de.mari_023.ae2wtlib.wct;

import appeng.api.networking.IGrid;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** ae2wtlib's view of a player's wireless crafting terminal: the grid it targets and whether it is in range. */
public final class CraftingTerminalHandler {
    private static final Map<Player, CraftingTerminalHandler> HANDLERS = new WeakHashMap<>();
    private IGrid targetGrid;
    private boolean inRange;

    public static synchronized CraftingTerminalHandler getCraftingTerminalHandler(Player player) {
        return HANDLERS.computeIfAbsent(player, key -> new CraftingTerminalHandler());
    }

    public boolean inRange() { return inRange; }

    public IGrid getTargetGrid() { return targetGrid; }

    /** What ae2wtlib found for the player's crafting terminal. */
    public void setTarget(IGrid targetGrid, boolean inRange) {
        this.targetGrid = targetGrid;
        this.inRange = inRange;
    }
}
