// Stand-in for AE2, written for this mod.
package appeng.me.helpers;

import appeng.api.networking.IGridNode;

public interface IGridConnectedBlockEntity {
    IGridNode getGridNode();
}
