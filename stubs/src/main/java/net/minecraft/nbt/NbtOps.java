// Stand-in for Minecraft, written for this mod.
package net.minecraft.nbt;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * createNumeric keeps the Number as given, where Minecraft's NbtOps turns any number into a double
 * tag.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public Tag createNumeric(Number value) { return new NumericTag(value); }

    @Override public Tag createString(String value) { return new StringTag(value); }

    @Override public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.value()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag text ? DataResult.success(text.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag list ? DataResult.success(list) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a compound: " + input);
        Map<String, Tag> map = new java.util.LinkedHashMap<>();
        for (String key : tag.getAllKeys()) map.put(key, tag.get(key));
        return DataResult.success(map);
    }
}
