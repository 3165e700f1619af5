// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.item.crafting;

/** Reads and writes one kind of recipe; this mod registers none. */
public interface RecipeSerializer<T> {}
