// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Up to 256 slots of items, kept as copies; empty slots at the end are dropped. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.sizeLimitedListOf(256).xmap(
            ItemContainerContents::fromSlots, ItemContainerContents::asSlots);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC =
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(256)).map(ItemContainerContents::new, c -> c.items);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        int end = items.size();
        while (end > 0 && items.get(end - 1).isEmpty()) end--;
        this.items = items.subList(0, end).stream().map(ItemStack::copy).toList();
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // This stub counts trailing empty slots toward the 256 limit, while Minecraft trims them
        // first and only rejects lists whose last filled slot lies past 256.
        if (items.size() > 256) throw new IllegalArgumentException("Too many slots: " + items.size());
        return new ItemContainerContents(items);
    }

    /** Copies of the stacks, in slot order. */
    public Stream<ItemStack> stream() { return items.stream().map(ItemStack::copy); }

    private record Slot(int slot, ItemStack item) {
        static final Codec<Slot> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(0, 255).fieldOf("slot").forGetter(Slot::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)).apply(instance, Slot::new));
    }

    private static ItemContainerContents fromSlots(List<Slot> slots) {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : slots) {
            while (items.size() <= slot.slot()) items.add(ItemStack.EMPTY);
            items.set(slot.slot(), slot.item());
        }
        return new ItemContainerContents(items);
    }

    private List<Slot> asSlots() {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) slots.add(new Slot(i, items.get(i)));
        return slots;
    }

    @Override public boolean equals(Object other) {
        return other instanceof ItemContainerContents that && ItemStack.listMatches(items, that.items);
    }

    @Override public int hashCode() { return ItemStack.hashStackList(items); }
}
