/*
 * Checks MEST's features that depend on other mods: the stow hotkey, the network toolkit, the
 * toolbox inventory held in a terminal, the bridge to Useless patterns, the pattern access chrome
 * without ExtendedAE, and the trash slot. Each test builds its own TestHost world and drives the
 * feature through the same entry points the game uses, such as hotkey actions, item use, menu
 * clicks or static bridge methods, then checks item components or grid contents. The Useless test
 * also loads a second copy of the bridge class that cannot see Useless, to show how it behaves
 * when that mod is missing. The toolkit test changes a shared config value and restores it in a
 * finally block.
 */
package com.quavero.mest.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.ids.AEComponents;
import appeng.api.stacks.AEItemKey;
import appeng.core.definitions.AEItems;
import appeng.hotkeys.HotkeyActions;
import appeng.menu.implementations.NetworkToolMenu;
import appeng.menu.slot.AppEngSlot;
import appeng.util.inv.AppEngInternalInventory;

import com.quavero.mest.TestHost;
import com.quavero.mest.client.panel.PatternAccessChrome;
import com.quavero.mest.compat.MestStowHotkey;
import com.quavero.mest.compat.UselessPatternBridge;
import com.quavero.mest.config.MestConfig;
import com.quavero.mest.registry.ModComponents;
import com.quavero.mest.registry.ModItems;
import com.sorrowmist.useless.content.machines.advanced_alloy_furnace.ae.OmniversalPatternEncoding;
import com.sorrowmist.useless.content.recipe.AlloyFurnaceRecipeCatalog;

import de.mari_023.ae2wtlib.wct.CraftingTerminalHandler;
import de.mari_023.ae2wtlib.wut.WUTHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Jobs 11, 12, 13, 14 without ExtendedAE, and 18. */
class CompatJobsTest {
    @Test
    void stowHotkeyPutsTheHeldStackIntoTheTerminalsGrid() {
        var host = new TestHost();
        // The drive gives the host grid a 1k cell, which is where the stowed diamonds are counted
        // later.
        host.addDrive(new BlockPos(2, 64, 0), new ItemStack(AEItems.ITEM_CELL_1K));
        var player = host.player;
        ItemStack held = new ItemStack(Items.DIAMOND, 64);
        ItemStack terminal = new ItemStack(ModItems.MEST.get());
        player.getInventory().setItem(0, held);
        // Stowing fails while no terminal is in the wtlib terminal slot.
        assertFalse(stow(player));
        WUTHandler.setTerminalSlot(player, terminal);
        assertFalse(stow(player));
        // Links the terminal to the host's access point; even so, stowing fails while the crafting
        // handler target is set with true.
        terminal.set(AEComponents.WIRELESS_LINK_TARGET, GlobalPos.of(Level.OVERWORLD, host.accessPointPos));
        var crafting = CraftingTerminalHandler.getCraftingTerminalHandler(player);
        crafting.setTarget(host.grid, true);
        assertFalse(stow(player));
        crafting.setTarget(host.grid, false);
        // Pressing the hotkey sends it for handling, and the tick lets that happen; afterwards the
        // whole held stack of 64 is in the grid.
        HotkeyActions.press(MestStowHotkey.HOTKEY_ID);
        host.tick(1);
        assertTrue(held.isEmpty());
        assertEquals(64, host.grid.getAvailableStacks().get(AEItemKey.of(Items.DIAMOND)));
        // With the hand now empty, stowing again reports false.
        assertFalse(stow(player));
    }

    @Test
    void toolkitOpensNetworkToolMenuWithPersistentCardSlots() {
        var host = new TestHost();
        // Sets the first config value to 3, which here makes the toolkit menu three slots wide.
        // The finally block puts back 9 so other tests see the value they expect.
        MestConfig.SPEC.values().get(0).set(3);
        try {
            ItemStack kit = new ItemStack(ModItems.NETWORK_TOOLKIT.get());
            ItemStack fuzzy = new ItemStack(AEItems.FUZZY_CARD);
            kit.set(DataComponents.CONTAINER,
                    ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, fuzzy)));
            host.player.getInventory().setItem(0, kit);
            host.tick(1);
            kit.getItem().use(host.level, host.player, InteractionHand.MAIN_HAND);
            host.tick(1);
            var menu = (NetworkToolMenu) host.player.containerMenu;
            assertEquals(3, menu.slots.size());
            menu.setCarried(new ItemStack(AEItems.CAPACITY_CARD));
            menu.clicked(0, 0, ClickType.PICKUP, host.player);
            // Putting a card in slot 0 writes straight to the kit's component, and the fuzzy card
            // in the fourth entry, which is not shown, is kept.
            assertEquals(List.of(AEItems.CAPACITY_CARD, Items.AIR, Items.AIR, AEItems.FUZZY_CARD),
                    items(kit, DataComponents.CONTAINER));
            // The toolkit slots refuse items that are not cards, as the diamond check shows.
            assertFalse(((AppEngSlot) menu.getSlot(1)).getInventory().isItemValid(1, new ItemStack(Items.DIAMOND)));
        } finally {
            MestConfig.SPEC.values().get(0).set(9);
        }
    }

    @Test
    void terminalToolboxIsInTheWtlibSlotsOrLowestMest() {
        Player player = new TestHost().player;
        // With no terminal anywhere there is no toolbox host.
        assertNull(MestNetworkToolkitAccess.menuHostOf(player));
        ItemStack low = new ItemStack(ModItems.MEST.get());
        ItemStack high = low.copy();
        ItemStack wtlib = low.copy();
        player.getInventory().setItem(7, high);
        player.getInventory().setItem(3, low);
        // With no wtlib slot set, the toolbox comes from the terminal in the lowest inventory slot
        // (3, not 7).
        MestNetworkToolkitAccess.inventoryOf(player).insertItem(0, new ItemStack(AEItems.FUZZY_CARD), false);
        WUTHandler.setTerminalSlot(player, wtlib);
        // Once a terminal is in the wtlib slot, that terminal is used in place of the inventory
        // ones, so each card ends up only in the terminal it was inserted through.
        MestNetworkToolkitAccess.menuHostOf(player).getInventory().insertItem(1, new ItemStack(AEItems.CAPACITY_CARD), false);
        assertEquals(List.of(AEItems.FUZZY_CARD), items(low, ModComponents.NETWORK_TOOLKIT_INV.get()));
        assertEquals(List.of(Items.AIR, AEItems.CAPACITY_CARD), items(wtlib, ModComponents.NETWORK_TOOLKIT_INV.get()));
    }

    @Test
    void uselessBridgeWithAndWithoutUseless() throws Exception {
        var host = new TestHost();
        host.giveTerminal();
        host.openTerminal();
        MESTMenu menu = host.serverMenu();
        var recipe = ResourceLocation.parse("useless:steel");
        var entry = new AlloyFurnaceRecipeCatalog.Entry(recipe, "fp", "furnace");
        AlloyFurnaceRecipeCatalog.register(entry);
        ItemStack pattern = new ItemStack(Items.STICK);
        // The first convert after encode writes the recipe id into the pattern; afterwards the
        // menu's recipe id reads null.
        assertTrue(UselessPatternBridge.encode(menu, entry, null, null));
        assertEquals(recipe.toString(), UselessPatternBridge.convert(menu, pattern).get(OmniversalPatternEncoding.RECIPE));
        assertNull(menu.getUselessPatternRecipeId());
        menu.setUselessPatternSelection(recipe, null, "fp");
        // A selection with no source leaves the pattern as it is and returns the same instance.
        assertSame(pattern, UselessPatternBridge.convert(menu, pattern));
        menu.setUselessPatternSelection(recipe, "furnace", "fp");
        // An empty stack is returned as it is even when a full selection is set.
        assertSame(ItemStack.EMPTY, UselessPatternBridge.convert(menu, ItemStack.EMPTY));
        // A bridge copy that cannot see Useless.
        ClassLoader parent = getClass().getClassLoader();
        String name = UselessPatternBridge.class.getName();
        byte[] bytes = parent.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
        // Loads the bridge class from its own bytes in a child loader that throws
        // ClassNotFoundException for every com.sorrowmist class, so every Useless type the bridge
        // uses fails to resolve. All other classes come from the parent, so MESTMenu is the same
        // class in both copies.
        Class<?> bridge = new ClassLoader(parent) {
            @Override protected Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (wanted.startsWith("com.sorrowmist.")) throw new ClassNotFoundException(wanted);
                return wanted.equals(name) ? defineClass(name, bytes, 0, bytes.length) : super.loadClass(wanted, resolve);
            }
        }.loadClass(name);
        assertSame(pattern, bridge.getMethod("convert", MESTMenu.class, ItemStack.class).invoke(null, menu, pattern));
        // This copy returns the pattern unchanged and reports false from encode, and the menu's
        // source id stays "furnace". encode declares its entry as Object, which lets it be looked
        // up without a Useless type.
        assertEquals(false, bridge.getMethod("encode", MESTMenu.class, Object.class, List.class, List.class)
                .invoke(null, menu, entry, null, null));
        assertEquals("furnace", menu.getUselessPatternSourceId());
    }

    @Test
    void defaultChromeWithoutExtendedAe() {
        // Only ae2wtlib is loaded, so the chrome falls back to its defaults: no highlight, and the
        // listed icon names.
        TestHost.load("ae2wtlib");
        var chrome = PatternAccessChrome.create();
        assertNull(chrome.createHighlight());
        assertEquals("TOOLBAR_BUTTON_BACKGROUND_HOVER TOOLBAR_BUTTON_BACKGROUND_FOCUS TOOLBAR_BUTTON_BACKGROUND ACCESS_READ_WRITE"
                + " ARROW_DOWN ARROW_UP ARROW_UP", TestHost.icons(chrome));
    }

    @Test
    void trashSlotPlacesTakesAndShowsOnlyWhileOpen() {
        boolean[] open = {false};
        var inventory = new AppEngInternalInventory(1);
        inventory.setItemDirect(0, new ItemStack(Items.STICK));
        // The supplier is read on each call, so flipping open[0] changes all three answers with no
        // new slot.
        var slot = new TrashSlot(inventory, 0, () -> open[0]);
        assertFalse(slot.mayPlace(inventory.getStackInSlot(0)) || slot.mayPickup(null) || slot.isActive());
        open[0] = true;
        assertTrue(slot.mayPlace(inventory.getStackInSlot(0)) && slot.mayPickup(null) && slot.isActive());
    }

    private static boolean stow(Player player) {
        // Runs the stow hotkey's action directly for this player and returns whether it did
        // anything.
        return HotkeyActions.run(MestStowHotkey.HOTKEY_ID, player);
    }

    /**
     * Lists the items in the given container component in order, with empty entries read as AIR.
     */
    private static List<Item> items(ItemStack stack, DataComponentType<ItemContainerContents> type) {
        return stack.get(type).stream().map(ItemStack::getItem).toList();
    }
}
