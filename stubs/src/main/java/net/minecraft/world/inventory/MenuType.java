// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** A kind of menu; the client builds its copy from the data the server wrote when opening it. */
public final class MenuType<T extends AbstractContainerMenu> {
    private final Factory<T> factory;

    public MenuType(Factory<T> factory) { this.factory = factory; }

    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }

    public interface Factory<T> { T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data); }
}
