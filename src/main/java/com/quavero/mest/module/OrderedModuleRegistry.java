/*
 * Keeps values by string id in registration order. Registration stays open until freeze, and then
 * the registry is closed for good.
 */
package com.quavero.mest.module;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values by id in registration order; closed for good once frozen. */
public final class OrderedModuleRegistry<T> {
    private final Set<String> reservedIds;
    private final LinkedHashMap<String, T> values = new LinkedHashMap<>();
    private boolean frozen;

    public OrderedModuleRegistry(Set<String> reservedIds) {
        // Copied, so later changes to the caller's set cannot change which ids are reserved.
        this.reservedIds = Set.copyOf(reservedIds);
    }

    public void register(String id, T value) {
        // Checks run in this order, so a frozen registry rejects every call before the arguments
        // are looked at.
        if (frozen) throw new IllegalStateException("registry is frozen");
        if (id == null || id.isBlank()) throw new IllegalArgumentException("blank id");
        if (value == null) throw new IllegalArgumentException("null value for " + id);
        if (reservedIds.contains(id)) throw new IllegalArgumentException("reserved id " + id);
        if (values.containsKey(id)) throw new IllegalArgumentException("duplicate id " + id);
        values.put(id, value);
    }

    public void freeze() {
        frozen = true;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public List<Map.Entry<String, T>> entries() {
        // Builds fresh immutable entries in an unmodifiable list, so callers cannot change the map
        // through the result.
        return values.entrySet().stream().map(e -> Map.entry(e.getKey(), e.getValue())).toList();
    }
}
