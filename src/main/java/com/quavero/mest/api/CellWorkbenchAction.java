/*
 * Server-side callback a workbench action runs with the player, cell stack and reverse flag.
 */
package com.quavero.mest.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Server-side Cell Workbench action. */
@FunctionalInterface
public interface CellWorkbenchAction {
    void apply(ServerPlayer player, ItemStack cell, boolean reverse);
}
