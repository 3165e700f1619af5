/*
 * Edits a storage cell's filter, fuzzy mode, upgrades and workbench actions from the terminal menu
 * on the server; the client only mirrors state. serverTick compares the current cell with a
 * snapshot, reloads the terminal-side filter when they differ, and publishes slot counts and modes
 * into menu fields that the slots read. Menu edits to the filter reach the cell through
 * configChanged and pushConfig; other edits go through edit, which changes a copy, writes it back
 * and schedules a reload. The locked flag separates this class's own filter writes from menu
 * edits, and the filter is also saved on the terminal item.
 */
package com.quavero.mest.terminal.workbench;

import appeng.api.config.CopyMode;
import appeng.api.config.FuzzyMode;
import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.api.storage.cells.StorageCell;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.core.definitions.AEItems;
import appeng.helpers.externalstorage.GenericStackInv;
import appeng.menu.slot.IPartitionSlotHost;
import appeng.util.ConfigInventory;
import appeng.util.inv.AppEngInternalInventory;

import com.quavero.mest.api.CellWorkbenchAction;
import com.quavero.mest.registry.ModComponents;
import com.quavero.mest.terminal.MESTMenu;
import com.quavero.mest.terminal.MESTMenuHost;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Edits a storage cell from the terminal, either the one in the terminal's own workbench slot or a
 * remote one given by a {@link CellWorkbenchTarget}. Every mutation is made on a copy of the cell
 * and written back.
 */
public final class CellWorkbenchLogic implements IPartitionSlotHost {

    /**
     * Capacity of the terminal-side filter; when a cell has fewer config slots, only the cell's
     * count is enabled, and copy ignores slots past the shorter side.
     */
    public static final int CONFIG_SLOTS = 63;

    /**
     * Upper bound on upgrade slots shown; a cell with fewer enables only its own count.
     */
    public static final int UPGRADE_SLOTS = 8;

    private static final String CONFIG_TAG = "config";

    private final MESTMenu menu;
    @Nullable
    private final MESTMenuHost host;

    /** The terminal's own workbench inventory; {@code null} on the client, which never touches the cell. */
    @Nullable
    private final InternalInventory local;

    private final InternalInventory cellInventory;
    private final InternalInventory upgradeInventory;
    /**
     * configChanged fires on every change, including the ones this class makes itself, which is
     * why those are wrapped in locked.
     */
    private final GenericStackInv config = new GenericStackInv(
            this::configChanged, GenericStackInv.Mode.CONFIG_TYPES, CONFIG_SLOTS);
    private final InternalInventory configMenuInventory = this.config.createMenuWrapper();

    @Nullable
    private CellWorkbenchTarget target;
    /**
     * Snapshot of the cell at the last load or write, used by serverTick to spot outside changes.
     */
    private ItemStack lastSeen = ItemStack.EMPTY;
    /**
     * Starts true so the first serverTick loads the cell, even when the slot is empty and equals
     * the empty snapshot.
     */
    private boolean reloadPending = true;
    private boolean locked;
    /**
     * -1 while no editable cell is loaded; otherwise the cell's own config slot count.
     */
    private int configSize = -1;
    @Nullable
    private IUpgradeInventory cachedUpgrades;

    public CellWorkbenchLogic(MESTMenu menu, MESTMenuHost host, boolean client) {
        this.menu = menu;
        if (client) {
            this.host = null;
            this.local = null;
            // The client holds plain one-slot and eight-slot inventories, and currentStack reads
            // the client's cell from the first.
            this.cellInventory = new AppEngInternalInventory(null, 1, 1);
            this.upgradeInventory = new AppEngInternalInventory(null, UPGRADE_SLOTS, 1);
        } else {
            this.host = host;
            this.local = host.getCellWorkbenchInventory();
            this.cellInventory = new CellView();
            this.upgradeInventory = new UpgradeView();

            // Restore the filter saved on the terminal item.
            CompoundTag saved = host.getItemStack().get(ModComponents.CELL_WORKBENCH_CONFIG.get());
            if (saved != null) {
                // locked keeps configChanged from pushing the restored filter into a cell before
                // the first tick has loaded one.
                locked = true;
                try {
                    this.config.readFromChildTag(saved, CONFIG_TAG, menu.getPlayer().registryAccess());
                } finally {
                    locked = false;
                }
            }
        }
    }

    public InternalInventory cellInventory() {
        return this.cellInventory;
    }

    public InternalInventory upgradeInventory() {
        return this.upgradeInventory;
    }

    /** The filter inventory shown in the menu. */
    public InternalInventory configInventory() {
        return this.configMenuInventory;
    }

    @Nullable
    public CellWorkbenchTarget target() {
        return this.target;
    }

    /**
     * Points the workbench at a remote cell, or back at the terminal's own slot when {@code null}.
     */
    public void setTarget(@Nullable CellWorkbenchTarget target) {
        this.target = target;
        this.reloadPending = true;
        this.cachedUpgrades = null; // stale once the source cell changes
        // Runs a tick at once, so the menu fields reflect the new target without waiting.
        serverTick();
    }

    public ItemStack currentStack() {
        if (this.local == null) {
            return this.cellInventory.getStackInSlot(0);
        }
        return this.target != null ? this.target.stack() : this.local.getStackInSlot(0);
    }

    public boolean hasFuzzyCard() {
        for (int i = 0; i < this.upgradeInventory.size(); i++) {
            if (this.upgradeInventory.getStackInSlot(i).is(AEItems.FUZZY_CARD.asItem())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPartitionSlotEnabled(int idx) {
        if (!this.menu.workbenchOpen) {
            return false;
        }
        if (this.menu.workbenchConfigSlots >= 0) {
            return idx < this.menu.workbenchConfigSlots;
        }
        // With no cell loaded, the filter stays visible and editable only in keep-on-remove mode,
        // where it is kept for the next cell.
        return this.menu.workbenchCopyMode == CopyMode.KEEP_ON_REMOVE;
    }

    public boolean isUpgradeSlotEnabled(int idx) {
        return this.menu.workbenchOpen && idx < this.menu.workbenchUpgradeSlots;
    }

    public void serverTick() {
        if (this.local == null) {
            return;
        }
        // A target that has gone invalid falls back to the local slot and forces a reload.
        if (this.target != null && !this.target.valid()) {
            this.target = null;
            this.reloadPending = true;
        }

        ItemStack current = currentStack();
        // ItemStack.matches also compares count and components, so a change made to the cell from
        // outside triggers a reload too.
        boolean changed = this.reloadPending || !ItemStack.matches(current, this.lastSeen);
        if (changed) {
            // Only a cell newly placed in the local slot may be seeded with the current filter;
            // a reload after an edit must not count as an insertion.
            boolean inserted = !this.reloadPending && this.target == null;
            this.reloadPending = false;
            this.cachedUpgrades = null;
            // Copied so later changes to the live stack still show up as a difference.
            this.lastSeen = current.copy();
            onCellChanged(current, inserted);
        }

        ICellWorkbenchItem cell = cell(current);
        this.menu.workbenchRemote = this.target != null;
        // -1 tells isPartitionSlotEnabled that no cell is loaded.
        this.menu.workbenchConfigSlots = cell == null ? -1 : this.configSize;
        // A cell with three upgrade slots gives 3 here; more than eight is capped at the view's
        // size.
        this.menu.workbenchUpgradeSlots = Math.min(UPGRADE_SLOTS, upgrades().size());
        this.menu.workbenchFuzzyMode = cell == null ? FuzzyMode.IGNORE_ALL : cell.getFuzzyMode(current);
        this.menu.workbenchCopyMode = copyMode();
    }

    private void onCellChanged(ItemStack current, boolean inserted) {
        ICellWorkbenchItem cell = cell(current);

        this.locked = true;
        try {
            if (cell != null) {
                ItemStack work = current.copy();
                ConfigInventory cellConfig = cell.getConfigInventory(work);
                this.configSize = cellConfig.size();
                // A blank cell placed in the local slot while the filter holds keys receives those
                // keys and is written back. A cell that already has a filter keeps it, and the
                // next step overwrites the terminal's filter with it.
                if (inserted && cellConfig.isEmpty() && !this.config.isEmpty()) {
                    copy(this.config, cellConfig);
                    write(work);
                }
                // The terminal filter then mirrors the cell, and copy clears slots past the cell's
                // size.
                copy(cellConfig, this.config);
            } else {
                this.configSize = -1;
                // Removing the cell, or loading a stack that isn't an editable cell, clears the
                // filter unless keep-on-remove is set.
                if (copyMode() == CopyMode.CLEAR_ON_REMOVE) {
                    this.config.clear();
                }
            }
        } finally {
            this.locked = false;
        }
        persistConfig();
    }

    /** Pushes filter edits to the cell; ignored while locked and on the client. */
    private void configChanged() {
        // locked marks writes made by this class, so only menu edits reach the cell.
        if (this.locked || this.local == null) {
            return;
        }
        pushConfig();
    }

    private void pushConfig() {
        ItemStack fresh = freshStack();
        ICellWorkbenchItem cell = cell(fresh);
        if (cell != null) {
            ItemStack work = fresh.copy();
            ConfigInventory cellConfig = cell.getConfigInventory(work);
            this.locked = true;
            try {
                // Copying out and back leaves the terminal filter showing only what the cell
                // accepted: keys its slots refuse become empty, and slots beyond the cell's size
                // are cleared.
                copy(this.config, cellConfig);
                copy(cellConfig, this.config);
            } finally {
                this.locked = false;
            }
            // reloadPending stays false here because write refreshes lastSeen, so the next tick
            // sees no change and does not reload the filter.
            write(work);
        }
        // Reached even without a cell, so filter edits made in keep-on-remove mode with no cell
        // are still saved on the terminal item.
        persistConfig();
    }

    /** Fills the filter from what the cell currently holds. */
    public void partition() {
        if (this.local == null) {
            return;
        }
        // Reads a copy of the cell. A null inventory leaves keys empty, and the loop below then
        // clears the whole filter.
        StorageCell inventory = StorageCells.getCellInventory(freshStack().copy(), null);
        ArrayList<AEKey> keys = new ArrayList<>();
        if (inventory != null) {
            for (Object2LongMap.Entry<AEKey> entry : inventory.getAvailableStacks()) {
                keys.add(entry.getKey());
            }
        }
        this.locked = true;
        try {
            for (int i = 0; i < this.config.size(); i++) {
                // Each stored key fills one slot in listing order, with amount 0. Keys beyond the
                // 63 slots are dropped, and unused slots are emptied.
                this.config.setStack(i, i < keys.size() ? new GenericStack(keys.get(i), 0L) : null);
            }
        } finally {
            this.locked = false;
        }
        // One push after the bulk update, instead of one per slot change.
        pushConfig();
    }

    public void clear() {
        if (this.local == null) {
            return;
        }
        this.locked = true;
        try {
            this.config.clear();
        } finally {
            this.locked = false;
        }
        pushConfig();
    }

    /** Toggles keep/clear-on-remove, stored on the terminal item. */
    public void nextCopyMode() {
        if (this.host == null) {
            return;
        }
        // Stores the opposite of the current mode, so each call toggles between the two.
        this.host.getItemStack().set(ModComponents.CELL_WORKBENCH_KEEP.get(), copyMode() == CopyMode.CLEAR_ON_REMOVE);
    }

    public void setFuzzyMode(FuzzyMode mode) {
        // edit runs the change only when cell(work) is non-null, so this dereference is covered.
        edit(work -> cell(work).setFuzzyMode(work, mode));
    }

    public void runAction(ServerPlayer player, String id, boolean alternate) {
        CellWorkbenchAction action = CellWorkbenchActions.get(id);
        // Unknown ids are ignored.
        if (action != null) {
            edit(work -> action.apply(player, work, alternate));
        }
    }

    /** Keep-on-remove when the terminal item's keep flag is set; clear-on-remove otherwise. */
    private CopyMode copyMode() {
        // Without a host, as on the client, this is always clear-on-remove; isPartitionSlotEnabled
        // reads the value serverTick stores in the menu instead.
        return this.host != null
                && this.host.getItemStack().getOrDefault(ModComponents.CELL_WORKBENCH_KEEP.get(), false)
                ? CopyMode.KEEP_ON_REMOVE
                : CopyMode.CLEAR_ON_REMOVE;
    }

    private void edit(Consumer<ItemStack> change) {
        ItemStack fresh = freshStack();
        // Empty stacks and stacks that aren't editable cells are left untouched.
        if (cell(fresh) == null) {
            return;
        }
        ItemStack work = fresh.copy();
        change.accept(work);
        write(work);
        // Makes the next tick reload the filter and upgrades from the edited cell, without
        // treating it as an insertion.
        this.reloadPending = true;
    }

    private ItemStack freshStack() {
        // Needs the server side, where local is set.
        return this.target != null ? this.target.freshStack() : this.local.getStackInSlot(0);
    }

    private void write(ItemStack work) {
        if (this.target != null) {
            this.target.write(work);
        } else {
            this.local.setItemDirect(0, work);
        }
        // Recording the written stack keeps serverTick from taking this write for an outside
        // change.
        this.lastSeen = work.copy();
        // The written stack may carry different upgrades, so the cache is rebuilt on next use.
        this.cachedUpgrades = null;
    }

    private IUpgradeInventory upgrades() {
        if (this.cachedUpgrades == null) {
            ItemStack stack = currentStack();
            ICellWorkbenchItem cell = cell(stack);
            // Built from a copy, so changes to the cached inventory would not reach the cell;
            // upgrade writes go through UpgradeView.setItemDirect and edit.
            IUpgradeInventory upgrades = cell == null ? null : cell.getUpgrades(stack.copy());
            // A cell without upgrades gets an empty inventory, so callers never see null.
            this.cachedUpgrades = upgrades == null ? UpgradeInventories.empty() : upgrades;
        }
        return this.cachedUpgrades;
    }

    private void persistConfig() {
        if (this.host == null) {
            return;
        }
        CompoundTag tag = new CompoundTag();
        this.config.writeToChildTag(tag, CONFIG_TAG, this.menu.getPlayer().registryAccess());
        this.host.getItemStack().set(ModComponents.CELL_WORKBENCH_CONFIG.get(), tag);
    }

    /** The stack's workbench item if it is an editable cell, otherwise {@code null}. */
    @Nullable
    private static ICellWorkbenchItem cell(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getItem() instanceof ICellWorkbenchItem cell && cell.isEditable(stack) ? cell : null;
    }

    public static boolean isEditableCell(ItemStack stack) {
        return cell(stack) != null;
    }

    /** Copies slot by slot, dropping keys the target slot does not allow, and clears the target's surplus slots. */
    private static void copy(GenericStackInv from, GenericStackInv to) {
        // With 63 source slots and 18 target slots, slots 0 to 17 are copied and the loop below
        // does nothing; with 18 source and 63 target slots, slots 18 to 62 are then cleared.
        for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
            GenericStack stack = from.getStack(i);
            if (stack != null && !to.isAllowedIn(i, stack.what())) {
                stack = null;
            }
            to.setStack(i, stack);
        }
        for (int i = from.size(); i < to.size(); i++) {
            to.setStack(i, null);
        }
    }

    /**
     * Exposes the current cell as a one-slot inventory. A remote cell can't be moved in or out through it.
     */
    private final class CellView implements InternalInventory {
        @Override
        public int size() {
            return 1;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slotIndex) {
            // Follows currentStack, so it shows the remote cell while one is targeted.
            return currentStack();
        }

        @Override
        public void setItemDirect(int slotIndex, ItemStack stack) {
            // Only the terminal's own slot is writable; a remote cell stays where it was found.
            if (target == null) {
                local.setItemDirect(0, stack);
            }
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // A remote cell yields nothing, so it cannot be taken out through the menu.
            return target == null ? InternalInventory.super.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return target == null && isEditableCell(stack);
        }
    }

    /** Mirrors the current cell's upgrades; writes are applied to the cell through {@link #edit}. */
    private final class UpgradeView implements InternalInventory {
        @Override
        public int size() {
            // Always eight slots, so the menu layout is fixed; slots past the cell's own count
            // report limit 0 and read as empty.
            return UPGRADE_SLOTS;
        }

        @Override
        public int getSlotLimit(int slot) {
            IUpgradeInventory upgrades = upgrades();
            return slot < upgrades.size() ? upgrades.getSlotLimit(slot) : 0;
        }

        @Override
        public ItemStack getStackInSlot(int slotIndex) {
            IUpgradeInventory upgrades = upgrades();
            return slotIndex < upgrades.size() ? upgrades.getStackInSlot(slotIndex) : ItemStack.EMPTY;
        }

        @Override
        public void setItemDirect(int slotIndex, ItemStack stack) {
            edit(work -> {
                // cell(work) is non-null here because edit checked the stack that work was copied
                // from.
                IUpgradeInventory upgrades = cell(work).getUpgrades(work);
                // Indexes past the cell's upgrade count are ignored.
                if (upgrades != null && slotIndex < upgrades.size()) {
                    upgrades.setItemDirect(slotIndex, stack);
                }
            });
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            IUpgradeInventory upgrades = upgrades();
            return slot < upgrades.size() && upgrades.isItemValid(slot, stack);
        }
    }
}
