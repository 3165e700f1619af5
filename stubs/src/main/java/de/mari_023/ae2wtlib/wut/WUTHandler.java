// Stand-in for ae2wtlib, written for this mod.
package de.mari_023.ae2wtlib.wut;

import appeng.menu.locator.ItemMenuHostLocator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The wireless terminals ae2wtlib knows by name, and the terminal slot it keeps for each player. */
public final class WUTHandler {
    private static final Map<String, Supplier<? extends Item>> TERMINALS = new LinkedHashMap<>();
    private static final Map<Player, ItemStack> SLOTS = new WeakHashMap<>();

    private WUTHandler() {}

    public static synchronized void addTerminal(String name, Supplier<? extends Item> item) {
        if (TERMINALS.putIfAbsent(name, item) != null) throw new IllegalStateException("Terminal registered twice: " + name);
    }

    public static synchronized Map<String, Supplier<? extends Item>> terminals() { return Map.copyOf(TERMINALS); }

    public static synchronized ItemStack getTerminalSlot(Player player) { return SLOTS.getOrDefault(player, ItemStack.EMPTY); }

    public static synchronized void setTerminalSlot(Player player, ItemStack stack) { SLOTS.put(player, stack); }

    /** The terminal of that name in the player's terminal slot, or null. */
    public static ItemMenuHostLocator findTerminal(Player player, String name) {
        Supplier<? extends Item> item;
        synchronized (WUTHandler.class) {
            item = TERMINALS.get(name);
        }
        return item != null && getTerminalSlot(player).is(item.get()) ? WUTHandler::getTerminalSlot : null;
    }
}
