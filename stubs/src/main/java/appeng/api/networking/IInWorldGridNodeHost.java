// Stand-in for AE2, written for this mod.
package appeng.api.networking;

import net.minecraft.core.Direction;

/** A block in the world with a grid node. */
public interface IInWorldGridNodeHost {
    IGridNode getGridNode(Direction side);
}
