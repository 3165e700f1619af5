// Stand-in for AE2, written for this mod.
package appeng.api.networking;

public interface IGridNode {
    boolean isActive();

    /** The grid the node is in, or null. */
    IGrid getGrid();

    /** The block entity or part the node belongs to. */
    Object getOwner();
}
