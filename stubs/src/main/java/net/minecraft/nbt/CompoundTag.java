// Stand-in for Minecraft, written for this mod.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Entries keep insertion order, where Minecraft's compound uses a hash map and prints SNBT from
 * toString. Numbers carry no fixed tag type. The codec converts value by value through any
 * DynamicOps, so a number read back is whatever Number that format gives.
 */
public final class CompoundTag implements Tag {
    /** Any format's map, converted value by value: numbers, strings, lists and maps. */
    public static final Codec<CompoundTag> CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> T encode(DynamicOps<T> ops, CompoundTag tag) { return convert(ops, tag); }
    }, new Codec.Decoder<>() {
        @Override public <T> DataResult<CompoundTag> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> read(ops, input) instanceof CompoundTag tag
                    ? DataResult.success(tag) : DataResult.error(() -> "Not a compound: " + input));
        }
    });

    private static <T> T convert(DynamicOps<T> ops, Tag tag) {
        if (tag instanceof NumericTag number) return ops.createNumeric(number.value());
        if (tag instanceof StringTag text) return ops.createString(text.value());
        if (tag instanceof ListTag list) return ops.createList(list.stream().map(entry -> convert(ops, entry)).toList());
        Map<String, T> map = new LinkedHashMap<>();
        ((CompoundTag) tag).tags.forEach((key, value) -> map.put(key, convert(ops, value)));
        return ops.createMap(map);
    }

    private static <T> Tag read(DynamicOps<T> ops, T input) {
        var number = ops.getNumberValue(input);
        if (number.isSuccess()) return new NumericTag(number.getOrThrow());
        var text = ops.getStringValue(input);
        if (text.isSuccess()) return new StringTag(text.getOrThrow());
        var list = ops.getList(input);
        if (list.isSuccess()) {
            ListTag out = new ListTag();
            for (T entry : list.getOrThrow()) out.add(read(ops, entry));
            return out;
        }
        CompoundTag out = new CompoundTag();
        ops.getMap(input).getOrThrow().forEach((key, value) -> out.put(key, read(ops, value)));
        return out;
    }

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) { tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public void remove(String key) { tags.remove(key); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public void putInt(String key, int value) { put(key, new NumericTag(value)); }

    public int getInt(String key) { return tags.get(key) instanceof NumericTag number ? number.value().intValue() : 0; }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public String getString(String key) { return tags.get(key) instanceof StringTag text ? text.value() : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public ListTag getList(String key) { return tags.get(key) instanceof ListTag list ? list : new ListTag(); }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override public boolean equals(Object other) { return other instanceof CompoundTag tag && tags.equals(tag.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() { return tags.toString(); }
}
