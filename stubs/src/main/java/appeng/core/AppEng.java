// Stand-in for AE2, written for this mod.
package appeng.core;

import appeng.client.gui.implementations.NetworkToolScreen;
import appeng.client.gui.implementations.PriorityScreen;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.menu.implementations.NetworkToolMenu;
import appeng.menu.implementations.PriorityMenu;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** AE2 as a loaded mod: its items and blocks exist, and its menus have screens. */
@Mod(AppEng.MOD_ID)
public final class AppEng {
    public static final String MOD_ID = "ae2";

    public AppEng(IEventBus modEventBus) {
        if (AEItems.FUZZY_CARD == null || AEBlocks.DRIVE == null) throw new IllegalStateException("AE2 content missing");
        modEventBus.addListener((RegisterMenuScreensEvent event) -> {
            // Only these two menus get screens here, while AE2 registers a screen for each of its
            // many menus.
            event.register(PriorityMenu.TYPE, PriorityScreen::new);
            event.register(NetworkToolMenu.TYPE, NetworkToolScreen::new);
        });
    }

    public static ResourceLocation makeId(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }
}
