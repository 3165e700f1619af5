// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private Item item;

    /**
     * Each call makes a new state here; Minecraft returns one shared instance.
     */
    public BlockState defaultBlockState() { return new BlockState(this); }

    /** Binds the item that places this block. */
    public void setItem(Item item) { this.item = item; }

    @Override public Item asItem() { return item != null ? item : Items.AIR; }

    public Component getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable(id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath());
    }
}
