/*
 * Wraps an AE2 internal inventory around stacks read from an item and passes every change back
 * through a save callback. The constructor loads at most size stacks. Any stored beyond that are
 * held in a captured list and appended after the live slots on each save, so a smaller size does
 * not delete them. The vanilla and large factories differ only in which data component they read
 * from and write to.
 */
package com.quavero.mest.inventory;

import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/** AE2 inventory backed by item data components, saved back on every change. */
public class PersistentItemInventory extends AppEngInternalInventory {
    public PersistentItemInventory(int size,
            List<ItemStack> stored,
            BooleanSupplier clientSide,
            Consumer<List<ItemStack>> save) {
        super(size);

        // Items beyond the configured size are not accessible but are kept and written back on save.
        var retained = stored.stream().map(ItemStack::copy).toList();
        // Each slot gets its own copy, separate from the copies kept in retained.
        for (int i = 0; i < Math.min(size, retained.size()); i++) {
            setItemDirect(i, retained.get(i).copy());
        }

        setHost(new InternalInventoryHost() {
            @Override public void saveChangedInventory(AppEngInternalInventory inventory) {
                var snapshot = new ArrayList<ItemStack>(Math.max(inventory.size(), retained.size()));
                for (int i = 0; i < inventory.size(); i++) snapshot.add(inventory.getStackInSlot(i).copy());
                // For example, size 9 with 12 stored stacks saves slots 0 to 8 from the inventory,
                // then 9 to 11 from retained. With fewer stored stacks than size, this loop does
                // nothing.
                for (int i = inventory.size(); i < retained.size(); i++) snapshot.add(retained.get(i).copy());
                save.accept(snapshot);
            }

            @Override public boolean isClientSide() {
                return clientSide.getAsBoolean();
            }
        });
    }

    public static PersistentItemInventory vanilla(Player player, ItemStack stack,
            DataComponentType<ItemContainerContents> component,
            int size) {
        return new PersistentItemInventory(size,
                stack.getOrDefault(component, ItemContainerContents.EMPTY).stream().toList(),
                () -> player.level().isClientSide(),
                items -> stack.set(component, ItemContainerContents.fromItems(items)));
    }

    /**
     * Saves through MestItemContents, whose constructor throws if the saved list is longer than
     * 576 stacks.
     */
    public static PersistentItemInventory large(Player player, ItemStack stack,
            DataComponentType<MestItemContents> component,
            int size) {
        return new PersistentItemInventory(size,
                stack.getOrDefault(component, MestItemContents.EMPTY).items(),
                () -> player.level().isClientSide(),
                items -> stack.set(component, new MestItemContents(items)));
    }
}
