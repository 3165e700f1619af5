/*
 * With ExtendedAE loaded, checks that PatternAccessChrome draws with ExtendedAE's icon names and
 * that its highlight button passes on the provider's position, face, dimension and duration.
 */
package com.quavero.mest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.glodblock.github.extendedae.client.button.HighlightButtonSmall;
import com.glodblock.github.extendedae.client.button.HighlightButtonSmall.Highlight;
import com.quavero.mest.client.panel.PatternAccessChrome;
import com.quavero.mest.network.PatternProviderLoc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 14 with ExtendedAE loaded. */
class ExtendedAeChromeTest {
    @Test
    void extendedAeChromeHighlightsProvidersByDistance() {
        TestHost.load("ae2wtlib", "extendedae");
        var host = new TestHost();
        var chrome = PatternAccessChrome.create();
        // Order as in TestHost.icons: three backgrounds, then four search icons.
        assertEquals("TERMINAL_BUTTON_HOVER TERMINAL_BUTTON_FOCUS TERMINAL_BUTTON SEARCH_IO SEARCH_INPUT SEARCH_OUTPUT SEARCH_OUTPUT",
                TestHost.icons(chrome));
        var highlight = chrome.createHighlight();
        // The player stands at (0.5, 64.5, 0.5). The block centre at (3.5, 68.5, 0.5) is sqrt(9 +
        // 16) = 5 away, and that 5.0 is the value recorded.
        host.client.player.setPos(0.5, 64.5, 0.5);
        BlockPos pos = new BlockPos(3, 68, 0);
        highlight.setTarget(new PatternProviderLoc(pos, Direction.NORTH, Level.OVERWORLD));
        highlight.button().onPress();
        assertEquals(new Highlight(pos, Direction.NORTH, Level.OVERWORLD, 5.0), HighlightButtonSmall.lastHighlight);
        // Pressing the button also sends the player exactly one chat message.
        assertEquals(1, host.client.player.messages().size());
        highlight.setTarget(new PatternProviderLoc(pos, Direction.UP, Level.NETHER));
        highlight.button().onPress();
        // In another dimension the distance can't be measured, and the value becomes 1.0.
        assertEquals(new Highlight(pos, Direction.UP, Level.NETHER, 1.0), HighlightButtonSmall.lastHighlight);
        highlight.setTarget(null);
        // With no target the button is hidden.
        assertFalse(highlight.button().visible);
    }
}
