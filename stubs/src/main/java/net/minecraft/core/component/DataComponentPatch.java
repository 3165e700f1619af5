// Stand-in for Minecraft, written for this mod.
package net.minecraft.core.component;

import java.util.Map;

/** The components a stack carries beyond its item's defaults. */
public record DataComponentPatch(Map<DataComponentType<?>, Object> entries) {
    public boolean isEmpty() { return entries.isEmpty(); }
}
