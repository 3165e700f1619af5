/*
 * Holds the mod's deferred register of recipe serializers under the mod id.
 */
package com.quavero.mest.registry;

import com.quavero.mest.MESplicedterminal;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registered by the entry point; the mod adds no recipes yet, so it holds nothing. */
public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MESplicedterminal.MODID);

    private ModRecipes() {
    }
}
