/*
 * Mod entry point: the constructor attaches the item, menu, creative tab, data component,
 * attachment type and recipe serializer deferred registers to the mod event bus, registers the
 * server config and calls MestTerminal.registerTerminal. It also adds mod-bus listeners for
 * capabilities, common setup, the module and workbench registry collection and packet
 * registration.
 */
package com.quavero.mest;

import com.quavero.mest.compat.mega.MegaCellWorkbench;
import com.quavero.mest.config.MestConfig;
import com.quavero.mest.module.MestModuleSlots;
import com.quavero.mest.network.MestPackets;
import com.quavero.mest.registry.ModAttachments;
import com.quavero.mest.registry.ModComponents;
import com.quavero.mest.registry.ModItems;
import com.quavero.mest.registry.ModMenus;
import com.quavero.mest.registry.ModRecipes;
import com.quavero.mest.terminal.MestTerminal;
import com.quavero.mest.terminal.workbench.CellWorkbenchActions;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(MESplicedterminal.MODID)
public class MESplicedterminal {
    public static final String MODID = "mesplicedterminal";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MESplicedterminal(IEventBus modEventBus, ModContainer container) {
        ModItems.ITEMS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModItems.CREATIVE_TABS.register(modEventBus);
        ModComponents.DATA_COMPONENTS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        // As a SERVER config, its values are loaded per world rather than once at startup.
        container.registerConfig(ModConfig.Type.SERVER, MestConfig.SPEC);
        MestTerminal.registerTerminal();
        modEventBus.addListener(MestTerminal::onRegisterCapabilities);
        modEventBus.addListener(MestTerminal::onCommonSetup);
        // Collect the module and workbench registries on the main thread during common setup.
        modEventBus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(MestModuleSlots::collect));
        modEventBus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(CellWorkbenchActions::collect));
        // MegaCellWorkbench's listener is added only when megacells is loaded, so without that mod
        // the class is never referenced here.
        if (ModList.get().isLoaded("megacells")) {
            modEventBus.addListener(MegaCellWorkbench::registerActions);
        }
        modEventBus.addListener(MestPackets::register);
    }

}
