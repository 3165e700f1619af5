// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final Consumer<Output> items;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.items = builder.items;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return title; }

    public ItemStack getIconItem() { return icon.get(); }

    /** The stacks the tab lists, in order. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        // The list is rebuilt from the displayItems callback on every call, unlike Minecraft,
        // which fills it once in buildContents and returns that.
        items.accept(item -> out.add(new ItemStack(item)));
        return out;
    }

    public interface Output { void accept(net.minecraft.world.level.ItemLike item); }

    public static final class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private Consumer<Output> items = output -> {};

        public Builder title(Component title) { this.title = title; return this; }

        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }

        public Builder displayItems(Consumer<Output> items) { this.items = items; return this; }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
