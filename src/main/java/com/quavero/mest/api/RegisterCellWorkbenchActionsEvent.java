/*
 * Mod-bus event that hands listeners a registration hook: each register call forwards an action id
 * and callback into the ordered registry given to the constructor.
 */
package com.quavero.mest.api;

import com.quavero.mest.module.OrderedModuleRegistry;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public final class RegisterCellWorkbenchActionsEvent extends Event implements IModBusEvent {
    private final OrderedModuleRegistry<CellWorkbenchAction> registry;

    public RegisterCellWorkbenchActionsEvent(OrderedModuleRegistry<CellWorkbenchAction> registry) {
        this.registry = registry;
    }

    public void register(String actionId, CellWorkbenchAction action) {
        registry.register(actionId, action);
    }
}
