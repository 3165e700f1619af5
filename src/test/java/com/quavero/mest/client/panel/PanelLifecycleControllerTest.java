/*
 * Checks the order of callbacks a panel lifecycle controller sends to its participants. Each test
 * panel writes one log line for every callback, and each test compares the whole log with one
 * expected list. The first test covers one open per participant, visibility changes, character
 * input that reaches only a panel that is focused and visible, a tick that keeps going after one
 * panel fails, and a close that runs in reverse order and does nothing the second time. The second
 * test covers failures, and calls made back into the controller from inside callbacks.
 */
package com.quavero.mest.client.panel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PanelLifecycleControllerTest {
    private final PanelLifecycleController lifecycle = new PanelLifecycleController();
    /**
     * Shared by every test panel, so the order of its entries is the order in which the controller
     * made its calls.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * A participant that logs each callback under its name. Open, tick and close also run the
     * replaceable hook 'on', which lets a test throw or call back into the controller during those
     * callbacks.
     */
    private class Panel implements PanelLifecycleController.Participant {
        final String name;
        Runnable on = () -> {};

        Panel(String name) { this.name = name; }

        public void onPanelOpened() { event(" open"); }

        public void onPanelVisibilityChanged(boolean visible) { log.add(name + " " + visible); }

        public void onClientTick() { event(" tick"); }

        /**
         * List.add always returns true, so a panel that gets the character always reports it as
         * handled; a false from charTyped means no panel got it.
         */
        public boolean onPanelCharTyped(char character, int modifiers) { return log.add(name + " " + character); }

        public void onPanelClosed() { event(" close"); }

        void event(String what) {
            log.add(name + what);
            on.run();
        }
    }

    @Test
    void panelsOpenOnceGetInputOnlyFocusedAndVisibleAndCloseInReverse() {
        Panel a = new Panel("a");
        Panel b = new Panel("b");
        lifecycle.attach(a, true);
        lifecycle.attach(b, false);
        // Attaching a panel a second time sends no second open and only changes its visibility,
        // which is logged as "a false".
        lifecycle.attach(a, false);
        lifecycle.focusFromMouse(b);
        // b has mouse focus but is hidden, so 'x' is dropped and nothing is logged.
        assertFalse(lifecycle.charTyped('x', 0));
        lifecycle.setVisible(b, true);
        lifecycle.focusFromMouse(b);
        assertTrue(lifecycle.charTyped('y', 0));
        lifecycle.setVisible(b, false);
        lifecycle.setVisible(b, true);
        // Hiding b took its focus away, so after it is shown again 'z' reaches nobody until it is
        // focused once more.
        assertFalse(lifecycle.charTyped('z', 0));
        RuntimeException failure = new RuntimeException();
        a.on = () -> {
            throw failure;
        };
        // The tick rethrows a's exception, but the log shows that b still got its tick after a
        // failed.
        assertSame(failure, assertThrows(RuntimeException.class, lifecycle::clientTick));
        a.on = () -> {};
        lifecycle.close();
        // A second close adds nothing to the log.
        lifecycle.close();
        assertEquals(List.of("a open", "a true", "b open", "b false", "a false", "b true", "b y", "b false", "b true",
                "a tick", "b tick", "b close", "a close"), log);
    }

    @Test
    void failuresAndCallsFromInsideCallbacks() {
        Panel broken = new Panel("broken");
        Panel late = new Panel("late");
        Panel a = new Panel("a");
        Panel b = new Panel("b");
        RuntimeException failure = new IllegalStateException();
        broken.on = () -> {
            throw failure;
        };
        // A failure in the open callback closes that panel ("broken close") and then reaches the
        // caller as the same exception.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> lifecycle.attach(broken, true)));
        // A visibility change made during late's own open callback is the one that holds: the log
        // shows "late false" and never "late true".
        late.on = () -> lifecycle.setVisible(late, false);
        lifecycle.attach(late, true);
        late.on = () -> lifecycle.detach(a);
        lifecycle.attach(a, true);
        lifecycle.attach(b, true);
        // During late's tick a is detached ("a close"), so a gets no tick of its own; b is still
        // ticked.
        lifecycle.clientTick();
        RuntimeException second = new RuntimeException();
        b.on = () -> {
            // Attaching a panel from inside a close callback is refused with
            // IllegalStateException.
            assertThrows(IllegalStateException.class, () -> lifecycle.attach(a, true));
            lifecycle.detach(late);
            throw second;
        };
        late.on = () -> {
            throw failure;
        };
        Throwable thrown = assertThrows(RuntimeException.class, lifecycle::close);
        assertSame(second, thrown);
        // close rethrows the exception from b's callback, and late's later failure while closing
        // is attached to it as suppressed.
        assertArrayEquals(new Throwable[] {failure}, thrown.getSuppressed());
        assertEquals(List.of("broken open", "broken close", "late open", "late false", "a open", "a true", "b open",
                "b true", "late tick", "a close", "b tick", "b close", "late close"), log);
    }
}
