// Stand-in for AE2, written for this mod.
package appeng.core.definitions;

import appeng.items.materials.UpgradeCardItem;
import appeng.items.storage.BasicStorageCell;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AEItems {
    /**
     * Plain Items here; AE2 exposes these fields as ItemDefinitions.
     */
    public static final Item FUZZY_CARD = register("fuzzy_card", new UpgradeCardItem());
    public static final Item CAPACITY_CARD = register("capacity_card", new UpgradeCardItem());
    public static final Item ITEM_CELL_1K = register("item_storage_cell_1k", new BasicStorageCell(1024, 8, 63));
    public static final Item ITEM_CELL_4K = register("item_storage_cell_4k", new BasicStorageCell(4096, 32, 63));

    private AEItems() {}

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("ae2", name), item);
    }
}
