// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu; the server's copy sends slot and cursor changes to the client's copy with the same id
 * when it broadcasts, and clicks on the client run on the server's copy.
 */
public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private Connection connection;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    public void setConnection(Connection connection) { this.connection = connection; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract boolean stillValid(Player player);

    /** Gives the carried stack back to the player when the menu closes. */
    public void removed(Player player) {
        // Whatever add can't fit is lost, unlike Minecraft, which puts it back in the inventory or
        // drops it in the world.
        if (!carried.isEmpty() && !player.level().isClientSide()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    /** Applies a change to the client's copy of this menu on its next tick. */
    protected void sendToClient(Consumer<AbstractContainerMenu> change) {
        if (connection == null) return;
        var client = connection.clientPlayer();
        connection.toClient(() -> {
            if (client.containerMenu != null && client.containerMenu.containerId == containerId) change.accept(client.containerMenu);
        });
    }

    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, lastSlots.get(i))) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                int index = i;
                sendToClient(menu -> menu.slots.get(index).set(copy.copy()));
            }
        }
        if (!ItemStack.matches(carried, lastCarried)) {
            lastCarried = carried.copy();
            ItemStack copy = carried.copy();
            sendToClient(menu -> menu.setCarried(copy));
        }
    }

    /**
     * Moves nothing and gives EMPTY; Minecraft declares this abstract, so every menu must override
     * it.
     */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /** A left (0) or right (1) pickup click, or a shift click, on a slot. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only plain pickups and shift clicks are handled; each shift click calls quickMoveStack
        // once, and ids outside the slot list, such as Minecraft's -999 for a click outside the
        // menu, are ignored.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                int moved = Math.min(room, button == 0 ? carried.getCount() : 1);
                if (moved > 0) {
                    slot.set(carried.copyWithCount(inSlot.getCount() + moved));
                    carried.shrink(moved);
                    if (carried.isEmpty()) carried = ItemStack.EMPTY;
                }
            } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack old = inSlot.copy();
                slot.set(carried);
                carried = old;
            }
        }
    }
}
