// Stand-in for Minecraft, written for this mod.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Writes components in a layout of its own: key or text, arguments, colour, formats, then
 * siblings. Minecraft encodes them as NBT through its component codec. Arguments that are not
 * components come back as strings.
 */
public final class ComponentSerialization {
    /** Full component trees, for packets from the server. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    private static void write(RegistryFriendlyByteBuf buf, Component value) {
        MutableComponent component = value.copy();
        buf.writeBoolean(component.key != null);
        buf.writeUtf(component.key != null ? component.key : component.text);
        buf.writeVarInt(component.args.length);
        for (Object arg : component.args) {
            buf.writeBoolean(arg instanceof Component);
            if (arg instanceof Component nested) write(buf, nested);
            else buf.writeUtf(String.valueOf(arg));
        }
        buf.writeVarInt(component.color + 1);
        buf.writeVarInt(component.formats.size());
        for (ChatFormatting format : component.formats) buf.writeVarInt(format.ordinal());
        buf.writeVarInt(component.siblings.size());
        for (Component sibling : component.siblings) write(buf, sibling);
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        boolean translatable = buf.readBoolean();
        String text = buf.readUtf();
        int count = buf.readVarInt();
        if (count < 0 || count > buf.readableBytes()) throw new IllegalArgumentException("Bad component arguments");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < count; i++) args.add(buf.readBoolean() ? read(buf) : buf.readUtf());
        MutableComponent component = translatable ? Component.translatable(text, args.toArray()) : Component.literal(text);
        component.color = buf.readVarInt() - 1;
        int formats = buf.readVarInt();
        for (int i = 0; i < formats; i++) component.formats.add(ChatFormatting.values()[buf.readVarInt()]);
        int siblings = buf.readVarInt();
        if (siblings < 0 || siblings > buf.readableBytes()) throw new IllegalArgumentException("Bad component siblings");
        for (int i = 0; i < siblings; i++) component.siblings.add(read(buf));
        return component;
    }
}
