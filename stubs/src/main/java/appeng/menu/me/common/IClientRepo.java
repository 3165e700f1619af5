// Stand-in for AE2, written for this mod.
package appeng.menu.me.common;

import java.util.Collection;

/** The client's copy of the grid's contents. */
public interface IClientRepo {
    Collection<GridInventoryEntry> getAllEntries();
}
