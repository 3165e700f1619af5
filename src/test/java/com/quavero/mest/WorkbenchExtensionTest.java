/*
 * Drives the cell workbench through the terminal screen to check two things: actions and buttons
 * that an add-on registers through the workbench events, and how the workbench's filter slots
 * follow the cell in the slot. The first test clicks rendered buttons and reads the rendered text
 * lines back. The second test writes straight into the server menu's slots and ticks the host
 * between steps, because the workbench only reacts to cell and filter changes on a tick. Every
 * test builds its own host after the class-wide load has registered the add-on and the two compat
 * mods.
 */
package com.quavero.mest;

import static com.quavero.mest.TestHost.filter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.upgrades.UpgradeInventories;
import appeng.core.definitions.AEItems;
import appeng.util.ConfigInventory;

import com.quavero.mest.api.RegisterCellWorkbenchActionsEvent;
import com.quavero.mest.api.client.RegisterCellWorkbenchButtonsEvent;

import gripe._90.megacells.MEGACells;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkbenchExtensionTest {
    /**
     * Each test assigns a new host before it touches this field, and render() reads from it.
     */
    private TestHost host;

    /** A tiny add-on: one action that names the cell by the click side, and its button. */
    @Mod("mestaddon")
    public static final class Addon {
        /**
         * Two listeners are linked only by the shared id "mestaddon:name". The first registers the
         * server action that runs on the cell, and the second registers the client button that
         * asks for that action by id.
         */
        public Addon(IEventBus bus) {
            // The reverse flag comes from the click side, so a left click names the cell "fore"
            // and a right click names it "back".
            bus.addListener((RegisterCellWorkbenchActionsEvent event) -> event.register("mestaddon:name",
                    (player, cell, reverse) -> cell.set(DataComponents.CUSTOM_NAME, Component.literal(reverse ? "back" : "fore"))));
            // The factory runs once for each screen context. It builds the button once and returns
            // a supplier that always yields that same instance.
            bus.addListener((RegisterCellWorkbenchButtonsEvent event) -> event.register("mestaddon:name", context -> {
                Button button = new Button(0, 0, 16, 16, Component.literal("N"),
                        pressed -> context.sendAction("mestaddon:name", context.isRightClick()));
                return () -> button;
            }));
        }
    }

    @BeforeAll
    static void load() {
        // Loads the add-on class with the ae2wtlib and megacells mods, so both event listeners
        // exist before any test opens a terminal.
        TestHost.load(Addon.class, "ae2wtlib", "megacells");
    }

    @Test
    void addonAndMegaButtonsRunTheirActionsOnTheCell() {
        host = new TestHost();
        host.giveTerminal();
        host.openTerminal();
        host.carry(new ItemStack(AEItems.ITEM_CELL_1K));
        // Clicks at 235,44 while a 1k cell is carried; every assertion after this reads the placed
        // cell's state from the render.
        host.click(235, 44, 0);
        // partition 27, clear 49, copy mode 71, add-on 93, MEGA 115
        assertTrue(render().contains("widget Button 210,93 N"));
        // A plain 1k cell gets no MEGA compression button, so the MEGA row at 115 stays empty.
        assertFalse(render().toString().contains("CompressionCutoffButton"));
        // 211,94 lies inside the 16 by 16 add-on button drawn at 210,93; button 0 is a left click,
        // so the action runs with reverse false.
        host.click(211, 94, 0);
        assertTrue(render().contains("text 255,43 fore"));
        host.click(211, 94, 1);
        assertTrue(render().contains("text 255,43 back"));
        // An id that nothing registered must change nothing; after two ticks the name is still
        // "back".
        host.clientMenu().runWorkbenchAction("mestaddon:none", false);
        host.tick(2);
        assertTrue(render().contains("text 255,43 back"));

        // A bulk cell with a stick filter and a compression card is what makes the MEGA cutoff
        // button appear at 210,115.
        ItemStack bulk = new ItemStack(MEGACells.BULK_ITEM_CELL);
        ConfigInventory.forItem(bulk, 1).setStack(0, new GenericStack(AEItemKey.of(Items.STICK), 0));
        UpgradeInventories.forItem(bulk, 1).setItemDirect(0, new ItemStack(MEGACells.COMPRESSION_CARD));
        host.carry(bulk);
        host.click(235, 44, 0);
        assertTrue(render().contains("widget CompressionCutoffButton 210,115 item.minecraft.diamond"));
        // A left click moves the cutoff from diamond to stick, and the right click after it moves
        // it back, so the click side picks the direction.
        host.click(211, 116, 0);
        assertTrue(render().contains("widget CompressionCutoffButton 210,115 item.minecraft.stick"));
        host.click(211, 116, 1);
        assertTrue(render().contains("widget CompressionCutoffButton 210,115 item.minecraft.diamond"));
    }

    @Test
    void newCellTakesTheFilterOnlyWhenItsOwnIsEmptyAndRemovalClearsIt() {
        // Works on the server menu directly, with no screen clicks, so each tick is what lets the
        // workbench react to a change.
        host = new TestHost();
        host.giveTerminal();
        host.openTerminal();
        var menu = host.serverMenu();
        var cellSlot = menu.getCellWorkbenchCellSlots().get(0);
        var config = menu.cellWorkbench().configInventory();
        config.setItemDirect(0, new ItemStack(Items.STICK));
        config.setItemDirect(1, new ItemStack(Items.DIAMOND));
        // The bulk cell has one filter slot, so of the two prepared filters only slot 0 (stick)
        // can reach it.
        cellSlot.set(new ItemStack(MEGACells.BULK_ITEM_CELL)); // one filter slot
        host.tick(1);
        assertEquals(Items.STICK, filter(menu.cellWorkbench().currentStack(), 0));
        // Config slot 1 is emptied and turned off, because the cell has no second filter slot to
        // hold the diamond.
        assertTrue(config.getStackInSlot(1).isEmpty());
        assertFalse(menu.getCellWorkbenchConfigSlots().get(1).isActive());
        menu.cellWorkbench().nextCopyMode(); // keep on remove still shows the cell's slots only
        host.tick(1);
        assertFalse(menu.getCellWorkbenchConfigSlots().get(1).isActive());
        // A second mode step reaches the clear-on-remove mode that the next removal depends on.
        menu.cellWorkbench().nextCopyMode();
        host.tick(1);
        cellSlot.set(ItemStack.EMPTY); // clear on remove
        host.tick(1);
        // Taking the cell out in clear-on-remove mode empties the config filter as well.
        assertTrue(config.getStackInSlot(0).isEmpty());
        config.setItemDirect(0, new ItemStack(Items.STICK));
        ItemStack own = new ItemStack(AEItems.ITEM_CELL_1K);
        // The new cell already carries its own diamond filter, so the workbench's stick filter in
        // slot 0 must not replace it.
        ConfigInventory.forItem(own, 63).setStack(0, new GenericStack(AEItemKey.of(Items.DIAMOND), 0));
        cellSlot.set(own);
        host.tick(1);
        assertEquals(Items.DIAMOND, filter(menu.cellWorkbench().currentStack(), 0));
    }

    /**
     * Renders the host screen at 0,0 and returns its lines, each a widget or text entry with its
     * position, for matching.
     */
    private List<String> render() {
        return host.render(0, 0);
    }
}
