package com.quavero.mest.client.dock.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The dock's layout of one workspace: each module's placement by module id. */
public record DockWorkspace(Map<String, Placement> panels) {
    public static final DockWorkspace EMPTY = new DockWorkspace(Map.of());

    public DockWorkspace {
        // Insertion order is kept, so saved layouts list modules in a stable order.
        panels = Collections.unmodifiableMap(new LinkedHashMap<>(panels));
    }

    public record Placement(boolean visible, int x, int y, int width, int height) {
    }

    public Placement get(String moduleId) {
        return panels.get(moduleId);
    }

    public DockWorkspace with(String moduleId, Placement placement) {
        Map<String, Placement> copy = new LinkedHashMap<>(panels);
        copy.put(moduleId, placement);
        return new DockWorkspace(copy);
    }
}
