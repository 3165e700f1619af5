package com.quavero.mest.api.client;

import org.jetbrains.annotations.Nullable;

/**
 * Called once per context. A null result adds no button for that cell.
 */
@FunctionalInterface
public interface CellWorkbenchButtonFactory {
    /** Returns a button, or null when it does not apply to the cell. */
    @Nullable
    CellWorkbenchButton create(CellWorkbenchButtonContext context);
}
