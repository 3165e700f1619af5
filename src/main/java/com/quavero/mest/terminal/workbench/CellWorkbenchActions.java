/*
 * Collects cell workbench actions once, by posting a registration event to the mod loader, then
 * freezes the registry and snapshots its entries into a map keyed by id, which get reads. Until
 * collect has run, the map is empty and get returns null for every id.
 */
package com.quavero.mest.terminal.workbench;

import com.quavero.mest.api.CellWorkbenchAction;
import com.quavero.mest.api.RegisterCellWorkbenchActionsEvent;
import com.quavero.mest.module.OrderedModuleRegistry;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.neoforged.fml.ModLoader;

import org.jetbrains.annotations.Nullable;

/**
 * Registry of {@link CellWorkbenchAction}s. Actions are registered via
 * {@link RegisterCellWorkbenchActionsEvent} and looked up by id.
 */
public final class CellWorkbenchActions {
    private static final OrderedModuleRegistry<CellWorkbenchAction> REGISTRY = new OrderedModuleRegistry<>(Set.of());

    private static Map<String, CellWorkbenchAction> actions = Map.of();

    private CellWorkbenchActions() {
    }

    public static void collect() {
        // Once the registry is frozen, repeat calls do nothing, so handlers are not asked to
        // register twice.
        if (REGISTRY.isFrozen()) {
            return;
        }
        ModLoader.postEvent(new RegisterCellWorkbenchActionsEvent(REGISTRY));
        REGISTRY.freeze();

        // If entries repeat an id, put keeps the last one.
        TreeMap<String, CellWorkbenchAction> built = new TreeMap<>();
        for (Map.Entry<String, CellWorkbenchAction> entry : REGISTRY.entries()) {
            built.put(entry.getKey(), entry.getValue());
        }
        // An unmodifiable copy, so later changes to built cannot reach lookups.
        actions = Map.copyOf(built);
    }

    @Nullable
    public static CellWorkbenchAction get(String id) {
        return actions.get(id);
    }
}
