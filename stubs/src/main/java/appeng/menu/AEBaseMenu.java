// Stand-in for AE2, written for this mod.
package appeng.menu;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.menu.guisync.GuiSync;
import appeng.menu.slot.FakeSlot;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * AE2's menu base. Named client actions run on the server's copy with a JSON argument; fields
 * marked {@link GuiSync} are copied to the client's copy when they change.
 */
public abstract class AEBaseMenu extends AbstractContainerMenu {
    private static final Gson GSON = new Gson();
    private final Inventory playerInventory;
    private final Object host;
    private final Map<String, ClientAction<?>> actions = new HashMap<>();
    private final Map<Field, Object> synced = new HashMap<>();

    private record ClientAction<T>(Class<T> type, Consumer<T> handler) {
        void run(String json) { handler.accept(GSON.fromJson(json, type)); }
    }

    protected AEBaseMenu(MenuType<?> type, int id, Inventory playerInventory, Object host) {
        super(type, id);
        this.playerInventory = playerInventory;
        this.host = host;
    }

    public Player getPlayer() { return playerInventory.player; }

    public Inventory getPlayerInventory() { return playerInventory; }

    public Object getTarget() { return host; }

    public boolean isClientSide() { return getPlayer().level().isClientSide(); }

    public boolean isServerSide() { return !isClientSide(); }

    protected <T> void registerClientAction(String name, Class<T> type, Consumer<T> handler) {
        actions.put(name, new ClientAction<>(type, handler));
    }

    protected void registerClientAction(String name, Runnable handler) {
        registerClientAction(name, Void.class, ignored -> handler.run());
    }

    /** On the client, sends the action to the server's copy of this menu; on the server, runs it. */
    protected <T> void sendClientAction(String name, T argument) {
        String json = GSON.toJson(argument);
        if (isServerSide() || !(getPlayer() instanceof LocalPlayer client) || client.connection == null) {
            receiveClientAction(name, json);
            return;
        }
        var connection = client.connection;
        int id = containerId;
        // AE2 sends a client action as a network packet; here a task handed to connection.toServer
        // runs it on the server player's open menu, and only if that menu's container id still
        // matches.
        connection.toServer(() -> {
            if (connection.serverPlayer().containerMenu instanceof AEBaseMenu menu && menu.containerId == id) {
                menu.receiveClientAction(name, json);
            }
        });
    }

    protected void sendClientAction(String name) { sendClientAction(name, null); }

    private void receiveClientAction(String name, String json) {
        ClientAction<?> action = actions.get(name);
        if (action != null) action.run(json);
    }

    @Override public void broadcastChanges() {
        if (isServerSide()) {
            if (host instanceof ItemMenuHost<?> itemHost) itemHost.tick();
            for (Field field : syncedFields()) {
                try {
                    Object value = field.get(this);
                    if (synced.containsKey(field) && Objects.equals(synced.get(field), value)) continue;
                    synced.put(field, value);
                    sendToClient(menu -> {
                        try {
                            field.set(menu, value);
                        } catch (IllegalAccessException impossible) {
                            throw new IllegalStateException(impossible);
                        }
                    });
                } catch (IllegalAccessException impossible) {
                    throw new IllegalStateException(impossible);
                }
            }
        }
        super.broadcastChanges();
    }

    private List<Field> syncedFields() {
        List<Field> fields = new ArrayList<>();
        // The GuiSync number is never read here, since fields are found by reflection and copied
        // by their Field object; AE2 uses that number as the field's id in its sync packets.
        for (Class<?> type = getClass(); type != AEBaseMenu.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(GuiSync.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @Override public boolean stillValid(Player player) { return !(host instanceof ItemMenuHost<?> itemHost) || itemHost.isValid(); }

    @Override public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId >= 0 && slotId < slots.size() && slots.get(slotId) instanceof FakeSlot fake) {
            ItemStack carried = getCarried();
            if (!fake.isActive()) return;
            if (carried.isEmpty()) fake.set(ItemStack.EMPTY);
            else if (fake.mayPlace(carried)) fake.set(carried.copyWithCount(1));
            return;
        }
        super.clicked(slotId, button, type, player);
    }
}
