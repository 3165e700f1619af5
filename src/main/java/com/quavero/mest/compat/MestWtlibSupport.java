/*
 * Works out which MEST terminal a player carries and, from it, the item stack and the ME grid it
 * reaches now. mestStack and mestGrid both go through locate, so every caller settles on the same
 * terminal. locate asks ae2wtlib before it scans the inventory. mestGrid builds a short-lived
 * MESTMenuHost around that terminal only to reuse its link and range check.
 */
package com.quavero.mest.compat;

import appeng.api.networking.IGrid;
import appeng.menu.locator.ItemMenuHostLocator;
import appeng.menu.locator.MenuLocators;

import com.quavero.mest.item.ItemMEST;
import com.quavero.mest.terminal.MESTMenuHost;
import com.quavero.mest.terminal.MestTerminal;

import de.mari_023.ae2wtlib.wut.WUTHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Finds the player's terminal: the one ae2wtlib holds first, then the first one in the inventory. */
public final class MestWtlibSupport {
    private MestWtlibSupport() {
    }

    @Nullable
    public static ItemMenuHostLocator findMest(Player player) {
        return WUTHandler.findTerminal(player, MestTerminal.TERMINAL_NAME);
    }

    @Nullable
    private static ItemMenuHostLocator locate(Player player) {
        ItemMenuHostLocator locator = findMest(player);
        if (locator != null) return locator;
        // Scans slots from index 0 upward and stops at the first ItemMEST, so with two loose
        // terminals the lower slot wins.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() instanceof ItemMEST) return MenuLocators.forInventorySlot(i);
        }
        return null;
    }

    public static ItemStack mestStack(Player player) {
        ItemMenuHostLocator locator = locate(player);
        // With no terminal found, the empty stack is returned instead of null, so callers need no
        // null check.
        return locator == null ? ItemStack.EMPTY : locator.locateItem(player);
    }

    /** The grid the player's terminal reaches now, or null. */
    @Nullable
    public static IGrid mestGrid(Player player) {
        ItemMenuHostLocator locator = locate(player);
        if (locator == null) return null;
        // The host is built only to run getActionableNode; its null result (client side, unlinked,
        // other dimension or out of range) becomes a null grid.
        var node = new MESTMenuHost((ItemMEST) locator.locateItem(player).getItem(), player, locator).getActionableNode();
        return node == null ? null : node.getGrid();
    }
}
