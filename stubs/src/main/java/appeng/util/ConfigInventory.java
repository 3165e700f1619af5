// Stand-in for AE2, written for this mod.
package appeng.util;

import appeng.api.ids.AEComponents;
import appeng.helpers.externalstorage.GenericStackInv;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A filter of key types. */
public class ConfigInventory extends GenericStackInv {
    private ConfigInventory(Runnable listener, int size) { super(listener, Mode.CONFIG_TYPES, size); }

    public static ConfigInventory configTypes(int size, Runnable listener) { return new ConfigInventory(listener, size); }

    /** A cell's filter, read from the stack and written back into it on every change. */
    public static ConfigInventory forItem(ItemStack stack, int size) {
        ConfigInventory inventory = new ConfigInventory(null, size);
        CompoundTag saved = stack.get(AEComponents.CONFIG_INV);
        if (saved != null) inventory.readFromChildTag(saved, "config", RegistryAccess.BUILT_IN);
        inventory.listener = () -> {
            CompoundTag tag = new CompoundTag();
            inventory.writeToChildTag(tag, "config", RegistryAccess.BUILT_IN);
            stack.set(AEComponents.CONFIG_INV, tag.isEmpty() ? null : tag);
        };
        return inventory;
    }
}
