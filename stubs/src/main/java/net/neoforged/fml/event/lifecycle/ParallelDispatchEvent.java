// Stand-in for NeoForge, written for this mod.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** A setup event whose enqueued work runs on the main thread once every listener has run. */
public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * NeoForge returns a CompletableFuture here; this stub returns nothing.
     */
    public void enqueueWork(Runnable task) { work.add(task); }

    /** Runs the enqueued work in order. */
    public void runEnqueued() { work.forEach(Runnable::run); }
}
