/*
 * Defines the terminal item on top of AE2's wireless terminal. Only the menu that opens and the
 * host behind it are changed, so the rest of the behaviour comes from AE2 and MESTMenuHost.
 */
package com.quavero.mest.item;

import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.locator.ItemMenuHostLocator;

import com.quavero.mest.terminal.MESTMenu;
import com.quavero.mest.terminal.MESTMenuHost;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;

/** The terminal item: an AE2 wireless terminal whose menu is the MEST menu. */
public class ItemMEST extends WirelessTerminalItem {
    public ItemMEST(Item.Properties properties) {
        super(1_600_000, properties);
    }

    @Override
    public MenuType<?> getMenuType() {
        return MESTMenu.TYPE;
    }

    @Override
    public MESTMenuHost getMenuHost(Player player, ItemMenuHostLocator locator, BlockHitResult hitResult) {
        // Each call builds a new host bound to this player and locator, and AE2 uses it when it
        // opens the menu named by getMenuType.
        return new MESTMenuHost(this, player, locator);
    }
}
