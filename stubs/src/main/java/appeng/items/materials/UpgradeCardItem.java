// Stand-in for AE2, written for this mod.
package appeng.items.materials;

import net.minecraft.world.item.Item;

public class UpgradeCardItem extends Item {
    public UpgradeCardItem() { super(new Item.Properties()); }
}
