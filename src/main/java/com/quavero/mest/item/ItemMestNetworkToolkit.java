/*
 * Defines the network toolkit item. Using it in the air opens AE2's network tool menu, and AE2
 * then calls back into getMenuHost through the hand locator to get a MestNetworkToolMenuHost,
 * which backs the menu with the toolkit's own card slots. The menu is opened only on the server.
 */
package com.quavero.mest.item;

import appeng.api.implementations.menuobjects.IMenuItem;
import appeng.menu.MenuOpener;
import appeng.menu.implementations.NetworkToolMenu;
import appeng.menu.locator.ItemMenuHostLocator;
import appeng.menu.locator.MenuLocators;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Using the toolkit opens AE2's network tool menu over its own upgrade card slots. */
public class ItemMestNetworkToolkit extends Item implements IMenuItem {
    public ItemMestNetworkToolkit(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the server opens menus. The client still returns success, so the use counts as
        // handled on both sides.
        if (!level.isClientSide()) {
            // The hand locator lets AE2 find this stack again later, when it asks getMenuHost for
            // the host.
            MenuOpener.open(NetworkToolMenu.TYPE, player, MenuLocators.forHand(player, hand));
        }
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }

    @Override
    public MestNetworkToolMenuHost getMenuHost(Player player, ItemMenuHostLocator locator, BlockHitResult hitResult) {
        // Used in the air, so there is no grid block to work on.
        return new MestNetworkToolMenuHost(this, player, locator, null);
    }
}
