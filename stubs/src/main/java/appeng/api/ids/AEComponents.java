// Stand-in for AE2, written for this mod.
package appeng.api.ids;

import appeng.api.config.FuzzyMode;
import appeng.api.stacks.GenericStack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.ItemContainerContents;

/** The item data AE2 keeps on its stacks; all of it is saved, none of it travels in packets here. */
public final class AEComponents {
    private static final Codec<GlobalPos> GLOBAL_POS = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dimension").forGetter((GlobalPos pos) -> pos.dimension().location().toString()),
            Codec.LONG.fieldOf("pos").forGetter(pos -> pos.pos().asLong())).apply(instance,
            (dimension, pos) -> GlobalPos.of(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension)), BlockPos.of(pos))));

    public static final DataComponentType<List<GenericStack>> STORAGE_CELL_INV = register("storage_cell_inv", GenericStack.CODEC.listOf());
    public static final DataComponentType<CompoundTag> CONFIG_INV = register("config_inv", CompoundTag.CODEC);
    public static final DataComponentType<ItemContainerContents> UPGRADES = register("upgrades", ItemContainerContents.CODEC);
    public static final DataComponentType<FuzzyMode> FUZZY_MODE = register("fuzzy_mode",
            Codec.STRING.xmap(FuzzyMode::valueOf, FuzzyMode::name));
    public static final DataComponentType<GlobalPos> WIRELESS_LINK_TARGET = register("wireless_link_target", GLOBAL_POS);
    public static final DataComponentType<Double> STORED_ENERGY = register("stored_energy", Codec.DOUBLE);

    private AEComponents() {}

    /**
     * Registers straight into the built-in registry as soon as this class loads, instead of
     * through a deferred register as AE2 does, so the class must load while that registry still
     * takes entries.
     */
    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.fromNamespaceAndPath("ae2", name),
                DataComponentType.<T>builder().persistent(codec).build());
    }
}
