package com.quavero.mest.client.dock.model;

/** What the dock uses for a module with no saved layout: hidden at first, in a floating window, against the right edge, against the bottom edge. */
public record ModuleDefaults(boolean hidden, boolean floating, boolean alignRight, boolean alignBottom) {
}
