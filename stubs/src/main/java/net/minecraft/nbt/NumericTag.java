// Stand-in for Minecraft, written for this mod.
package net.minecraft.nbt;

/** A number in the tree. */
public record NumericTag(Number value) implements Tag {
    @Override public Tag copy() { return this; }
}
