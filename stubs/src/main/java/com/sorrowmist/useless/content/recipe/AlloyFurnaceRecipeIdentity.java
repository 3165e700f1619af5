// Stand-in for Useless, written for this mod.
package com.sorrowmist.useless.content.recipe;

import net.minecraft.resources.ResourceLocation;

/** A recipe as the catalog knows it: its id and the fingerprint of its ingredients. */
public record AlloyFurnaceRecipeIdentity(ResourceLocation recipeId, String fingerprint) {}
