// Stand-in for AE2, written for this mod.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.implementations.blockentities.IChestOrDrive;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IStorageService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.cells.StorageCell;
import appeng.helpers.IPriorityHost;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToLongBiFunction;

/** A network of nodes. Its storage is the cells of its active drives, filled highest priority first. */
public class Grid implements IGrid, IStorageService, MEStorage {
    private final Set<IGridNode> nodes = new LinkedHashSet<>();

    Set<IGridNode> nodes() { return nodes; }

    @Override public Iterable<IGridNode> getNodes() { return List.copyOf(nodes); }

    @Override public IStorageService getStorageService() { return this; }

    @Override public MEStorage getInventory() { return this; }

    private List<StorageCell> cells() {
        List<IGridNode> drives = new ArrayList<>();
        for (IGridNode node : nodes) if (node.isActive() && node.getOwner() instanceof IChestOrDrive) drives.add(node);
        drives.sort(Comparator.comparingInt(node -> node.getOwner() instanceof IPriorityHost host ? -host.getPriority() : 0));
        List<StorageCell> cells = new ArrayList<>();
        for (IGridNode node : drives) {
            IChestOrDrive drive = (IChestOrDrive) node.getOwner();
            for (int slot = 0; slot < drive.getCellCount(); slot++) {
                StorageCell cell = drive.getOriginalCellInventory(slot);
                if (cell != null) cells.add(cell);
            }
        }
        return cells;
    }

    /** Moves up to amount through the cells in order, each taking what is still left. */
    private static long each(List<StorageCell> cells, long amount, ToLongBiFunction<StorageCell, Long> move) {
        long moved = 0;
        for (StorageCell cell : cells) {
            if (moved >= amount) break;
            moved += move.applyAsLong(cell, amount - moved);
        }
        return moved;
    }

    @Override public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Fills cells by drive priority alone, while AE2, within each priority, first tries
        // storage that prefers the key, such as partitioned cells or cells already holding it.
        return each(cells(), amount, (cell, left) -> cell.insert(what, left, mode, source));
    }

    @Override public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return each(cells(), amount, (cell, left) -> cell.extract(what, left, mode, source));
    }

    @Override public KeyCounter getAvailableStacks() {
        KeyCounter all = new KeyCounter();
        for (StorageCell cell : cells()) for (var entry : cell.getAvailableStacks()) all.add(entry.getKey(), entry.getLongValue());
        return all;
    }
}
