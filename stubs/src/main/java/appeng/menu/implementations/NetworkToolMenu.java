// Stand-in for AE2, written for this mod.
package appeng.menu.implementations;

import appeng.items.contents.NetworkToolMenuHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.slot.RestrictedInputSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/** The network tool's upgrade card slots, three to a row. */
public class NetworkToolMenu extends AEBaseMenu {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final MenuType<NetworkToolMenu> TYPE = MenuTypeBuilder.create(NetworkToolMenu::new, (Class) NetworkToolMenuHost.class)
            .build("networktool");

    public NetworkToolMenu(int id, Inventory playerInventory, NetworkToolMenuHost<?> host) {
        super(TYPE, id, playerInventory, host);
        var inventory = host.getInventory();
        // Unlike AE2's network tool menu, this one adds no player inventory slots, only the
        // upgrade grid.
        for (int i = 0; i < inventory.size(); i++) {
            var slot = addSlot(new RestrictedInputSlot(RestrictedInputSlot.PlacableItemType.UPGRADES, inventory, i));
            slot.x = 80 + i % 3 * 18;
            slot.y = 37 + i / 3 * 18;
        }
    }
}
