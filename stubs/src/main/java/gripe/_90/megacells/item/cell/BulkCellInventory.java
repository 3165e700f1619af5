// Stand-in for MEGA Cells, written for this mod.
package gripe._90.megacells.item.cell;

import appeng.api.config.Actionable;
import appeng.api.ids.AEComponents;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import gripe._90.megacells.MEGACells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A bulk cell's contents: any amount of its filter item. With a compression card, the item's
 * compression chain is on, and the cutoff picks the chain member it is handled as.
 */
public class BulkCellInventory implements StorageCell {
    public static final ICellHandler HANDLER = new ICellHandler() {
        @Override public boolean isCell(ItemStack stack) { return stack.getItem() instanceof BulkCellItem; }

        @Override public StorageCell getCellInventory(ItemStack stack, ISaveProvider host) { return new BulkCellInventory(stack, host); }
    };
    private static final DataComponentType<Integer> CUTOFF = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            ResourceLocation.fromNamespaceAndPath("megacells", "compression_cutoff"),
            DataComponentType.<Integer>builder().persistent(com.mojang.serialization.Codec.INT).build());
    private static final List<List<Item>> CHAINS = new ArrayList<>();

    private final ItemStack stack;
    private final ISaveProvider host;

    private BulkCellInventory(ItemStack stack, ISaveProvider host) {
        this.stack = stack;
        this.host = host;
    }

    public static synchronized void addChain(List<Item> chain) { CHAINS.add(List.copyOf(chain)); }

    private AEItemKey filterItem() {
        GenericStack filter = ((BulkCellItem) stack.getItem()).getConfigInventory(stack).getStack(0);
        return filter != null && filter.what() instanceof AEItemKey key ? key : null;
    }

    private synchronized List<Item> chain() {
        AEItemKey filter = filterItem();
        if (filter == null) return List.of();
        return CHAINS.stream().filter(chain -> chain.contains(filter.getItem())).findFirst().orElse(List.of());
    }

    public boolean hasCompressionChain() { return chain().size() > 1; }

    public boolean isCompressionEnabled() {
        var upgrades = ((BulkCellItem) stack.getItem()).getUpgrades(stack);
        for (int i = 0; i < upgrades.size(); i++) if (upgrades.getStackInSlot(i).is(MEGACells.COMPRESSION_CARD)) return true;
        return false;
    }

    /** The chain member the cell is cut off at; the last one until changed. */
    public Item getCutoffItem() {
        List<Item> chain = chain();
        return chain.isEmpty() ? null : chain.get(Math.floorMod(stack.getOrDefault(CUTOFF, chain.size() - 1), chain.size()));
    }

    /** Moves the cutoff one step up the chain, or down when backwards, wrapping round. */
    public void switchCompressionCutoff(boolean backwards) {
        List<Item> chain = chain();
        if (chain.size() < 2) return;
        int next = Math.floorMod(stack.getOrDefault(CUTOFF, chain.size() - 1) + (backwards ? -1 : 1), chain.size());
        stack.set(CUTOFF, next);
        if (host != null) host.saveChanges();
    }

    private long stored() {
        List<GenericStack> contents = stack.getOrDefault(AEComponents.STORAGE_CELL_INV, List.<GenericStack>of());
        return contents.isEmpty() ? 0 : contents.get(0).amount();
    }

    private void setStored(AEKey key, long amount) {
        stack.set(AEComponents.STORAGE_CELL_INV, amount <= 0 ? null : List.of(new GenericStack(key, amount)));
        if (host != null) host.saveChanges();
    }

    @Override public CellState getStatus() { return stored() == 0 ? CellState.EMPTY : CellState.NOT_EMPTY; }

    /**
     * Only the filter item itself is accepted, even with a compression card, whereas MEGA Cells
     * then also takes the other items of the chain.
     */
    @Override public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0 || !what.equals(filterItem())) return 0;
        if (mode == Actionable.MODULATE) setStored(what, stored() + amount);
        return amount;
    }

    @Override public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long extracted = what.equals(filterItem()) ? Math.min(Math.max(0, amount), stored()) : 0;
        if (extracted > 0 && mode == Actionable.MODULATE) setStored(what, stored() - extracted);
        return extracted;
    }

    /**
     * Lists only the filter item, whereas MEGA Cells with compression reports the stored amount in
     * terms of the chain item at the cutoff.
     */
    @Override public KeyCounter getAvailableStacks() {
        KeyCounter counter = new KeyCounter();
        AEItemKey filter = filterItem();
        if (filter != null) counter.add(filter, stored());
        return counter;
    }

    /**
     * Does nothing, because setStored writes every change to the stack at once, whereas MEGA Cells
     * writes its contents when persist is called.
     */
    @Override public void persist() {}
}
