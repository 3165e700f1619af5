// Stand-in for AE2, written for this mod.
package appeng.api.upgrades;

import appeng.api.inventories.InternalInventory;

/** Upgrade card slots, one card a slot. */
public interface IUpgradeInventory extends InternalInventory {}
