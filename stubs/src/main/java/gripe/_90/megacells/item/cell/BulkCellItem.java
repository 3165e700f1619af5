// Stand-in for MEGA Cells, written for this mod.
package gripe._90.megacells.item.cell;

import appeng.api.config.FuzzyMode;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.util.ConfigInventory;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A cell for any amount of the one item its single filter slot names. */
public class BulkCellItem extends Item implements ICellWorkbenchItem {
    public BulkCellItem() { super(new Item.Properties().stacksTo(1)); }

    @Override public ConfigInventory getConfigInventory(ItemStack stack) { return ConfigInventory.forItem(stack, 1); }

    @Override public IUpgradeInventory getUpgrades(ItemStack stack) { return UpgradeInventories.forItem(stack, 1); }

    @Override public FuzzyMode getFuzzyMode(ItemStack stack) { return FuzzyMode.IGNORE_ALL; }

    @Override public void setFuzzyMode(ItemStack stack, FuzzyMode mode) {}
}
