// Stand-in for AE2, written for this mod.
package appeng.menu.locator;

import appeng.api.implementations.menuobjects.IMenuItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Locates a menu host by the item stack that provides it. */
public interface ItemMenuHostLocator extends MenuHostLocator {
    ItemStack locateItem(Player player);

    @Override default <T> T locate(Player player, Class<T> hostInterface) {
        ItemStack stack = locateItem(player);
        if (!(stack.getItem() instanceof IMenuItem item)) return null;
        Object host = item.getMenuHost(player, this, null);
        return hostInterface.isInstance(host) ? hostInterface.cast(host) : null;
    }
}
