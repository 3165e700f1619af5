// Stand-in for AE2, written for this mod.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;

/** A node: it joins one grid at a time and is active while it has power. */
public class GridNode implements IGridNode {
    private final Object owner;
    private Grid grid;
    private boolean powered = true;

    public GridNode(Object owner) { this.owner = owner; }

    @Override public Object getOwner() { return owner; }

    @Override public IGrid getGrid() { return grid; }

    @Override public boolean isActive() { return grid != null && powered; }

    public void setPowered(boolean powered) { this.powered = powered; }

    /** Moves the node into a grid, or out of any with null. */
    public void setGrid(Grid next) {
        if (grid != null) grid.nodes().remove(this);
        grid = next;
        if (next != null) next.nodes().add(this);
    }
}
