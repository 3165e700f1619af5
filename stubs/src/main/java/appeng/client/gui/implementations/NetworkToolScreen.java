// Stand-in for AE2, written for this mod.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.implementations.NetworkToolMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class NetworkToolScreen extends AEBaseScreen<NetworkToolMenu> {
    public NetworkToolScreen(NetworkToolMenu menu, Inventory playerInventory, Component title) {
        // A blank style, where AE2 loads this screen's style from a file.
        super(menu, playerInventory, title, new ScreenStyle());
    }
}
