// Stand-in for AE2, written for this mod.
package appeng.api.networking;

import appeng.api.storage.MEStorage;

public interface IStorageService {
    /** The grid's whole storage: every cell of every active drive. */
    MEStorage getInventory();
}
