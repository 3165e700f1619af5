// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Returns how much was (or would be) taken in. */
    int receiveEnergy(int amount, boolean simulate);

    int extractEnergy(int amount, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();
}
