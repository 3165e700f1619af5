// Stand-in for AE2, written for this mod.
package appeng.menu.locator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The locator kinds that can travel in packets, each written after its index in this list. */
public final class MenuLocators {
    private record Kind<T extends MenuHostLocator>(Class<T> type, BiConsumer<T, FriendlyByteBuf> writer,
            Function<FriendlyByteBuf, T> reader) {
        void write(MenuHostLocator locator, FriendlyByteBuf buf) { writer.accept(type.cast(locator), buf); }
    }

    private static final List<Kind<?>> KINDS = new ArrayList<>();

    static {
        // Only inventory-slot locators are registered here; AE2 also ships locators for block
        // entities and parts, among others.
        register(InventorySlot.class, (locator, buf) -> buf.writeVarInt(locator.slot()), buf -> new InventorySlot(buf.readVarInt()));
    }

    private MenuLocators() {}

    public static synchronized <T extends MenuHostLocator> void register(Class<T> type, BiConsumer<T, FriendlyByteBuf> writer,
            Function<FriendlyByteBuf, T> reader) {
        if (KINDS.stream().anyMatch(kind -> kind.type() == type)) throw new IllegalStateException("Locator registered twice: " + type);
        KINDS.add(new Kind<>(type, writer, reader));
    }

    public static void writeToPacket(FriendlyByteBuf buf, MenuHostLocator locator) {
        for (int i = 0; i < KINDS.size(); i++) {
            if (KINDS.get(i).type() == locator.getClass()) {
                buf.writeVarInt(i);
                KINDS.get(i).write(locator, buf);
                return;
            }
        }
        throw new IllegalArgumentException("Unregistered locator " + locator.getClass());
    }

    public static MenuHostLocator readFromPacket(FriendlyByteBuf buf) {
        int index = buf.readVarInt();
        if (index < 0 || index >= KINDS.size()) throw new IllegalArgumentException("Unknown locator " + index);
        return KINDS.get(index).reader().apply(buf);
    }

    public static ItemMenuHostLocator forInventorySlot(int slot) { return new InventorySlot(slot); }

    public static ItemMenuHostLocator forHand(Player player, InteractionHand hand) {
        return forInventorySlot(hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND);
    }

    private record InventorySlot(int slot) implements ItemMenuHostLocator {
        @Override public ItemStack locateItem(Player player) {
            var inventory = player.getInventory();
            return slot >= 0 && slot < inventory.getContainerSize() ? inventory.getItem(slot) : ItemStack.EMPTY;
        }
    }
}
