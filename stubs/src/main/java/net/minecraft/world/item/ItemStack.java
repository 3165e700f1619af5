// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

/** A count of one item with the data components it carries. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private static final Codec<Item> ITEM_CODEC = Codec.STRING.xmap(
            id -> Objects.requireNonNull(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), "Unknown item " + id),
            item -> BuiltInRegistries.ITEM.getKey(item).toString());
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = Codec.of(new Codec.Encoder<>() {
        @Override public <T> T encode(DynamicOps<T> ops, Map<DataComponentType<?>, Object> components) {
            Map<String, T> map = new LinkedHashMap<>();
            components.forEach((type, value) -> {
                if (type.codec() != null) map.put(type.toString(), encodeComponent(type, value, ops));
            });
            return ops.createMap(map);
        }
    }, new Codec.Decoder<>() {
        @Override public <T> DataResult<Map<DataComponentType<?>, Object>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
                for (var entry : map.entrySet()) {
                    var type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(entry.getKey()));
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + entry.getKey());
                    DataResult<?> value = type.codec().parse(ops, entry.getValue());
                    if (!value.isSuccess()) return DataResult.error(() -> value.error().orElseThrow());
                    components.put(type, value.getOrThrow());
                }
                return DataResult.success(components);
            });
        }
    });
    /** A non-empty stack; an empty one can't be written. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(stack -> stack.components))
            .apply(instance, (item, count, components) -> {
                ItemStack stack = new ItemStack(item, count);
                stack.components.putAll(components);
                return stack;
            }));
    private static final StreamCodec<RegistryFriendlyByteBuf, Item> ITEM_STREAM_CODEC = ByteBufCodecs.registry(Registries.ITEM);
    /** Any stack; an empty one travels as count 0. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::write, ItemStack::read);

    private final Item item;
    private int count;
    /**
     * Only components set on this stack are held; unlike Minecraft, no item defaults stand behind
     * them, so get gives null for anything not set here.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <V, T> T encodeComponent(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codec().encodeStart(ops, (V) value).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    private static <V> void encodeComponent(DataComponentType<V> type, Object value, RegistryFriendlyByteBuf buf) {
        ((StreamCodec<RegistryFriendlyByteBuf, V>) type.streamCodec()).encode(buf, (V) value);
    }

    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.count);
        ITEM_STREAM_CODEC.encode(buf, stack.item);
        var synced = stack.components.entrySet().stream().filter(entry -> entry.getKey().streamCodec() != null).toList();
        buf.writeVarInt(synced.size());
        for (var entry : synced) {
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(entry.getKey()));
            encodeComponent(entry.getKey(), entry.getValue(), buf);
        }
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(ITEM_STREAM_CODEC.decode(buf), count);
        int size = buf.readVarInt();
        if (size < 0 || size > buf.readableBytes()) throw new IllegalArgumentException("Bad component count " + size);
        for (int i = 0; i < size; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
            if (type == null || type.streamCodec() == null) throw new IllegalArgumentException("Unknown component");
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { count -= amount; }

    public ItemStack split(int amount) {
        ItemStack part = copyWithCount(Math.min(amount, getCount()));
        shrink(part.getCount());
        return part;
    }

    /**
     * The item's fixed size is read and any MAX_STACK_SIZE component on the stack is ignored,
     * which Minecraft's version honours; an empty stack gives 64.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /** Sets the component (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (isEmpty()) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public DataComponentPatch getComponentsPatch() { return new DataComponentPatch(Map.copyOf(components)); }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /** True for a named stack, which a pick action never swaps out of the hand. */
    public boolean isNotReplaceableByPickAction(Player player, int slot) { return has(DataComponents.CUSTOM_NAME); }

    public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!matches(a.get(i), b.get(i))) return false;
        return true;
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.item.hashCode() + stack.components.hashCode();
    }

    public static int hashStackList(List<ItemStack> stacks) {
        int hash = 0;
        for (ItemStack stack : stacks) hash = 31 * hash + hashItemAndComponents(stack) * 31 + stack.getCount();
        return hash;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
