// Stand-in for AE2, written for this mod.
package appeng.api.storage.cells;

import appeng.api.storage.MEStorage;

public interface StorageCell extends MEStorage {
    CellState getStatus();

    /** Writes the cell's contents into its item stack. */
    void persist();
}
