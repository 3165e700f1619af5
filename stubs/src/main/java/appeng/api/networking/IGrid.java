// Stand-in for AE2, written for this mod.
package appeng.api.networking;

public interface IGrid {
    Iterable<IGridNode> getNodes();

    IStorageService getStorageService();
}
