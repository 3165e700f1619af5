// Stand-in for AE2, written for this mod.
package appeng.api.stacks;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Something a grid stores, without an amount; items are the only kind here. */
public abstract class AEKey {
    /**
     * Saves a key as a bare item stack; AE2 also records each key's type, so that kinds of key
     * other than items can be read back.
     */
    public static final Codec<AEKey> CODEC = ItemStack.CODEC.xmap(AEItemKey::of, key -> ((AEItemKey) key).toStack(1));
    public static final StreamCodec<RegistryFriendlyByteBuf, AEKey> STREAM_CODEC = StreamCodec.of((buf, key) -> {
        buf.writeByte(0);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, ((AEItemKey) key).toStack(1));
    }, buf -> {
        if (buf.readByte() != 0) throw new IllegalArgumentException("Unknown key type");
        AEItemKey key = AEItemKey.of(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        if (key == null) throw new IllegalArgumentException("Empty key");
        return key;
    });

    public abstract ResourceLocation getId();

    public abstract Component getDisplayName();
}
