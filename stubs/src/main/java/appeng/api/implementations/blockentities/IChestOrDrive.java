// Stand-in for AE2, written for this mod.
package appeng.api.implementations.blockentities;

import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.StorageCell;

/** A block that holds storage cells in numbered slots. */
public interface IChestOrDrive {
    int getCellCount();

    /** The cell inventory in a slot, or null for an empty slot or an unknown item. */
    StorageCell getOriginalCellInventory(int slot);

    CellState getCellStatus(int slot);

    boolean isPowered();
}
