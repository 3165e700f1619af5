// Stand-in for Minecraft, written for this mod.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.connection.ConnectionType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    /** The client of this player, or null for a player with none. */
    public Connection connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /**
     * Opens a menu here and on the client: the client's menu has the same id and is built from
     * the bytes that extraData writes, then its registered screen is shown.
     */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        // Nothing is returned even when a menu opens, unlike NeoForge's openMenu, which returns
        // the container id as an OptionalInt.
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        containerMenu = menu;
        if (connection == null) return;
        menu.setConnection(connection);
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess(), ConnectionType.NEOFORGE);
        extraData.accept(buf);
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        buf.release();
        int id = containerCounter;
        var title = provider.getDisplayName();
        connection.toClient(() -> MenuScreens.open(menu.getType(), id, title, data));
    }

    @Override public void closeContainer() {
        super.closeContainer();
        if (connection != null) connection.toClient(connection.clientPlayer()::doCloseContainer);
    }
}
