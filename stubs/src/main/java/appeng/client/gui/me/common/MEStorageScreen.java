// Stand-in for AE2, written for this mod.
package appeng.client.gui.me.common;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.me.common.MEStorageMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** AE2's terminal screen. */
public class MEStorageScreen<C extends MEStorageMenu> extends AEBaseScreen<C> {
    public MEStorageScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        // Adds nothing to the base screen, unlike AE2's terminal with its slot grid and search.
        super(menu, playerInventory, title, style);
    }
}
