/*
 * Mod-bus event wrapping the button factory registry: register forwards each button id and factory
 * into it, and CellWorkbenchButtons later freezes it and reads the factories in registry order.
 */
package com.quavero.mest.api.client;

import com.quavero.mest.module.OrderedModuleRegistry;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public final class RegisterCellWorkbenchButtonsEvent extends Event implements IModBusEvent {
    private final OrderedModuleRegistry<CellWorkbenchButtonFactory> registry;

    public RegisterCellWorkbenchButtonsEvent(OrderedModuleRegistry<CellWorkbenchButtonFactory> registry) {
        this.registry = registry;
    }

    public void register(String buttonId, CellWorkbenchButtonFactory factory) {
        registry.register(buttonId, factory);
    }
}
