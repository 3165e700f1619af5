/*
 * Routes drive list packets to a handler set through install(). It skips packets with a negative
 * container id, which is the sentinel DriveCellListPacket.read returns on bad input.
 */
package com.quavero.mest.network;

import java.util.Objects;

import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Forwards viewport packets to the installed client handler; does nothing until one is installed. */
public final class DriveCellClientBridge {
    /**
     * Volatile, so an install on one thread is seen by the thread that handles packets.
     */
    private static volatile IPayloadHandler<DriveCellListPacket> handler = (packet, context) -> {};

    private DriveCellClientBridge() {}

    public static void install(IPayloadHandler<DriveCellListPacket> clientHandler) {
        handler = Objects.requireNonNull(clientHandler);
    }

    public static void handle(DriveCellListPacket packet, IPayloadContext context) {
        if (packet.containerId() >= 0) handler.handle(packet, context);
    }
}
