/*
 * Hotkey action that pushes the player's main-hand stack into the grid reached through the
 * terminal stack found by MestWtlibSupport, leaving the count arithmetic to StowTransfer.insert.
 * It returns false and leaves the hand untouched when the ae2wtlib crafting terminal handler
 * already reports an in-range target grid, when no terminal or grid is found, or when the held
 * item can't be keyed.
 */
package com.quavero.mest.compat;

import appeng.api.config.Actionable;
import appeng.api.features.HotkeyAction;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;
import appeng.me.helpers.PlayerSource;

import de.mari_023.ae2wtlib.wct.CraftingTerminalHandler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class MestStowHotkey implements HotkeyAction {
    public static final String HOTKEY_ID = "ae2wtlib_stow";

    @Override
    public boolean run(Player player) {
        CraftingTerminalHandler handler = CraftingTerminalHandler.getCraftingTerminalHandler(player);
        if (handler.inRange() && handler.getTargetGrid() != null) return false;
        ItemStack terminal = MestWtlibSupport.mestStack(player);
        if (terminal.isEmpty()) return false;
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.isEmpty() || held.isNotReplaceableByPickAction(player, player.getInventory().selected)) return false;
        IGrid grid = MestWtlibSupport.mestGrid(player);
        if (grid == null || grid.getStorageService() == null) return false;
        AEItemKey key = AEItemKey.of(held);
        if (key == null) return false;
        // Inserts with MODULATE, so the items really move, and StowTransfer then shrinks the held
        // stack by what the grid took.
        return StowTransfer.insert(held.getCount(),
                amount -> grid.getStorageService().getInventory().insert(key, amount, Actionable.MODULATE,
                        new PlayerSource(player)),
                held::setCount);
    }
}
