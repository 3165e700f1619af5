// Stand-in for AE2, written for this mod.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.me.cells.BasicCellInventory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

/** The registered cell handlers; AE2's basic cells are handled from the start. */
public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new CopyOnWriteArrayList<>(List.of(BasicCellInventory.HANDLER));

    private StorageCells() {}

    public static void addCellHandler(ICellHandler handler) { HANDLERS.add(0, handler); }

    public static boolean isCellHandled(ItemStack stack) {
        return !stack.isEmpty() && HANDLERS.stream().anyMatch(handler -> handler.isCell(stack));
    }

    /** The stack's cell inventory, or null when no handler takes it. */
    public static StorageCell getCellInventory(ItemStack stack, ISaveProvider host) {
        if (stack.isEmpty()) return null;
        for (ICellHandler handler : HANDLERS) if (handler.isCell(stack)) return handler.getCellInventory(stack, host);
        return null;
    }
}
