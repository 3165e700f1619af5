/*
 * Holds the workbench button factories: collect posts the registration event, freezes the registry
 * and caches its values as the list that factories returns. Until collect has run, factories
 * returns an empty list.
 */
package com.quavero.mest.client;

import com.quavero.mest.api.client.CellWorkbenchButtonFactory;
import com.quavero.mest.api.client.RegisterCellWorkbenchButtonsEvent;
import com.quavero.mest.module.OrderedModuleRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModLoader;

public final class CellWorkbenchButtons {
    private static final OrderedModuleRegistry<CellWorkbenchButtonFactory> REGISTRY =
            new OrderedModuleRegistry<>(Set.of());
    private static List<CellWorkbenchButtonFactory> factories = List.of();

    private CellWorkbenchButtons() {
    }

    static void collect() {
        // A second call returns early, so the event is never posted again into a frozen registry.
        if (REGISTRY.isFrozen()) return;
        ModLoader.postEvent(new RegisterCellWorkbenchButtonsEvent(REGISTRY));
        REGISTRY.freeze();
        factories = REGISTRY.entries().stream().map(Map.Entry::getValue).toList();
    }

    public static List<CellWorkbenchButtonFactory> factories() {
        return factories;
    }
}
