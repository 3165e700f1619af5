// Stand-in for Minecraft, written for this mod.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.Connection;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public Connection connection;

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    /** Closes the menu and screen here and the menu on the server. */
    @Override public void closeContainer() {
        doCloseContainer();
        Minecraft.getInstance().setScreen(null);
        if (connection != null) connection.toServer(connection.serverPlayer()::doCloseContainer);
    }

    @Override public void doCloseContainer() {
        super.doCloseContainer();
        if (Minecraft.getInstance().screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) {
            Minecraft.getInstance().setScreen(null);
        }
    }
}
