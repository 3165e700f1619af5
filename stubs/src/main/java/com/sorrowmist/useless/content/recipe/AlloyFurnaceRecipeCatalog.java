// Stand-in for Useless, written for this mod.
package com.sorrowmist.useless.content.recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** The alloy furnace recipes by source (the machine or mod they come from) and identity. */
public final class AlloyFurnaceRecipeCatalog {
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private AlloyFurnaceRecipeCatalog() {}

    public record Entry(ResourceLocation recipeId, String fingerprint, String sourceId) {}

    /** Adds a recipe, as loading the game's recipes would. */
    public static synchronized void register(Entry entry) { ENTRIES.add(entry); }

    public static synchronized Optional<Entry> resolve(Level level, String sourceId, AlloyFurnaceRecipeIdentity identity) {
        return ENTRIES.stream().filter(entry -> entry.sourceId().equals(sourceId)
                && entry.recipeId().equals(identity.recipeId()) && entry.fingerprint().equals(identity.fingerprint())).findFirst();
    }
}
