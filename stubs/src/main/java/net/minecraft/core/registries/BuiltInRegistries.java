// Stand-in for Minecraft, written for this mod.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Registries here start empty when a key is first asked for and are never frozen, unlike
 * Minecraft's, which are filled and frozen at bootstrap.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new HashMap<>();
    public static final Registry<Item> ITEM = get(Registries.ITEM);
    public static final Registry<Block> BLOCK = get(Registries.BLOCK);
    public static final Registry<MenuType<?>> MENU = get(Registries.MENU);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = get(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = get(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {}

    /** The registry for a key, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.location(), name -> new Registry<>(key));
    }
}
