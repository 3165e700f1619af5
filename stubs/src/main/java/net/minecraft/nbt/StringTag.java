// Stand-in for Minecraft, written for this mod.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override public Tag copy() { return this; }
}
