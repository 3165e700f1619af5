// Stand-in for Useless, written for this mod.
package com.sorrowmist.useless.content.machines.advanced_alloy_furnace.ae;

import com.sorrowmist.useless.content.recipe.AlloyFurnaceRecipeCatalog;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Turns a processing pattern into one that runs an alloy furnace recipe. */
public final class OmniversalPatternEncoding {
    public static final DataComponentType<String> RECIPE = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            ResourceLocation.fromNamespaceAndPath("useless", "omniversal_recipe"),
            DataComponentType.<String>builder().persistent(com.mojang.serialization.Codec.STRING).build());

    private OmniversalPatternEncoding() {}

    /** The encoded pattern, or null when there is no pattern to encode. */
    public static ItemStack encode(ItemStack pattern, AlloyFurnaceRecipeCatalog.Entry entry, Level level) {
        if (pattern.isEmpty()) return null;
        ItemStack encoded = pattern.copy();
        encoded.set(RECIPE, entry.recipeId().toString());
        return encoded;
    }
}
