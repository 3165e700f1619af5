// Stand-in for NeoForge, written for this mod.
package net.neoforged.fml;

import java.util.Set;

/** The ids of the mods the host was started with. */
public final class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> mods;

    private ModList(Set<String> mods) { this.mods = Set.copyOf(mods); }

    public static ModList get() { return instance; }

    static void set(Set<String> mods) { instance = new ModList(mods); }

    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
