/*
 * Holds a fixed list of item stacks for use as an item data component, with two encodings. The
 * save codec stores only non-empty slots as (slot, item) entries and rebuilds a dense list from
 * them. The network codec sends the dense list directly. The constructor copies its input and
 * drops trailing empty stacks, so contents that differ only by trailing empties are equal and hash
 * the same.
 */
package com.quavero.mest.inventory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Immutable item container snapshot holding up to {@link #MAX_SLOTS} slots. */
public final class MestItemContents {
    public static final int MAX_SLOTS = 576;
    public static final MestItemContents EMPTY = new MestItemContents(List.of());
    /**
     * The save form is sparse: entries() writes one entry per non-empty slot, and fromEntries()
     * fills the gaps with empty stacks.
     */
    public static final Codec<MestItemContents> CODEC = Entry.CODEC
            .sizeLimitedListOf(MAX_SLOTS)
            .xmap(MestItemContents::fromEntries, MestItemContents::entries);
    /**
     * The network form is the dense stack list, empty stacks included, capped at MAX_SLOTS
     * elements.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MestItemContents> STREAM_CODEC =
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(MAX_SLOTS))
                    .map(MestItemContents::new, contents -> contents.items);

    private final List<ItemStack> items;
    /**
     * Computed once in the constructor, since the stored list is never changed afterwards.
     */
    private final int hashCode;

    public MestItemContents(List<ItemStack> items) {
        if (items.size() > MAX_SLOTS) {
            throw new IllegalArgumentException("Inventory exceeds " + MAX_SLOTS + " slots");
        }

        int end = items.size();
        while (end > 0 && items.get(end - 1).isEmpty()) end--;
        var copy = new ArrayList<ItemStack>(end);
        for (int i = 0; i < end; i++) {
            copy.add(items.get(i).copy());
        }
        this.items = List.copyOf(copy);
        this.hashCode = ItemStack.hashStackList(this.items);
    }

    /** Returns copies of the stored stacks; trailing empty slots are not stored. */
    public List<ItemStack> items() {
        // Returns fresh copies, so callers cannot alter the stacks held by this snapshot.
        return items.stream().map(ItemStack::copy).toList();
    }

    private static MestItemContents fromEntries(List<Entry> entries) {
        // The size is the highest slot plus one. For example, entries at slots 2 and 5 give six
        // slots, and no entries give an empty list. If two entries share a slot, the later one
        // wins.
        int size = entries.stream().mapToInt(Entry::slot).max().orElse(-1) + 1;
        var items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
        for (var entry : entries) items.set(entry.slot(), entry.item());
        return new MestItemContents(items);
    }

    private List<Entry> entries() {
        var entries = new ArrayList<Entry>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) entries.add(new Entry(i, items.get(i)));
        return entries;
    }

    @Override public boolean equals(Object other) {
        return this == other || other instanceof MestItemContents contents && ItemStack.listMatches(items, contents.items);
    }

    @Override public int hashCode() { return hashCode; }

    /**
     * The codec limits slot to 0 through MAX_SLOTS - 1, so a saved slot outside that range fails
     * decoding.
     */
    private record Entry(int slot, ItemStack item) {
        private static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(0, MAX_SLOTS - 1).fieldOf("slot").forGetter(Entry::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(Entry::item)).apply(instance, Entry::new));
    }
}
