// Stand-in for AE2, written for this mod.
package appeng.api.upgrades;

import appeng.items.materials.UpgradeCardItem;

import net.minecraft.world.item.Item;

public final class Upgrades {
    private Upgrades() {}

    public static boolean isUpgradeCardItem(Item item) { return item instanceof UpgradeCardItem; }
}
