/*
 * Lists the terminal's modules in a fixed order, each with a title key. collect fills a private
 * OrderedModuleRegistry once and then freezes it. ids and titleKey read from it afterwards.
 */
package com.quavero.mest.module;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The terminal's modules in screen order, each with its title's translation key. */
public final class MestModuleSlots {
    public static final String DRIVE = "drive";
    public static final String CELL_WORKBENCH = "cell_workbench";

    /**
     * No ids are reserved, so any non-blank id that is not a duplicate can be registered.
     */
    private static final OrderedModuleRegistry<String> REGISTRY = new OrderedModuleRegistry<>(Set.of());

    private MestModuleSlots() {
    }

    /** Runs once, in common setup; later calls return at once. */
    public static void collect() {
        if (REGISTRY.isFrozen()) return;
        // This order of registration is the order that ids returns, and so the screen order.
        REGISTRY.register(DRIVE, "gui.mesplicedterminal.drive");
        REGISTRY.register(CELL_WORKBENCH, "gui.mesplicedterminal.cell_workbench");
        REGISTRY.freeze();
    }

    /** The module ids in order; empty until collect has run. */
    public static List<String> ids() {
        // Ids are listed only once the registry is frozen, so a call made before collect sees an
        // empty list, never a partial one.
        return REGISTRY.isFrozen() ? REGISTRY.entries().stream().map(Map.Entry::getKey).toList() : List.of();
    }

    /** The module's title key, or null for an unknown id. */
    public static String titleKey(String id) {
        // Unlike ids, this does not wait for the freeze. It scans entries in order and takes the
        // first match, and since ids are unique at most one can match.
        return REGISTRY.entries().stream().filter(entry -> entry.getKey().equals(id))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }
}
