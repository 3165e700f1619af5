package com.quavero.mest.compat;

import appeng.api.stacks.GenericStack;

import com.quavero.mest.terminal.MESTMenu;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Bridges MEST's {@link MESTMenu} to the optional Useless pattern
 * support. Every cross-mod type is named as a string and resolved by
 * reflection at the call site. If Useless is not installed, the
 * {@link ClassNotFoundException} (or {@link LinkageError}) is caught
 * and the caller's fall-through path runs unchanged.
 */
public final class UselessPatternBridge {
    /**
     * Cross-mod types stay as strings so loading this class never links against Useless.
     */
    private static final String ENTRY_CLASS = "com.sorrowmist.useless.content.recipe.AlloyFurnaceRecipeCatalog$Entry";
    private static final String CATALOG_CLASS = "com.sorrowmist.useless.content.recipe.AlloyFurnaceRecipeCatalog";
    private static final String IDENTITY_CLASS = "com.sorrowmist.useless.content.recipe.AlloyFurnaceRecipeIdentity";
    private static final String ENCODING_CLASS = "com.sorrowmist.useless.content.machines.advanced_alloy_furnace.ae.OmniversalPatternEncoding";
    private static final String SUPPORT_CLASS = "com.quavero.mest.compat.UselessOmniversalPatternSupport";

    private UselessPatternBridge() {
    }

    /**
     * True if {@code source} is a Useless alloy-furnace recipe Entry.
     * Returns false when Useless is not on the classpath.
     */
    public static boolean isUselessEntry(Object source) {
        if (source == null) return false;
        try {
            Class<?> entry = load(ENTRY_CLASS);
            return entry.isInstance(source);
        } catch (LinkageError | ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * If the menu holds a selected Useless recipe (recipe id, fingerprint
     * and source id all set), resolves it through the Useless catalog and
     * encodes the given processing pattern with
     * {@code OmniversalPatternEncoding.encode(ItemStack, Entry, Level)}.
     * Returns the encoded pattern on success, or the input unchanged if
     * Useless is absent or the conversion fails.
     */
    public static ItemStack convert(MESTMenu menu, ItemStack stack) {
        ResourceLocation recipeId = menu.getUselessPatternRecipeId();
        String sourceId = menu.getUselessPatternSourceId();
        String fingerprint = menu.getUselessPatternFingerprint();
        // All three parts of the selection must be set; a partial selection leaves the stack
        // unchanged.
        if (recipeId == null || fingerprint == null || sourceId == null) {
            return stack;
        }
        try {
            Class<?> identityClass = load(IDENTITY_CLASS);
            Object identity = identityClass
                    .getConstructor(ResourceLocation.class, String.class)
                    .newInstance(recipeId, fingerprint);
            Class<?> catalog = load(CATALOG_CLASS);
            Object resolved = catalog
                    .getMethod("resolve", Level.class, String.class, identityClass)
                    .invoke(null, menu.getPlayer().level(), sourceId, identity);
            // Anything other than a non-empty Optional counts as "no entry", and the stack is
            // returned as given.
            Object entry = resolved instanceof Optional<?> opt ? opt.orElse(null) : null;
            if (entry == null) {
                return stack;
            }
            Class<?> encoding = load(ENCODING_CLASS);
            // The parameter type comes from the resolved entry's runtime class, and getMethod
            // matches parameter types exactly.
            Class<?> entryClass = entry.getClass();
            ItemStack encoded = (ItemStack) encoding
                    .getMethod("encode", ItemStack.class, entryClass, Level.class)
                    .invoke(null, stack, entry, menu.getPlayer().level());
            // The selection is cleared only after a successful encode; on failure it stays.
            if (encoded != null) {
                menu.clearUselessPatternSelection();
            }
            return encoded == null ? stack : encoded;
        } catch (LinkageError | ReflectiveOperationException | RuntimeException ignored) {
            // Useless missing or failing — never break encoding on our account.
            return stack;
        }
    }

    /**
     * Calls UselessOmniversalPatternSupport.encode by reflection. True only when that returns
     * Boolean.TRUE; false for a recipe that is not a Useless Entry, for an absent Useless, or on
     * any error. Null input and output lists are passed through unchanged.
     */
    public static boolean encode(MESTMenu menu, Object recipe,
                                 @Nullable List<List<GenericStack>> input,
                                 @Nullable List<GenericStack> output) {
        // This also rejects a null recipe before any reflective lookup.
        if (!isUselessEntry(recipe)) return false;
        try {
            Class<?> entry = load(ENTRY_CLASS);
            Method encode = load(SUPPORT_CLASS)
                    .getMethod("encode", MESTMenu.class, entry, List.class, List.class);
            return Boolean.TRUE.equals(encode.invoke(null, menu, recipe, input, output));
        } catch (LinkageError | ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        // Passing false means probing a class does not run its static initializers.
        return Class.forName(name, false, UselessPatternBridge.class.getClassLoader());
    }
}
