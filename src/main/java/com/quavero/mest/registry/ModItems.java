/*
 * Registers the mod's two items and a creative tab that shows them. Both go through deferred
 * registers keyed by the mod id. The tab's icon and contents are suppliers, so they resolve the
 * items only when the tab is built.
 */
package com.quavero.mest.registry;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.item.ItemMEST;
import com.quavero.mest.item.ItemMestNetworkToolkit;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds the item and creative tab registers; both must be added to the mod event bus.
 */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MESplicedterminal.MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MESplicedterminal.MODID);

    public static final DeferredItem<ItemMEST> MEST =
            ITEMS.register("mest", () -> new ItemMEST(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<ItemMestNetworkToolkit> NETWORK_TOOLKIT =
            ITEMS.register("network_toolkit", () -> new ItemMestNetworkToolkit(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.mesplicedterminal"))
                    .icon(() -> new ItemStack(MEST.get()))
                    .displayItems(output -> {
                        // The tab lists the terminal first, then the toolkit.
                        output.accept(MEST.get());
                        output.accept(NETWORK_TOOLKIT.get());
                    })
                    .build());

    private ModItems() {
    }
}
