// Stand-in for AE2, written for this mod.
package appeng.items.storage;

import appeng.api.config.FuzzyMode;
import appeng.api.ids.AEComponents;
import appeng.api.storage.cells.IBasicCellItem;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.util.ConfigInventory;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item storage cell with a 63-slot filter and 4 upgrade slots. */
public class BasicStorageCell extends Item implements IBasicCellItem {
    private final int bytes;
    private final int bytesPerType;
    private final int totalTypes;

    /**
     * Unlike AE2's cell, this constructor takes no item properties, idle power drain or key type.
     */
    public BasicStorageCell(int bytes, int bytesPerType, int totalTypes) {
        super(new Item.Properties().stacksTo(1));
        this.bytes = bytes;
        this.bytesPerType = bytesPerType;
        this.totalTypes = totalTypes;
    }

    @Override public int getBytes(ItemStack stack) { return bytes; }

    @Override public int getBytesPerType(ItemStack stack) { return bytesPerType; }

    @Override public int getTotalTypes(ItemStack stack) { return totalTypes; }

    @Override public ConfigInventory getConfigInventory(ItemStack stack) { return ConfigInventory.forItem(stack, 63); }

    @Override public IUpgradeInventory getUpgrades(ItemStack stack) { return UpgradeInventories.forItem(stack, 4); }

    @Override public FuzzyMode getFuzzyMode(ItemStack stack) { return stack.getOrDefault(AEComponents.FUZZY_MODE, FuzzyMode.IGNORE_ALL); }

    @Override public void setFuzzyMode(ItemStack stack, FuzzyMode mode) { stack.set(AEComponents.FUZZY_MODE, mode); }
}
