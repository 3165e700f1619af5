// Stand-in for AE2, written for this mod.
package appeng.api.implementations.menuobjects;

import appeng.menu.locator.ItemMenuHostLocator;
import appeng.menu.locator.MenuHostLocator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A menu host backed by an item stack, which its locator looks up again on every use. */
public class ItemMenuHost<T extends Item> {
    private final T item;
    private final Player player;
    private final MenuHostLocator locator;

    public ItemMenuHost(T item, Player player, MenuHostLocator locator) {
        this.item = item;
        this.player = player;
        this.locator = locator;
    }

    public T getItem() { return item; }

    public Player getPlayer() { return player; }

    public MenuHostLocator getLocator() { return locator; }

    public ItemStack getItemStack() {
        return locator instanceof ItemMenuHostLocator item ? item.locateItem(player) : ItemStack.EMPTY;
    }

    /** The stack is still where it was found. */
    public boolean isValid() { return getItemStack().getItem() == item; }

    public boolean isClientSide() { return player.level().isClientSide(); }

    /** Called by the menu once a server tick. */
    public void tick() {}
}
