// Stand-in for Minecraft, written for this mod.
package net.minecraft.client.gui.screens;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.connection.ConnectionType;

/** The screen registered for each menu type, and the client's half of opening a menu. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /** Builds the client's menu from the server's data and shows its screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void open(MenuType<T> type, int id, Component title, byte[] data) {
        Minecraft minecraft = Minecraft.getInstance();
        var buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data), minecraft.level.registryAccess(), ConnectionType.NEOFORGE);
        T menu = type.create(id, minecraft.player.getInventory(), buf);
        var constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        // Minecraft only logs a warning when no screen is registered; this stub also closes the
        // container.
        if (menu == null || constructor == null) {
            minecraft.player.closeContainer();
            return;
        }
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
