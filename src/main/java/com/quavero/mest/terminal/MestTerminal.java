/*
 * Registers the MEST item with ae2wtlib as a wireless terminal under TERMINAL_NAME, gives the item
 * stack a NeoForge energy capability backed by its AE power, and at common setup registers the
 * stow hotkey and a menu locator for drive priority. Each method takes one loader event, or none
 * in the case of registerTerminal, and they share no state. The hotkey and locator registrations
 * run inside enqueueWork, so they happen on the main thread once the parallel setup work is done.
 */
package com.quavero.mest.terminal;

import appeng.api.implementations.items.IAEItemPowerStorage;
import appeng.hotkeys.HotkeyActions;
import appeng.items.tools.powered.powersink.PoweredItemCapabilities;
import appeng.menu.locator.MenuLocators;

import com.quavero.mest.compat.MestStowHotkey;
import com.quavero.mest.registry.ModItems;

import de.mari_023.ae2wtlib.wut.WUTHandler;

import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Hooks the terminal into ae2wtlib, NeoForge capabilities and AE2's hotkeys and locators. */
public final class MestTerminal {
    /** The name ae2wtlib knows the terminal by. */
    public static final String TERMINAL_NAME = "mest";

    private MestTerminal() {
    }

    public static void registerTerminal() {
        // ae2wtlib links TERMINAL_NAME to the registered item, so this can only be called once
        // ModItems.MEST exists as a holder.
        WUTHandler.addTerminal(TERMINAL_NAME, ModItems.MEST);
    }

    /** The terminal exposes its AE power as energy, as AE2's powered items do. */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // The cast means the MEST item must implement IAEItemPowerStorage. Each capability query
        // builds a new wrapper around the stack it is given.
        event.registerItem(Capabilities.EnergyStorage.ITEM,
                (stack, context) -> new PoweredItemCapabilities(stack, (IAEItemPowerStorage) stack.getItem()),
                ModItems.MEST);
    }

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            HotkeyActions.register(new MestStowHotkey(), MestStowHotkey.HOTKEY_ID);
            // Pairing a writer with a reader lets a DrivePriorityLocator travel in menu-open
            // packets, so the client can find the same drive the server used.
            MenuLocators.register(DrivePriorityLocator.class, DrivePriorityLocator::writeToPacket,
                    DrivePriorityLocator::readFromPacket);
        });
    }
}
