package com.quavero.mest.client.dock.workspace;

import java.io.IOException;

/** A layout input that is malformed or over its bounds. */
public class DockLayoutFormatException extends IOException {
    public DockLayoutFormatException(String message) {
        super(message);
    }

    public DockLayoutFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
