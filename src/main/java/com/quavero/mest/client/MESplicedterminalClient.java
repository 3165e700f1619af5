package com.quavero.mest.client;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.compat.mega.MegaCellWorkbenchClient;
import com.quavero.mest.network.DriveCellClientBridge;
import com.quavero.mest.terminal.MESTMenu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client entry point: the terminal screen, the drive list handler and the workbench buttons. */
@Mod(value = MESplicedterminal.MODID, dist = Dist.CLIENT)
public class MESplicedterminalClient {
    public MESplicedterminalClient(IEventBus modEventBus) {
        modEventBus.addListener((RegisterMenuScreensEvent event) -> event.register(MESTMenu.TYPE, MESTScreen::new));
        modEventBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() -> {
            DriveCellClientBridge.install(DriveCellClientHandler::handle);
            CellWorkbenchButtons.collect();
        }));
        // Like the server side, MEGA's classes are only referenced when megacells is loaded.
        if (ModList.get().isLoaded("megacells")) {
            modEventBus.addListener(MegaCellWorkbenchClient::registerButtons);
        }
    }
}
