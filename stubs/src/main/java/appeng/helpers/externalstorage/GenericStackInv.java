// Stand-in for AE2, written for this mod.
package appeng.helpers.externalstorage;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

/** Slots of keys with amounts; the listener runs after every change. Config types keep amount 0. */
public class GenericStackInv {
    private final GenericStack[] stacks;
    private final Mode mode;
    protected Runnable listener;

    public enum Mode { CONFIG_TYPES, STORAGE }

    public GenericStackInv(Runnable listener, Mode mode, int size) {
        this.listener = listener;
        this.mode = mode;
        this.stacks = new GenericStack[size];
    }

    public int size() { return stacks.length; }

    public GenericStack getStack(int slot) { return stacks[slot]; }

    /**
     * Any non-null key passes here, while AE2 also checks the inventory's supported key types and
     * filter.
     */
    public boolean isAllowedIn(int slot, AEKey what) { return slot >= 0 && slot < stacks.length && what != null; }

    public void setStack(int slot, GenericStack stack) {
        if (stack != null && mode == Mode.CONFIG_TYPES) stack = new GenericStack(stack.what(), 0);
        if (Objects.equals(stacks[slot], stack)) return;
        stacks[slot] = stack;
        onChange();
    }

    public boolean isEmpty() { return Arrays.stream(stacks).allMatch(Objects::isNull); }

    public void clear() {
        if (isEmpty()) return;
        Arrays.fill(stacks, null);
        onChange();
    }

    protected void onChange() {
        if (listener != null) listener.run();
    }

    /** The slots as items, for menu slots; setting an item puts its key in the slot. */
    public InternalInventory createMenuWrapper() {
        return new InternalInventory() {
            @Override public int size() { return stacks.length; }

            @Override public ItemStack getStackInSlot(int slot) {
                return stacks[slot] != null && stacks[slot].what() instanceof AEItemKey key ? key.toStack(1) : ItemStack.EMPTY;
            }

            @Override public void setItemDirect(int slot, ItemStack stack) {
                setStack(slot, stack.isEmpty() ? null : new GenericStack(AEItemKey.of(stack), stack.getCount()));
            }

            @Override public boolean isItemValid(int slot, ItemStack stack) { return isAllowedIn(slot, AEItemKey.of(stack)); }
        };
    }

    public void writeToChildTag(CompoundTag tag, String name, RegistryAccess registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i] == null) continue;
            CompoundTag entry = (CompoundTag) GenericStack.CODEC.encodeStart(NbtOps.INSTANCE, stacks[i]).getOrThrow();
            entry.putInt("slot", i);
            list.add(entry);
        }
        if (list.isEmpty()) tag.remove(name);
        else tag.put(name, list);
    }

    /** Replaces the contents with the saved ones; entries that fail to read are skipped. */
    public void readFromChildTag(CompoundTag tag, String name, RegistryAccess registries) {
        Arrays.fill(stacks, null);
        for (var entry : tag.getList(name)) {
            int slot = ((CompoundTag) entry).getInt("slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = GenericStack.CODEC.parse(NbtOps.INSTANCE, entry).result().orElse(null);
        }
        onChange();
    }
}
