// Stand-in for AE2, written for this mod.
package appeng.api.implementations.menuobjects;

import appeng.menu.locator.ItemMenuHostLocator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/** An item that hosts a menu while it is held or carried. */
public interface IMenuItem {
    ItemMenuHost<?> getMenuHost(Player player, ItemMenuHostLocator locator, BlockHitResult hitResult);
}
