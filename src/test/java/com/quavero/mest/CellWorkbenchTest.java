/*
 * Drives the cell workbench panel the way a player would, through TestHost clicks and recorded
 * render lines. It toggles the panel and loads a named cell holding diamonds and a fuzzy card. It
 * edits filters by clicking, then uses partition, fuzzy cycling and copy mode. It checks that the
 * filter survives taking the cell out and reopening the terminal. Finally it right-clicks a
 * drive's cell so the same panel edits that cell in place. Coordinates are screen pixels, and each
 * assertion matches a line the screen drew.
 */
package com.quavero.mest;

import static com.quavero.mest.TestHost.filter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.StorageCells;
import appeng.api.upgrades.UpgradeInventories;
import appeng.core.definitions.AEItems;

import com.quavero.mest.registry.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CellWorkbenchTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own world, grid and
     * player.
     */
    private final TestHost host = new TestHost();

    @Test
    void panelEditsTheTerminalCellAndADriveCell() {
        var drive = host.addDrive(new BlockPos(2, 64, 0), new ItemStack(AEItems.ITEM_CELL_4K));
        host.giveTerminal();
        host.openTerminal();
        var menu = host.serverMenu();
        assertTrue(menu.workbenchOpen);
        // The panel starts open, so the first toggle closes it and the second reopens it.
        host.click(23, 5, 0); // the panel's toolbar toggle
        assertFalse(menu.workbenchOpen);
        host.click(23, 5, 0);
        assertTrue(menu.workbenchOpen);

        ItemStack cell = new ItemStack(AEItems.ITEM_CELL_1K);
        cell.set(DataComponents.CUSTOM_NAME, Component.literal("Ore"));
        // The five diamonds give partition something to copy into the filter later.
        StorageCells.getCellInventory(cell, null).insert(AEItemKey.of(Items.DIAMOND), 5, Actionable.MODULATE, null);
        // Slot 0 of the cell's 4 upgrade slots, so the workbench shows the fuzzy button and the
        // card.
        UpgradeInventories.forItem(cell, 4).setItemDirect(0, new ItemStack(AEItems.FUZZY_CARD));
        host.carry(cell);
        // With the cell carried, a click on the panel's cell slot moves it into the workbench.
        host.click(235, 44, 0);
        var drawn = host.render(0, 0);
        assertTrue(drawn.contains("text 255,43 Ore"));
        assertTrue(drawn.contains("icon SLOT_BACKGROUND 377,172"));
        host.carry(new ItemStack(Items.STICK));
        host.click(253, 66, 0); // filter slot 1
        assertEquals(Items.STICK, filter(menu.cellWorkbench().currentStack(), 1));
        // fuzzy 210,27; partition 210,49; clear 210,71; copy mode 210,93
        host.click(211, 50, 0);
        // Partition rebuilds the filter from the cell's contents: diamond goes to slot 0, and the
        // stick placed by hand in slot 1 is dropped.
        assertEquals(Items.DIAMOND, filter(menu.cellWorkbench().currentStack(), 0));
        assertNull(filter(menu.cellWorkbench().currentStack(), 1));
        host.click(211, 28, 0);
        assertEquals(FuzzyMode.PERCENT_99, menu.workbenchFuzzyMode);
        // A right click on the same button moves the fuzzy mode in the other direction from the
        // left click.
        host.click(211, 28, 1);
        assertEquals(FuzzyMode.IGNORE_ALL, menu.workbenchFuzzyMode);
        assertEquals(4, menu.workbenchUpgradeSlots);
        drawn = host.render(0, 0);
        assertTrue(drawn.contains("item 210,112 1 ae2:fuzzy_card"));
        // Three empty upgrade backgrounds: 4 slots minus the one holding the fuzzy card.
        assertEquals(3, drawn.stream().filter(line -> line.startsWith("icon BACKGROUND_UPGRADE")).count());
        host.click(211, 94, 0);
        // Copy mode is saved as a component on the terminal stack in the main hand, not on the
        // cell.
        assertTrue(host.player.getMainHandItem().get(ModComponents.CELL_WORKBENCH_KEEP.get()));
        host.carry(ItemStack.EMPTY);
        host.click(235, 44, 0); // takes the cell out; the filter stays
        assertTrue(menu.getCarried().is(AEItems.ITEM_CELL_1K));
        host.client.screen.onClose();
        host.tick(1);
        host.openTerminal();
        menu = host.serverMenu();
        // After reopening, the diamond still drawn in filter slot 0 shows the filter outlived the
        // cell's removal.
        assertTrue(host.render(0, 0).contains("item 234,65 1 minecraft:diamond"));
        host.click(211, 50, 0); // clear; no fuzzy button now
        assertFalse(host.render(0, 0).contains("item 234,65 1 minecraft:diamond"));

        host.click(14, 79, 1); // right click on the drive's cell
        assertTrue(menu.workbenchRemote);
        assertTrue(host.render(0, 0).contains("text 255,52 Editing a cell in a dri"));
        host.carry(new ItemStack(Items.STICK));
        // x 235 is filter slot 0 (the earlier click at 253 was slot 1). The edit goes straight
        // into the cell sitting in drive slot 0.
        host.click(235, 66, 0);
        assertEquals(Items.STICK, filter(drive.getInternalInventory().getStackInSlot(0), 0));
        host.carry(ItemStack.EMPTY);
        // A remote target does not leave the drive: a click on the cell slot with an empty hand
        // picks up nothing, and the 4k stays in the drive.
        host.click(235, 44, 0);
        assertTrue(menu.getCarried().isEmpty());
        assertTrue(drive.getInternalInventory().getStackInSlot(0).is(AEItems.ITEM_CELL_4K));
    }
}
