// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final Level level;
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private Vec3 position = new Vec3(0.5, 64, 0.5);
    /** The open menu, or null when none is. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level level() { return level; }

    public Component getName() { return Component.literal(name); }

    public UUID getUUID() { return uuid; }

    public Inventory getInventory() { return inventory; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public double distanceToSqr(Vec3 target) { return position.distanceToSqr(target); }

    /**
     * Chat and action-bar messages both only go into the messages list here, unlike Minecraft,
     * which shows them on the client.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    /** The messages shown to this player, oldest first. */
    public List<Component> messages() { return messages; }

    /** Closes the open menu on this side only. */
    public void doCloseContainer() {
        if (containerMenu != null) {
            AbstractContainerMenu menu = containerMenu;
            // Null stands for no menu here, while Minecraft goes back to the player's inventory
            // menu, so its containerMenu is never null.
            containerMenu = null;
            menu.removed(this);
        }
    }

    public void closeContainer() { doCloseContainer(); }
}
