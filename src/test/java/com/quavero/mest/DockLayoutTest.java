/*
 * Checks the dock workspace. The first test covers default panel places, toggling, typing into a
 * field, resizing by dragging a corner, and that the drive-cell inserter stops once the screen
 * closes. The second test sets up presets.json in the config directory and covers switching
 * presets, saving on change, importing from the clipboard or a share slot, backup and restore. It
 * also checks that over-large input is refused and leaves the presets file unchanged. Toolbar
 * buttons sit along y 5, and panels are found by their background fill lines.
 */
package com.quavero.mest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEItems;

import com.quavero.mest.client.dock.workspace.BoundedLayoutInput;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class DockLayoutTest {
    private final TestHost host = new TestHost();

    @Test
    void dockShowsTicksTypesResizesAndClosesPanels() {
        host.addDrive(new BlockPos(2, 64, 0));
        host.giveTerminal();
        var screen = host.openTerminal();
        var drawn = host.render(0, 0);
        // Module order and default places: the drive docked left, the workbench floating after it.
        int drivePanel = drawn.indexOf("fill 4,24 222,266 #ffc6c6c6");
        // indexOf compares draw order: the drive panel's fill must come before the workbench's.
        assertTrue(drivePanel >= 0 && drivePanel < drawn.indexOf("fill 226,24 402,196 #ffc6c6c6"));
        screen.mouseClicked(23, 5, 0);
        assertFalse(host.render(0, 0).contains("fill 226,24 402,196 #ffc6c6c6"));

        screen.mouseClicked(15, 45, 0);
        for (char c : "diax".toCharArray()) screen.charTyped(c, 0);
        // Key code 259 is GLFW's backspace, which removes the typed x and leaves "dia".
        screen.keyPressed(259, 0, 0);
        assertTrue(host.render(0, 0).contains("field 11,42 dia"));

        // Pressing at the drive panel's bottom-right corner, dragging and releasing resizes it.
        // The recorded fill then shows the new bounds.
        screen.mouseClicked(221, 265, 0);
        screen.mouseDragged(9, 29, 0, 0, 0);
        screen.mouseReleased(9, 29, 0);
        assertTrue(host.render(0, 0).contains("fill 4,24 119,102 #ffc6c6c6"));

        var cells = host.serverMenu().driveCells();
        // insertCells returns how many cells it placed: one while the terminal is open.
        assertEquals(1, cells.insertCells(host.player, new ItemStack(AEItems.ITEM_CELL_4K)));
        host.client.setScreen(null);
        host.tick(1);
        // The same menu object refuses after the screen closes and a tick passes, so a held
        // reference cannot add cells.
        assertEquals(0, cells.insertCells(host.player, new ItemStack(AEItems.ITEM_CELL_4K)));
    }

    private static String drive(int left) {
        // Layout JSON with only the drive panel: x from the argument, y 30, 300 wide, 100 high.
        return "{\"panels\":{\"drive\":{\"visible\":true,\"x\":" + left + ",\"y\":30,\"width\":300,\"height\":100}}}";
    }

    private void at(int left) {
        // Matches the fill for the layout built by drive(left). For example, left 50 gives "fill
        // 50,30 350,130".
        assertTrue(host.render(0, 0).contains("fill " + left + ",30 " + (left + 300) + ",130 #ffc6c6c6"));
    }

    @Test
    void presetsSwitchShareBackUpAndRefuseOversizedInput() throws IOException {
        // Preset 1 stays empty, so the other test sees the default places in either order.
        Path dir = FMLPaths.CONFIGDIR.get().resolve("mesplicedterminal");
        Path presets = dir.resolve("presets.json");
        Path share = dir.resolve("share");
        Files.createDirectories(dir);
        // Two presets: an empty one at index 0 and "Wide" at index 1, whose drive panel sits at x
        // 50.
        Files.writeString(presets, "{\"presets\":[{\"panels\":{}},{\"name\":\"Wide\",\"layout\":" + drive(50) + "}]}");
        host.giveTerminal();
        var screen = host.openTerminal();
        assertTrue(host.render(0, 0).contains("fill 4,24 222,266 #ffc6c6c6"));
        screen.mouseClicked(61, 5, 0); // preset 2
        at(50);
        screen.mouseClicked(23, 5, 0);
        // Toggling the workbench saves the current layout to the file right away, with the drive
        // at 50 and the workbench hidden.
        assertTrue(Files.readString(presets).contains("50,\"y\":30,\"width\":300,\"height\":100},\"cell_workbench\":{\"visible\":false"));
        // Nothing shared yet: import reads the clipboard.
        host.client.keyboardHandler.setClipboard("{\"presets\":[{\"panels\":{}},{\"layout\":" + drive(70) + "}]}");
        // The import button, here reading preset 2's layout, x 70, from the clipboard.
        screen.mouseClicked(139, 5, 0);
        at(70);
        screen.mouseClicked(97, 5, 0); // export
        screen.mouseClicked(181, 5, 0); // backup
        // Preset 2 is active, so its share folder is slot2. The test writes an x 60 layout there.
        Files.writeString(share.resolve("slot2/layout.json"), drive(60));
        // Once a share file exists, import reads it instead of the clipboard.
        screen.mouseClicked(139, 5, 0);
        at(60);
        assertTrue(Files.readString(presets).contains("\"x\":60"));
        // Restore brings back the backup taken at x 70, undoing the import of x 60.
        screen.mouseClicked(223, 5, 0); // restore
        at(70);
        String before = Files.readString(presets);
        // One byte over the cap, so the input bound trips before any parsing.
        Files.writeString(share.resolve("slot1/layout.json"), " ".repeat(BoundedLayoutInput.MAX_LAYOUT_BYTES + 1));
        screen.mouseClicked(139, 5, 0);
        assertTrue(host.render(0, 0).contains("text 4,258 Layout not loaded: layout input exceeds byte limit 4194304"));
        // The refused import left presets.json exactly as it was.
        assertEquals(before, Files.readString(presets));
    }
}
