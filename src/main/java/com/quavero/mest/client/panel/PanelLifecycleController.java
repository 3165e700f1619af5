/*
 * Keeps a registry of participants, keyed by identity and kept in attach order, recording each
 * one's visibility, whether its open finished, and which one has keyboard focus. attach opens a
 * participant and sends its first visibility, and setVisible and detach send later changes and the
 * close. Key and character events go only to the focused participant while it is attached and
 * visible. clientTick and close call every participant, gather failures, and rethrow the first
 * with the others suppressed; close runs in reverse attach order.
 */
package com.quavero.mest.client.panel;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

/** Tracks one screen's module-panel participants and closes them once. */
public final class PanelLifecycleController implements AutoCloseable {

    /**
     * Every callback defaults to doing nothing; the input callbacks return whether they consumed
     * the event.
     */
    public interface Participant {
        default void onPanelOpened() {}
        default void onPanelClosed() {}
        default void onPanelVisibilityChanged(boolean visible) {}
        default void onClientTick() {}
        default boolean onPanelKeyPressed(int keyCode, int scanCode, int modifiers) {
            return false;
        }
        default boolean onPanelKeyReleased(int keyCode, int scanCode, int modifiers) {
            return false;
        }
        default boolean onPanelCharTyped(char character, int modifiers) { return false; }
    }

    private static final class Entry {
        private final Participant participant;
        private boolean visible;
        /**
         * Set only after onPanelOpened returns with this entry still registered; until then
         * visibility changes are recorded but not sent.
         */
        private boolean opened;

        private Entry(Participant participant, boolean visible) {
            this.participant = participant;
            this.visible = visible;
        }
    }

    /**
     * Identity keys keep participants that are equal() apart; order keeps attach order for ticks
     * and for the reverse close.
     */
    private final IdentityHashMap<Participant, Entry> entries = new IdentityHashMap<>();
    private final List<Entry> order = new ArrayList<>();
    private Participant focused;
    private boolean closing;

    public void attach(Participant participant, boolean visible) {
        Objects.requireNonNull(participant, "participant");
        if (closing) throw new IllegalStateException("Cannot attach while closing panels");
        // Re-attaching only updates visibility and never opens a participant a second time.
        if (entries.containsKey(participant)) {
            setVisible(participant, visible);
            return;
        }
        var entry = new Entry(participant, visible);
        // The entry is registered before onPanelOpened so the callback can see or detach its own
        // participant.
        entries.put(participant, entry);
        order.add(entry);
        try {
            participant.onPanelOpened();
            // The open callback may have detached this participant.
            if (entries.get(participant) == entry) {
                entry.opened = true;
                participant.onPanelVisibilityChanged(entry.visible);
            }
        } catch (RuntimeException | Error setupFailure) {
            // Detaches only if the callback left this entry in place. A cleanup failure is added
            // to the setup failure, which is then rethrown.
            if (entries.get(participant) == entry) {
                try {
                    detach(participant);
                } catch (RuntimeException | Error cleanupFailure) {
                    suppress(setupFailure, cleanupFailure);
                }
            }
            throw setupFailure;
        }
    }

    public void setVisible(Participant participant, boolean visible) {
        var entry = entries.get(participant);
        if (entry == null || entry.visible == visible) return;
        entry.visible = visible;
        // Hiding the focused participant drops focus.
        if (!visible && focused == participant) clearFocus();
        // Before open completes, changes are only recorded; the single call in attach delivers the
        // final value.
        if (entry.opened) participant.onPanelVisibilityChanged(visible);
    }

    public void detach(Participant participant) {
        var entry = entries.remove(participant);
        if (entry == null) return;
        order.remove(entry);
        if (focused == participant) clearFocus();
        // onPanelClosed runs after removal, so a nested detach from inside it does nothing.
        participant.onPanelClosed();
    }

    public void focusFromMouse(Participant participant) {
        var entry = entries.get(participant);
        // Focus goes only to an attached, visible participant; anything else clears it.
        focused = entry != null && entry.visible ? participant : null;
    }

    public void clearFocus() { focused = null; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        var target = inputTarget();
        return target != null && target.onPanelKeyPressed(keyCode, scanCode, modifiers);
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        var target = inputTarget();
        return target != null && target.onPanelKeyReleased(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char character, int modifiers) {
        var target = inputTarget();
        return target != null && target.onPanelCharTyped(character, modifiers);
    }

    private Participant inputTarget() {
        // With no focus, the lookup finds nothing, so input returns false.
        var entry = entries.get(focused);
        return entry != null && entry.visible ? focused : null;
    }

    /** Runs every ticking participant even if another one reports a callback failure. */
    public void clientTick() {
        Throwable failure = null;
        // The snapshot allows attaches and detaches during callbacks, and the identity check skips
        // entries removed or replaced earlier in this tick.
        for (var entry : List.copyOf(order)) {
            if (entries.get(entry.participant) != entry) continue;
            try {
                entry.participant.onClientTick();
            } catch (RuntimeException | Error next) {
                failure = combine(failure, next);
            }
        }
        rethrow(failure);
    }

    @Override
    public void close() {
        if (closing) return;
        var closingEntries = List.copyOf(order);
        // Clearing the registry before any callbacks runs makes detach and setVisible calls made
        // during closing no-ops.
        entries.clear();
        order.clear();
        clearFocus();
        // While set, attach throws, and a nested close returns at once.
        closing = true;
        Throwable failure = null;
        try {
            for (int i = closingEntries.size() - 1; i >= 0; i--) {
                try {
                    closingEntries.get(i).participant.onPanelClosed();
                } catch (RuntimeException | Error next) {
                    failure = combine(failure, next);
                }
            }
        } finally {
            closing = false;
        }
        rethrow(failure);
    }

    private static Throwable combine(Throwable first, Throwable next) {
        if (first == null) return next;
        suppress(first, next);
        return first;
    }

    private static void suppress(Throwable first, Throwable next) {
        // A throwable cannot suppress itself, so the same failure is never added twice.
        if (first != next) first.addSuppressed(next);
    }

    private static void rethrow(Throwable failure) {
        // A null failure matches neither check and returns normally.
        if (failure instanceof RuntimeException runtime) throw runtime;
        if (failure instanceof Error error) throw error;
    }
}
