// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {}

    /**
     * Only BLOCK here; NeoForge also has ENTITY, ENTITY_AUTOMATION and ITEM.
     */
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>("item_handler");

        private ItemHandler() {}
    }

    public static final class EnergyStorage {
        public static final ItemCapability<IEnergyStorage, Void> ITEM = new ItemCapability<>("energy");

        private EnergyStorage() {}
    }
}
