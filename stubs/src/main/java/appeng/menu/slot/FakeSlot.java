// Stand-in for AE2, written for this mod.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;

/** A filter slot: clicking sets it to a copy of the carried item, or clears it, without moving items. */
public class FakeSlot extends AppEngSlot {
    public FakeSlot(InternalInventory inventory, int invSlot) { super(inventory, invSlot); }
}
