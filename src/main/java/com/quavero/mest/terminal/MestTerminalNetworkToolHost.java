/*
 * Adapts AE2's network tool menu host to the toolbox stored in the terminal. create looks up that
 * inventory through MestNetworkToolkitAccess and builds a host only when one exists. getInventory
 * then always answers with the inventory captured at construction, not one found later.
 */
package com.quavero.mest.terminal;

import appeng.api.inventories.InternalInventory;
import appeng.items.contents.NetworkToolMenuHost;

import com.quavero.mest.compat.MestWtlibSupport;
import com.quavero.mest.item.ItemMEST;
import com.quavero.mest.registry.ModItems;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** AE2's network tool host over the toolbox kept inside the player's terminal. */
public final class MestTerminalNetworkToolHost extends NetworkToolMenuHost<ItemMEST> {
    private final InternalInventory inventory;

    private MestTerminalNetworkToolHost(Player player, InternalInventory inventory) {
        // The toolbox is found in the same order as the terminal stack: ae2wtlib's slot, then the inventory.
        super(ModItems.MEST.get(), player, MestWtlibSupport::mestStack, null);
        // Kept so that getInventory returns the toolbox found by create rather than anything the
        // base class would look up.
        this.inventory = inventory;
    }

    /** Null when the player carries no terminal. */
    @Nullable
    public static MestTerminalNetworkToolHost create(Player player) {
        InternalInventory inventory = MestNetworkToolkitAccess.inventoryOf(player);
        // Callers must handle null. It means inventoryOf found no terminal, and no menu host
        // should be opened.
        return inventory == null ? null : new MestTerminalNetworkToolHost(player, inventory);
    }

    @Override
    public InternalInventory getInventory() {
        return inventory;
    }
}
