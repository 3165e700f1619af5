// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values = new HashMap<>();

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) { return (T) values.getOrDefault(property, property.defaultValue()); }

    public <T> BlockState setValue(Property<T> property, T value) {
        BlockState copy = new BlockState(block);
        copy.values.putAll(values);
        copy.values.put(property, value);
        return copy;
    }
}
