// Stand-in for AE2, written for this mod.
package appeng.api.storage.cells;

import appeng.api.config.FuzzyMode;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.util.ConfigInventory;

import net.minecraft.world.item.ItemStack;

/** A cell whose filter, upgrades and fuzzy mode the cell workbench edits; changes are saved into the stack. */
public interface ICellWorkbenchItem {
    default boolean isEditable(ItemStack stack) { return true; }

    ConfigInventory getConfigInventory(ItemStack stack);

    IUpgradeInventory getUpgrades(ItemStack stack);

    FuzzyMode getFuzzyMode(ItemStack stack);

    void setFuzzyMode(ItemStack stack, FuzzyMode mode);
}
