// Stand-in for AE2, written for this mod.
package appeng.api.implementations.items;

import appeng.api.config.Actionable;

import net.minecraft.world.item.ItemStack;

/** An item that stores AE power in its stack. */
public interface IAEItemPowerStorage {
    /** Returns the part that did not fit. */
    double injectAEPower(ItemStack stack, double amount, Actionable mode);

    /** Returns what was taken. */
    double extractAEPower(ItemStack stack, double amount, Actionable mode);

    double getAEMaxPower(ItemStack stack);

    double getAECurrentPower(ItemStack stack);
}
