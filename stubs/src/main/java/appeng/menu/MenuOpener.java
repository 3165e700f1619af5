// Stand-in for AE2, written for this mod.
package appeng.menu;

import appeng.menu.locator.MenuHostLocator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public final class MenuOpener {
    private MenuOpener() {}

    /** Opens an AE2 menu on the host the locator finds; false when it finds none or this is not the server. */
    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator) {
        return appeng.menu.implementations.MenuTypeBuilder.open(type, player, locator);
    }
}
