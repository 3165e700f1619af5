// Stand-in for AE2, written for this mod.
package appeng.items.contents;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.menu.locator.ItemMenuHostLocator;
import appeng.util.inv.AppEngInternalInventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/** The network tool's host: its upgrade inventory, and the grid block it was used on (null in the air). */
public class NetworkToolMenuHost<T extends Item> extends ItemMenuHost<T> {
    private final IInWorldGridNodeHost host;
    /**
     * Kept only in this object, while AE2 saves the tool's contents into its item stack.
     */
    private final InternalInventory inventory = new AppEngInternalInventory(9);

    public NetworkToolMenuHost(T item, Player player, ItemMenuHostLocator locator, IInWorldGridNodeHost host) {
        super(item, player, locator);
        this.host = host;
    }

    public IInWorldGridNodeHost getGridHost() { return host; }

    public InternalInventory getInventory() { return inventory; }
}
