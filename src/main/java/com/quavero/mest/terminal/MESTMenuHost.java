/*
 * Hosts the terminal's menu for a terminal item found by a locator. It finds the ME grid through
 * the access point the item is linked to, but only while that access point is reachable. It keeps
 * the workbench cell in a one-slot inventory stored on the stack. When a sub-menu closes, it
 * reopens MESTMenu at the same locator.
 */
package com.quavero.mest.terminal;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.ISubMenuHost;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.menu.ISubMenu;
import appeng.menu.MenuOpener;
import appeng.menu.locator.ItemMenuHostLocator;

import com.quavero.mest.inventory.PersistentItemInventory;
import com.quavero.mest.item.ItemMEST;
import com.quavero.mest.registry.ModComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Menu host of the terminal item: its grid link, its workbench cell slot and the way back from sub-menus. */
public class MESTMenuHost extends ItemMenuHost<ItemMEST> implements ISubMenuHost, IActionHost {
    private final InternalInventory workbench;

    public MESTMenuHost(ItemMEST item, Player player, ItemMenuHostLocator locator) {
        super(item, player, locator);
        // The cell is stored in the stack's CELL_WORKBENCH_CELL component, so it travels with the
        // terminal item.
        this.workbench = PersistentItemInventory.vanilla(player, getItemStack(),
                ModComponents.CELL_WORKBENCH_CELL.get(), 1);
    }

    /**
     * The node of the access point the terminal is linked to, while the player is within its
     * range in the same dimension. Null on the client, unlinked, or out of range.
     */
    @Nullable
    @Override
    public IGridNode getActionableNode() {
        var link = getItem().getLinkedPosition(getItemStack());
        // The client has no server level to look in, so it always gets null here.
        if (link == null || !(getPlayer() instanceof ServerPlayer player)) return null;
        var level = player.server.getLevel(link.dimension());
        // Rejects a link that points to another dimension, to a chunk that is not loaded, or to a
        // block that is no longer an access point.
        if (level == null || level != player.level() || !level.hasChunkAt(link.pos())
                || !(level.getBlockEntity(link.pos()) instanceof WirelessAccessPointBlockEntity accessPoint)) {
            return null;
        }
        var node = accessPoint.getGridNode();
        double range = accessPoint.getRange();
        // Distance and range are both compared squared. For example, range 16 allows a squared
        // distance of 256, so a player 15 blocks from the block's centre is in range and one 17
        // blocks away is not. An inactive node is rejected whatever the distance.
        return node.isActive() && player.distanceToSqr(Vec3.atCenterOf(link.pos())) <= range * range ? node : null;
    }

    public InternalInventory getCellWorkbenchInventory() {
        return workbench;
    }

    @Override
    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        // Reopens MESTMenu at the same locator, so leaving a sub-menu returns to the terminal that
        // opened it.
        MenuOpener.open(MESTMenu.TYPE, player, getLocator());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return getItemStack();
    }
}
