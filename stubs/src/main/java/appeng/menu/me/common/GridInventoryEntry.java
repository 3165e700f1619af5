// Stand-in for AE2, written for this mod.
package appeng.menu.me.common;

import appeng.api.stacks.AEKey;

/** One key of the grid as the client sees it. */
public record GridInventoryEntry(AEKey what, long storedAmount) {
    public AEKey getWhat() { return what; }

    public long getStoredAmount() { return storedAmount; }
}
