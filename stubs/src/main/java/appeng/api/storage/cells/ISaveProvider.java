// Stand-in for AE2, written for this mod.
package appeng.api.storage.cells;

/** Told when a cell it holds has changed. */
public interface ISaveProvider {
    void saveChanges();
}
