// Stand-in for Minecraft, written for this mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A byte buffer with Minecraft's variable-length and text encodings. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Wraps the source as a Netty duplicate. It shares the bytes but keeps its own reader and
     * writer indexes, so reading or writing through it never moves the source's. Minecraft's
     * FriendlyByteBuf forwards every call to the source, whose indexes then move.
     */
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public static int readVarInt(ByteBuf buf) { return (int) readVar(buf, 5); }

    public static void writeVarInt(ByteBuf buf, int value) { writeVar(buf, value & 0xFFFFFFFFL); }

    public static long readVarLong(ByteBuf buf) { return readVar(buf, 10); }

    public static void writeVarLong(ByteBuf buf, long value) { writeVar(buf, value); }

    private static long readVar(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int index = 0; ; index++) {
            if (index >= maxBytes) throw new IllegalArgumentException("VarInt too big");
            byte part = buf.readByte();
            value |= (long) (part & 0x7F) << (7 * index);
            if ((part & 0x80) == 0) return value;
        }
    }

    private static void writeVar(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    public static String readUtf(ByteBuf buf, int maxLength) {
        int bytes = readVarInt(buf);
        if (bytes < 0 || bytes > maxLength * 3) throw new IllegalArgumentException("String too long: " + bytes + " bytes");
        if (bytes > buf.readableBytes()) throw new IndexOutOfBoundsException("String runs past the buffer");
        String value = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        buf.skipBytes(bytes);
        if (value.length() > maxLength) throw new IllegalArgumentException("String too long: " + value.length());
        return value;
    }

    public static void writeUtf(ByteBuf buf, String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("String too long: " + value.length());
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public int readVarInt() { return readVarInt(this); }

    public FriendlyByteBuf writeVarInt(int value) { writeVarInt(this, value); return this; }

    public long readVarLong() { return readVarLong(this); }

    public FriendlyByteBuf writeVarLong(long value) { writeVarLong(this, value); return this; }

    public String readUtf(int maxLength) { return readUtf(this, maxLength); }

    public String readUtf() { return readUtf(this, 32767); }

    public FriendlyByteBuf writeUtf(String value, int maxLength) { writeUtf(this, value, maxLength); return this; }

    public FriendlyByteBuf writeUtf(String value) { return writeUtf(value, 32767); }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public GlobalPos readGlobalPos() {
        return GlobalPos.of(ResourceKey.create(Registries.DIMENSION, readResourceLocation()), readBlockPos());
    }

    public FriendlyByteBuf writeGlobalPos(GlobalPos pos) {
        writeResourceLocation(pos.dimension().location());
        return writeBlockPos(pos.pos());
    }
}
