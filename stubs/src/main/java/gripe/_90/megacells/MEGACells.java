// Stand-in for MEGA Cells, written for this mod.
package gripe._90.megacells;

import appeng.api.storage.StorageCells;
import appeng.items.materials.UpgradeCardItem;

import gripe._90.megacells.item.cell.BulkCellInventory;
import gripe._90.megacells.item.cell.BulkCellItem;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** MEGA as a loaded mod: the bulk cell, its compression card and one compression chain. */
@Mod("megacells")
public final class MEGACells {
    public static final Item BULK_ITEM_CELL = register("bulk_item_cell", new BulkCellItem());
    public static final Item COMPRESSION_CARD = register("compression_card", new UpgradeCardItem());

    public MEGACells(IEventBus modEventBus) {
        StorageCells.addCellHandler(BulkCellInventory.HANDLER);
        // Chains come from crafting recipes in the game; this host has none, so one is given here.
        BulkCellInventory.addChain(List.of(Items.STICK, Items.IRON_INGOT, Items.DIAMOND));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("megacells", name), item);
    }
}
