// Stand-in for Minecraft, written for this mod.
package net.minecraft.nbt;

/** A node of a named binary tree (NBT). */
public interface Tag {
    Tag copy();
}
