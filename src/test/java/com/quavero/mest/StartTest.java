/*
 * Checks start-up and first use. The first test loads the mod with ae2wtlib and reads back its
 * registrations: items, menu type, creative tab contents, network payloads, module order, toolkit
 * slot count, the stow hotkey and the energy capability. The second opens a linked terminal and
 * checks that the server and client menus pair up, reach the grid through the access point and
 * receive the drive list.
 */
package com.quavero.mest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEItems;
import appeng.hotkeys.HotkeyActions;

import com.quavero.mest.compat.MestStowHotkey;
import com.quavero.mest.config.MestConfig;
import com.quavero.mest.module.MestModuleSlots;
import com.quavero.mest.registry.ModItems;
import com.quavero.mest.terminal.MESTMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theModStartsUnderTheLoader() {
        TestHost.load("ae2wtlib");
        assertEquals(ModItems.MEST.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse("mesplicedterminal:mest")));
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.parse("mesplicedterminal:network_toolkit")));
        assertEquals(MESTMenu.TYPE, BuiltInRegistries.MENU.get(ResourceLocation.parse("mesplicedterminal:mest")));
        assertEquals(2, BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("mesplicedterminal:main"))
                .getDisplayItems().size());
        // Five payload types are registered under the mod's namespace.
        assertEquals(5, PayloadRegistrar.registrations().keySet().stream()
                .filter(id -> id.getNamespace().equals("mesplicedterminal")).count());
        // Module order decides panel order, with the drive before the workbench.
        assertEquals(List.of("drive", "cell_workbench"), MestModuleSlots.ids());
        assertEquals(9, MestConfig.networkToolkitSlots());
        // Exactly one action for the stow hotkey, so setup registered it only once.
        assertEquals(1, HotkeyActions.get(MestStowHotkey.HOTKEY_ID).size());
        // The capability registered in MestTerminal.onRegisterCapabilities is there on a fresh
        // stack.
        assertNotNull(new ItemStack(ModItems.MEST.get()).getCapability(Capabilities.EnergyStorage.ITEM));
    }

    @Test
    void usingTheLinkedTerminalOpensMenusAndScreen() {
        var host = new TestHost();
        host.addDrive(new BlockPos(2, 64, 0), new ItemStack(AEItems.ITEM_CELL_1K));
        host.giveTerminal();
        var screen = host.openTerminal();
        // Matching container ids tie the client menu to the server's.
        assertEquals(host.serverMenu().containerId, host.clientMenu().containerId);
        assertSame(host.clientMenu(), screen.getMenu());
        // The grid is reached through the terminal's link to the access point.
        assertSame(host.grid, host.serverMenu().getGridNode().getGrid());
        host.tick(5);
        // Five ticks are enough for a single drive's list to arrive and be drawn.
        assertTrue(host.render(0, 0).contains("item 13,78 1 ae2:item_storage_cell_1k"));
    }
}
