/*
 * Declares the data components the mod stores on its item stacks. They hold the toolkit's card
 * slots and the cell, filter and keep flag of the terminal's workbench. All of them go through one
 * deferred register, which must be added to the mod event bus for them to exist. The persistent
 * codecs save each value with the stack, and the stream codecs send it to clients. MESTMenuHost
 * reads CELL_WORKBENCH_CELL as a one-slot inventory.
 */
package com.quavero.mest.registry;

import com.mojang.serialization.Codec;
import com.quavero.mest.MESplicedterminal;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data the mod keeps on its item stacks; all of it is saved and synced to clients. */
public final class ModComponents {
    /**
     * Each component below is looked up with get() from its holder, which works only after this
     * register has run.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MESplicedterminal.MODID);

    /** Upgrade cards in a network toolkit's toolbox, or in the one inside a terminal. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> NETWORK_TOOLKIT_INV =
            DATA_COMPONENTS.registerComponentType("network_toolkit_inv", builder -> builder
                    .persistent(ItemContainerContents.CODEC).networkSynchronized(ItemContainerContents.STREAM_CODEC));
    /** The cell in the terminal's own workbench slot. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> CELL_WORKBENCH_CELL =
            DATA_COMPONENTS.registerComponentType("cell_workbench_cell", builder -> builder
                    .persistent(ItemContainerContents.CODEC).networkSynchronized(ItemContainerContents.STREAM_CODEC));
    /** The workbench filter saved on the terminal. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> CELL_WORKBENCH_CONFIG =
            DATA_COMPONENTS.registerComponentType("cell_workbench_config", builder -> builder
                    .persistent(CompoundTag.CODEC).networkSynchronized(ByteBufCodecs.COMPOUND_TAG));
    /** True when the workbench keeps its filter after the cell is taken out. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CELL_WORKBENCH_KEEP =
            DATA_COMPONENTS.registerComponentType("cell_workbench_keep", builder -> builder
                    .persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    private ModComponents() {
    }
}
