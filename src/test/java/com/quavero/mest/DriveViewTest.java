/*
 * Drives the drive panel like a player and checks the rules under it. It covers listing drives in
 * scroll windows, searching by pinyin initials, moving cells and rejecting clicks on a stale list,
 * and opening AE2's priority menu for a drive. It also checks that malformed payloads decode to
 * sentinel values that handlers drop, that more than 256 drives are cut to one window, and
 * per-player tick budgets. Helpers record each drive they add, so tests can detach them later.
 * open waits for the server's list to reach the screen.
 */
package com.quavero.mest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.client.gui.implementations.PriorityScreen;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.me.helpers.PlayerSource;
import appeng.menu.implementations.PriorityMenu;

import com.quavero.mest.client.DriveCellClientHandler;
import com.quavero.mest.client.MESTScreen;
import com.quavero.mest.network.DriveCellActionPacket;
import com.quavero.mest.network.DriveCellClientBridge;
import com.quavero.mest.network.DriveCellListPacket;
import com.quavero.mest.network.DriveCellRequestPacket;
import com.quavero.mest.network.DriveCellSearchPacket;
import com.quavero.mest.network.DrivePriorityPacket;
import com.quavero.mest.network.PlayerTickBudgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 6, driven like a player, and the rules they rest on: payloads, large grids, budgets. */
class DriveViewTest {
    private final TestHost host = new TestHost();
    /**
     * Only drives added through drive(). bigGrid's Nether drive is kept separately.
     */
    private final List<DriveBlockEntity> drives = new ArrayList<>();
    /**
     * Set by open(). Some tests send mouse events through it directly, without host.click's
     * ticking.
     */
    private MESTScreen screen;

    private DriveBlockEntity drive(int blockX, ItemStack... cells) {
        // Cells fill slots from 0, so drive(2, a, b) puts a in slot 0 and b in slot 1.
        DriveBlockEntity drive = host.addDrive(new BlockPos(blockX, 64, 0), cells);
        drives.add(drive);
        return drive;
    }

    private void open() {
        host.giveTerminal();
        screen = host.openTerminal();
        // Forty ticks give the server time to scan and send a list before the test reads the
        // screen.
        host.tick(40);
        host.render(0, 0);
    }

    private ItemStack cell(boolean big) {
        return new ItemStack(big ? AEItems.ITEM_CELL_4K : AEItems.ITEM_CELL_1K);
    }

    private boolean draws(int mouseX, int mouseY, String prefix) {
        // A prefix match ignores the rest of the line, such as a colour or count the test doesn't
        // care about.
        return host.render(mouseX, mouseY).stream().anyMatch(line -> line.startsWith(prefix));
    }

    /** Writes the varints plus one trailing byte, which the codec must read too. */
    private static Consumer<RegistryFriendlyByteBuf> varints(int... values) {
        return buffer -> {
            for (int value : values) buffer.writeVarInt(value);
            // TestHost.decode fails on unread bytes, so a codec that rejects a value must still
            // consume the rest of its input.
            buffer.writeByte(7);
        };
    }

    /** 26 empty drives, then one of priority 5 holding iron, then one in the Nether with a 4k in slot 3. */
    private DriveBlockEntity bigGrid() {
        // Empty drives at x 2 to 27, clear of the access point at x 0.
        for (int i = 0; i < 26; i++) drive(i + 2);
        drive(40, cell(false)).setPriority(5);
        // The Nether drive doesn't exist yet, so all 5000 iron lands in the 1k cell, filling 633
        // of its 1,024 bytes.
        host.grid.insert(AEItemKey.of(Items.IRON_INGOT), 5000, Actionable.MODULATE, new PlayerSource(host.player));
        var nether = host.server.getLevel(Level.NETHER);
        nether.setBlockAndUpdate(BlockPos.ZERO, AEBlocks.DRIVE.defaultBlockState());
        var drive = (DriveBlockEntity) nether.getBlockEntity(BlockPos.ZERO);
        // Joined to the grid by hand because addDrive only builds drives in the overworld.
        drive.getMainNode().setGrid(host.grid);
        // A 4k in slot 3, so the Nether drive has a cell deep in the list.
        drive.getInternalInventory().setItemDirect(3, cell(true));
        open();
        return drive;
    }

    @Test
    void listsDrivesInWindowsThatFollowTheScroll() {
        var nether = bigGrid();
        // The priority drive comes first: its cell, LED (in use), capacity bar and tooltips.
        assertTrue(draws(0, 0, "item 13,78 1 ae2:item_storage_cell_1k"));
        // The LED next to the 1k shows the "In use" colour the tooltip names.
        assertTrue(draws(0, 0, "fill 26,79 28,81 #ff00aaff"));
        assertTrue(draws(0, 0, "fill 13,92 23,93 #ff00aaff"));
        assertTrue(host.render(20, 65).containsAll(List.of("tooltip At 40, 64, 0", "tooltip Online",
                "tooltip 1 of 10 cells", "tooltip 633 of 1,024 bytes used", "tooltip Priority: 5")));
        assertTrue(host.render(20, 85).containsAll(List.of("tooltip Status: In use", "tooltip 1 of 63 types used")));
        // Slot 263 (the Nether drive, last) lies past the first window of 256 rows.
        assertFalse(draws(0, 0, "item 67,242"));
        // Fifteen downward steps (negative delta), then 60 ticks for the server to send the window
        // that holds the last rows.
        for (int i = 0; i < 15; i++) screen.mouseScrolled(50, 100, 0, -1);
        host.tick(60);
        assertTrue(draws(0, 0, "item 67,242 1 ae2:item_storage_cell_4k"));
        assertTrue(draws(20, 230, "tooltip At 0, 0, 0 @minecraft:the_nether"));
        // Drives leave while scrolled: the server clamps the window and the panel takes it.
        for (int i = 0; i < 20; i++) drives.get(i).getMainNode().setGrid(null);
        host.tick(200);
        assertTrue(draws(0, 0, "scrollbar 196,58 5 in 0..5"));
        // No grid, then a grid without drives: the list empties.
        var accessPoint = (WirelessAccessPointBlockEntity) host.level.getBlockEntity(host.accessPointPos);
        // Cutting the access point off leaves the terminal with no grid at all.
        accessPoint.getMainNode().setGrid(null);
        host.tick(20);
        assertTrue(draws(0, 0, "text 14,62 No drives on this network"));
        assertFalse(draws(0, 0, "item 67,"));
        accessPoint.getMainNode().setGrid(host.grid);
        host.tick(60);
        assertTrue(draws(0, 0, "item 13,78 1 ae2:item_storage_cell_1k"));
        // With the access point back but every drive gone, including the Nether one, there is a
        // grid with no drives.
        drives.forEach(drive -> drive.getMainNode().setGrid(null));
        nether.getMainNode().setGrid(null);
        host.tick(100);
        assertTrue(draws(0, 0, "text 14,62 No drives on this network"));
    }

    @Test
    void searchCountsHighlightsAndScrollsToTheFirstHit() {
        var nether = bigGrid();
        // The client's repo offers the item whose name matches the pinyin initials.
        var diamond = new ItemStack(Items.DIAMOND);
        // The characters' pinyin initials are z and s, so typing "zs" must match this stack.
        diamond.set(DataComponents.CUSTOM_NAME, Component.literal("钻石"));
        // Inserted straight into the Nether drive's 4k, so only that cell holds the match.
        nether.getOriginalCellInventory(3).insert(AEItemKey.of(diamond), 9, Actionable.MODULATE, null);
        host.click(20, 45, 0);
        for (char c : "zs".toCharArray()) screen.charTyped(c, 0);
        host.tick(60);
        assertTrue(draws(0, 0, "text 80,43 1 found"));
        // The highlight lands on the Nether cell at 67,242, which is only drawn once the view has
        // scrolled to the first hit.
        assertTrue(draws(0, 0, "fill 67,242 83,258 #3c"));
        // Right click clears the field; a blank query drops count and highlights.
        host.click(20, 45, 1);
        assertFalse(draws(0, 0, "text 80,43"));
        assertFalse(draws(0, 0, "fill 67,242 83,258 #3c"));
    }

    @Test
    void cellActionsMoveCellsAndIgnoreStaleLists() {
        var drive = drive(2, cell(false), cell(true));
        open();
        var inventory = drive.getInternalInventory();
        // Slots are about 18 px apart from x 13: x 20 is slot 0, 40 slot 1, 56 slot 2 and 110 slot
        // 5. This click lifts the 1k onto the cursor.
        host.click(20, 85, 0);
        assertTrue(host.serverMenu().getCarried().is(AEItems.ITEM_CELL_1K));
        host.click(56, 85, 0);
        assertTrue(host.serverMenu().getCarried().isEmpty());
        assertTrue(inventory.getStackInSlot(2).is(AEItems.ITEM_CELL_1K));
        host.client.keyboardHandler.shiftDown = true;
        // A shift-click on slot 1 sends the 4k to the player's inventory, where it lands in slot
        // 1.
        host.click(40, 85, 0);
        host.client.keyboardHandler.shiftDown = false;
        assertTrue(host.player.getInventory().getItem(1).is(AEItems.ITEM_CELL_4K));
        // Right click edits slot 2 in the workbench, and again ends it.
        host.click(56, 85, 1);
        // The fill over slot 2 marks it as the workbench's target.
        assertTrue(draws(0, 0, "fill 48,77 66,78 #ff5ce08a"));
        host.click(56, 85, 1);
        assertNull(host.serverMenu().cellWorkbench().target());
        // A newer list is published but not yet seen: a click on the old one does nothing.
        inventory.setItemDirect(5, cell(true));
        // Eighty ticks let the server send a list that includes the new 4k in slot 5.
        host.tick(80);
        host.client.keyboardHandler.shiftDown = true;
        // These clicks bypass host.click, and the loop ticks only the server, so the client still
        // shows the old list. The shift-click on empty slot 0 pulls the 4k back from the
        // inventory.
        screen.mouseClicked(20, 85, 0);
        for (int i = 0; i < 10; i++) host.server.tick();
        // The click goes out before any client tick, so it still refers to the list without slot
        // 5's cell, and the server ignores it.
        host.click(110, 85, 0);
        host.client.keyboardHandler.shiftDown = false;
        // The empty slot took the 4k back from the inventory; the stale click left slot 5 alone.
        assertTrue(inventory.getStackInSlot(0).is(AEItems.ITEM_CELL_4K) && inventory.getStackInSlot(5).is(AEItems.ITEM_CELL_4K));
        // A slot changed since the list was sent: nothing moves, the list refreshes.
        inventory.setItemDirect(5, cell(false));
        // Slot 5 changed under the list, so instead of picking up the cell the server sends a
        // fresh list, which now shows the 1k.
        host.click(110, 85, 0);
        assertTrue(host.serverMenu().getCarried().isEmpty());
        assertTrue(draws(0, 0, "item 103,78 1 ae2:item_storage_cell_1k"));
    }

    @Test
    void priorityButtonOpensAe2PriorityMenuForTheDrive() {
        var drive = drive(2, cell(false));
        open();
        // The priority button for the first drive's row.
        host.click(183, 66, 0);
        assertInstanceOf(PriorityScreen.class, host.client.screen);
        ((PriorityMenu) host.client.player.containerMenu).setPriority(7);
        host.tick(3);
        assertEquals(7, drive.getPriority());
        // Back reopens the terminal, which shows the new priority.
        host.client.screen.mouseClicked(6, 6, 0);
        host.tick(20);
        assertInstanceOf(MESTScreen.class, host.client.screen);
        assertTrue(draws(183, 66, "tooltip Priority: 7"));
        // A drive that left the grid reads 0 and keeps its priority.
        host.click(183, 66, 0);
        var priority = ((PriorityMenu) host.player.containerMenu).getHost();
        drive.getMainNode().setGrid(null);
        // With the drive off the grid, the host reads 0, and the write of 9 that follows does not
        // reach the drive, which keeps 7.
        assertEquals(0, priority.getPriority());
        priority.setPriority(9);
        assertEquals(7, drive.getPriority());
    }

    @Test
    void malformedPayloadsBecomeSentinelsThatHandlersDrop() {
        var request = TestHost.decode(DriveCellRequestPacket.STREAM_CODEC, varints(1, -5));
        // Container 1 with a negative value decodes to the (-1, -2) sentinel rather than throwing.
        assertEquals(new DriveCellRequestPacket(-1, -2), request);
        // A key count one over MAX_KEYS is refused before any keys are read.
        var search = TestHost.decode(DriveCellSearchPacket.STREAM_CODEC, varints(1, 0, 0, DriveCellSearchPacket.MAX_KEYS + 1));
        assertEquals(new DriveCellSearchPacket(-1, 0, "", List.of()), search);
        // Row index MAX_ROWS is one past the last row, so the whole action becomes the sentinel.
        var action = TestHost.decode(DriveCellActionPacket.STREAM_CODEC, varints(1, 0, DriveCellListPacket.MAX_ROWS, 0));
        assertEquals(new DriveCellActionPacket(-1, -1, -1, null), action);
        // A third value of 256 is out of range, so every field becomes -1.
        var priority = TestHost.decode(DrivePriorityPacket.STREAM_CODEC, varints(1, 0, 256));
        assertEquals(new DrivePriorityPacket(-1, -1, -1), priority);
        // A group count one over MAX_GROUPS marks the list with container id -1.
        var list = TestHost.decode(DriveCellListPacket.STREAM_CODEC, varints(1, 0, 0, 0, 0, DriveCellListPacket.MAX_GROUPS + 1));
        assertEquals(-1, list.containerId());
        // A handler that let a sentinel through would use the (here missing) context.
        DriveCellRequestPacket.handle(request, null);
        DriveCellSearchPacket.handle(search, null);
        DriveCellActionPacket.handle(action, null);
        DrivePriorityPacket.handle(priority, null);
        DriveCellClientBridge.handle(list, null);
    }

    @Test
    void moreThan256DrivesAreTruncatedToAWindowOf256Rows() {
        // 257 drives at x 1 to 257, one more than the 256-row window.
        for (int i = 1; i <= 257; i++) host.addDrive(new BlockPos(i, 64, 0));
        List<DriveCellListPacket> sent = new ArrayList<>();
        // Wraps the client handler so every list packet is recorded and still reaches the screen.
        DriveCellClientBridge.install((packet, context) -> {
            sent.add(packet);
            DriveCellClientHandler.handle(packet, context);
        });
        host.giveTerminal();
        host.openTerminal();
        // The scan spreads over ticks (16 cells a tick, within 2 ms), so wait for the list.
        for (int i = 0; i < 3000 && sent.isEmpty(); i++) host.tick(1);
        var last = sent.get(sent.size() - 1);
        assertTrue(last.truncated());
        assertEquals(256, last.groups().size());
        // 256 drives times 10 slots. The 257th drive's slots are not counted.
        assertEquals(2560, last.totalSlots());
        assertEquals(256, last.rows().size());
    }

    @Test
    void tickBudgetsCountPerPlayerAndTick() {
        var other = host.server.addPlayer("Alex", false);
        // A limit of 2 per player per tick.
        var budgets = new PlayerTickBudgets(2);
        assertTrue(budgets.tryAcquire(host.player) && budgets.tryAcquire(host.player));
        assertFalse(budgets.tryAcquire(host.player));
        // Each player has their own count, so Alex still gets a slot while Steve is spent.
        assertTrue(budgets.tryAcquire(other));
        // A server tick resets the counts.
        host.server.tick();
        assertTrue(budgets.tryAcquire(host.player));
    }
}
