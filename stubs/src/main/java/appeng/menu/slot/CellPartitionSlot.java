// Stand-in for AE2, written for this mod.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;

/** A cell filter slot, shown while its host enables it. */
public class CellPartitionSlot extends FakeSlot {
    private final IPartitionSlotHost host;
    private final int index;

    public CellPartitionSlot(InternalInventory inventory, IPartitionSlotHost host, int index) {
        super(inventory, index);
        this.host = host;
        this.index = index;
    }

    @Override public boolean isSlotEnabled() { return host.isPartitionSlotEnabled(index); }
}
