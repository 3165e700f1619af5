// Stand-in for AE2, written for this mod.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

/** Something that acts on a grid through a node. */
public interface IActionHost {
    IGridNode getActionableNode();
}
