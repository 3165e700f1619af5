// Stand-in for AE2, written for this mod.
package appeng.me.cells;

import appeng.api.config.Actionable;
import appeng.api.ids.AEComponents;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.IBasicCellItem;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.core.definitions.AEItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * The contents of a basic cell, kept in its stack. Each stored type costs bytesPerType bytes and
 * every 8 items one byte more; a non-empty filter lets only its keys in (by item alone with a fuzzy card).
 */
public class BasicCellInventory implements StorageCell {
    public static final ICellHandler HANDLER = new ICellHandler() {
        @Override public boolean isCell(ItemStack stack) { return stack.getItem() instanceof IBasicCellItem; }

        @Override public StorageCell getCellInventory(ItemStack stack, ISaveProvider host) { return new BasicCellInventory(stack, host); }
    };

    private final ItemStack stack;
    private final IBasicCellItem cell;
    private final ISaveProvider host;
    private final KeyCounter stored = new KeyCounter();

    private BasicCellInventory(ItemStack stack, ISaveProvider host) {
        this.stack = stack;
        this.cell = (IBasicCellItem) stack.getItem();
        this.host = host;
        for (GenericStack entry : stack.getOrDefault(AEComponents.STORAGE_CELL_INV, List.<GenericStack>of())) stored.add(entry.what(), entry.amount());
    }

    public long getTotalBytes() { return cell.getBytes(stack); }

    public long getStoredItemCount() {
        long count = 0;
        for (var entry : stored) count += entry.getLongValue();
        return count;
    }

    public long getStoredItemTypes() { return stored.size(); }

    public long getTotalItemTypes() { return cell.getTotalTypes(stack); }

    public long getUsedBytes() { return stored.size() * (long) cell.getBytesPerType(stack) + (getStoredItemCount() + 7) / 8; }

    private long itemRoom(long types) { return (getTotalBytes() - types * cell.getBytesPerType(stack)) * 8 - getStoredItemCount(); }

    @Override public CellState getStatus() {
        if (stored.isEmpty()) return CellState.EMPTY;
        if (itemRoom(stored.size()) <= 0) return CellState.FULL;
        return stored.size() >= getTotalItemTypes() ? CellState.TYPES_FULL : CellState.NOT_EMPTY;
    }

    /**
     * Only the fuzzy card changes matching here; AE2 also applies the inverter card, which turns
     * the filter into a deny list, and matches fuzzily by the cell's fuzzy mode rather than by
     * item alone.
     */
    private boolean accepts(AEKey what) {
        if (!(what instanceof AEItemKey item)) return false;
        var filter = cell.getConfigInventory(stack);
        if (filter.isEmpty()) return true;
        boolean fuzzy = hasFuzzyCard();
        for (int i = 0; i < filter.size(); i++) {
            GenericStack allowed = filter.getStack(i);
            if (allowed != null && (allowed.what().equals(what)
                    || fuzzy && allowed.what() instanceof AEItemKey key && key.getItem() == item.getItem())) return true;
        }
        return false;
    }

    private boolean hasFuzzyCard() {
        var upgrades = cell.getUpgrades(stack.copy());
        for (int i = 0; i < upgrades.size(); i++) if (upgrades.getStackInSlot(i).is(AEItems.FUZZY_CARD)) return true;
        return false;
    }

    @Override public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0 || !accepts(what)) return 0;
        boolean isNew = stored.get(what) == 0;
        if (isNew && stored.size() >= getTotalItemTypes()) return 0;
        long inserted = Math.min(amount, Math.max(0, itemRoom(stored.size() + (isNew ? 1 : 0))));
        if (inserted > 0 && mode == Actionable.MODULATE) {
            stored.add(what, inserted);
            save();
        }
        return inserted;
    }

    @Override public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long extracted = Math.min(Math.max(0, amount), stored.get(what));
        if (extracted > 0 && mode == Actionable.MODULATE) {
            stored.remove(what, extracted);
            save();
        }
        return extracted;
    }

    @Override public KeyCounter getAvailableStacks() {
        KeyCounter copy = new KeyCounter();
        for (var entry : stored) copy.add(entry.getKey(), entry.getLongValue());
        return copy;
    }

    @Override public void persist() {
        List<GenericStack> entries = new ArrayList<>();
        for (var entry : stored) entries.add(new GenericStack(entry.getKey(), entry.getLongValue()));
        stack.set(AEComponents.STORAGE_CELL_INV, entries.isEmpty() ? null : entries);
    }

    private void save() {
        persist();
        if (host != null) host.saveChanges();
    }
}
