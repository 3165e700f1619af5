// Stand-in for AE2, written for this mod.
package appeng.menu.implementations;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Builds a menu type whose host is found through a locator, on the server and again on the client. */
public final class MenuTypeBuilder<M extends AEBaseMenu, I> {
    private static final Map<MenuType<?>, MenuTypeBuilder<?, ?>> BUILT = new HashMap<>();
    private final MenuFactory<M, I> factory;
    private final Class<I> hostInterface;
    private String id;

    public interface MenuFactory<M, I> { M create(int containerId, Inventory inventory, I host); }

    private MenuTypeBuilder(MenuFactory<M, I> factory, Class<I> hostInterface) {
        this.factory = factory;
        this.hostInterface = hostInterface;
    }

    public static <M extends AEBaseMenu, I> MenuTypeBuilder<M, I> create(MenuFactory<M, I> factory, Class<I> hostInterface) {
        return new MenuTypeBuilder<>(factory, hostInterface);
    }

    public MenuType<M> build(String id) {
        this.id = id;
        MenuType<M> type = new MenuType<>((containerId, inventory, data) -> {
            I host = MenuLocators.readFromPacket(data).locate(inventory.player, hostInterface);
            return host == null ? null : factory.create(containerId, inventory, host);
        });
        BUILT.put(type, this);
        return type;
    }

    /** Opens the menu on the server for the host the locator finds; false when there is none. */
    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator) {
        MenuTypeBuilder<?, ?> builder = BUILT.get(type);
        return builder != null && player instanceof ServerPlayer server && builder.openFor(server, locator);
    }

    private boolean openFor(ServerPlayer player, MenuHostLocator locator) {
        I host = locator.locate(player, hostInterface);
        if (host == null) return false;
        // Hosts that are not item hosts get the bare id string as their title here, whereas AE2
        // gives such menus a readable display name.
        Component title = host instanceof ItemMenuHost<?> item ? item.getItemStack().getHoverName() : Component.literal(id);
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return title; }

            @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player who) {
                return factory.create(containerId, inventory, host);
            }
        }, buf -> MenuLocators.writeToPacket(buf, locator));
        return true;
    }
}
