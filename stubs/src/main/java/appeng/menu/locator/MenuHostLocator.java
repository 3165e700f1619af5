// Stand-in for AE2, written for this mod.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;

/** Finds a menu's host again on either side, from data written into the open-menu packet. */
public interface MenuHostLocator {
    /** The host if it implements hostInterface, else null. */
    <T> T locate(Player player, Class<T> hostInterface);
}
