// Stand-in for AE2, written for this mod.
package appeng.items.tools.powered.powersink;

import appeng.api.config.Actionable;
import appeng.api.implementations.items.IAEItemPowerStorage;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** A powered item's AE power as NeoForge energy, at two energy units to one AE. */
public record PoweredItemCapabilities(ItemStack stack, IAEItemPowerStorage item) implements IEnergyStorage {
    @Override public int receiveEnergy(int amount, boolean simulate) {
        double overflow = item.injectAEPower(stack, amount / 2.0, simulate ? Actionable.SIMULATE : Actionable.MODULATE);
        return (int) (amount - overflow * 2);
    }

    /**
     * Hands out stored power here, while AE2's powered items give none out through this interface.
     */
    @Override public int extractEnergy(int amount, boolean simulate) {
        return (int) (item.extractAEPower(stack, amount / 2.0, simulate ? Actionable.SIMULATE : Actionable.MODULATE) * 2);
    }

    @Override public int getEnergyStored() { return (int) (item.getAECurrentPower(stack) * 2); }

    @Override public int getMaxEnergyStored() { return (int) (item.getAEMaxPower(stack) * 2); }
}
