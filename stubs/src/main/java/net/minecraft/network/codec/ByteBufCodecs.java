// Stand-in for Minecraft, written for this mod.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, value) -> FriendlyByteBuf.writeUtf(buf, value, 32767), buf -> FriendlyByteBuf.readUtf(buf, 32767));

    /**
     * Writes compounds in a layout of its own: a kind byte, then the value. Integers and longs go
     * as var-ints and every other Number as a double, which reads back as Double. Minecraft writes
     * the NBT binary format under a size quota.
     */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG =
            StreamCodec.of(ByteBufCodecs::writeTag, buf -> (CompoundTag) readTag(buf, buf.readByte(), 0));

    private ByteBufCodecs() {}

    /** Tag kinds: 1 int, 2 long, 3 double, 4 string, 5 list, 6 compound. */
    private static void writeTag(ByteBuf buf, Tag tag) {
        if (tag instanceof NumericTag number) {
            Number value = number.value();
            buf.writeByte(value instanceof Integer ? 1 : value instanceof Long ? 2 : 3);
            if (value instanceof Integer) FriendlyByteBuf.writeVarInt(buf, value.intValue());
            else if (value instanceof Long) FriendlyByteBuf.writeVarLong(buf, value.longValue());
            else buf.writeDouble(value.doubleValue());
        } else if (tag instanceof StringTag text) {
            buf.writeByte(4);
            FriendlyByteBuf.writeUtf(buf, text.value(), 32767);
        } else if (tag instanceof ListTag list) {
            buf.writeByte(5);
            FriendlyByteBuf.writeVarInt(buf, list.size());
            list.forEach(entry -> writeTag(buf, entry));
        } else {
            CompoundTag compound = (CompoundTag) tag;
            buf.writeByte(6);
            FriendlyByteBuf.writeVarInt(buf, compound.getAllKeys().size());
            for (String key : compound.getAllKeys()) {
                FriendlyByteBuf.writeUtf(buf, key, 32767);
                writeTag(buf, compound.get(key));
            }
        }
    }

    private static Tag readTag(ByteBuf buf, int type, int depth) {
        if (depth > 512) throw new IllegalArgumentException("Tag too deep");
        return switch (type) {
            case 1 -> new NumericTag(FriendlyByteBuf.readVarInt(buf));
            case 2 -> new NumericTag(FriendlyByteBuf.readVarLong(buf));
            case 3 -> new NumericTag(buf.readDouble());
            case 4 -> new StringTag(FriendlyByteBuf.readUtf(buf, 32767));
            case 5 -> {
                ListTag list = new ListTag();
                for (int i = FriendlyByteBuf.readVarInt(buf); i > 0; i--) list.add(readTag(buf, buf.readByte(), depth + 1));
                yield list;
            }
            case 6 -> {
                CompoundTag compound = new CompoundTag();
                for (int i = FriendlyByteBuf.readVarInt(buf); i > 0; i--) {
                    compound.put(FriendlyByteBuf.readUtf(buf, 32767), readTag(buf, buf.readByte(), depth + 1));
                }
                yield compound;
            }
            default -> throw new IllegalArgumentException("Unknown tag type " + type);
        };
    }

    /** A list of at most maxSize elements; a longer one fails both ways. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buf, values) -> {
            if (values.size() > maxSize) throw new IllegalArgumentException("List too long: " + values.size() + " > " + maxSize);
            FriendlyByteBuf.writeVarInt(buf, values.size());
            for (V value : values) element.encode(buf, value);
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            if (size < 0 || size > maxSize) throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) values.add(element.decode(buf));
            return values;
        });
    }

    /** A registry entry as its numeric id in the buffer's registries. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, value) -> {
            int id = buf.registryAccess().registryOrThrow(key).getId(value);
            if (id < 0) throw new IllegalArgumentException("Unregistered entry " + value);
            buf.writeVarInt(id);
        }, buf -> {
            int id = buf.readVarInt();
            T value = buf.registryAccess().registryOrThrow(key).byId(id);
            if (value == null) throw new IllegalArgumentException("Unknown registry id " + id);
            return value;
        });
    }
}
