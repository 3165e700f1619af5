// Stand-in for Minecraft, written for this mod.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** An id-ordered registry; the network form of an entry is its numeric id. */
public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<T> byId = new ArrayList<>();
    private final Map<ResourceLocation, T> byName = new HashMap<>();
    private final Map<T, ResourceLocation> names = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Entries can be added here at any time, whereas Minecraft's built-in registries throw once
     * they have been frozen after loading.
     */
    public <V extends T> V register(ResourceLocation name, V value) {
        if (byName.containsKey(name) || names.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + key.location());
        }
        byId.add(value);
        byName.put(name, value);
        names.put(value, name);
        return value;
    }

    public T get(ResourceLocation name) { return byName.get(name); }

    public ResourceLocation getKey(T value) { return names.get(value); }

    public int getId(T value) { return value == null || !names.containsKey(value) ? -1 : byId.indexOf(value); }

    public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }

    public List<T> values() { return List.copyOf(byId); }
}
