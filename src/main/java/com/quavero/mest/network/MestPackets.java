/*
 * Registers the mod's drive-cell payloads under its own namespace: four client-to-server requests
 * whose handlers call each packet's static handle, and one server-to-client list payload handed to
 * DriveCellClientBridge.
 */
package com.quavero.mest.network;

import com.quavero.mest.MESplicedterminal;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class MestPackets {
    private MestPackets() {
    }

    /**
     * Each registration pairs a TYPE with its STREAM_CODEC, so what the handlers receive is
     * whatever the codec's placeholder-on-error decoding produced.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(MESplicedterminal.MODID);

        r.playToServer(DriveCellRequestPacket.TYPE,
                DriveCellRequestPacket.STREAM_CODEC,
                (packet, context) -> DriveCellRequestPacket.handle(packet, context));
        r.playToServer(DriveCellActionPacket.TYPE,
                DriveCellActionPacket.STREAM_CODEC,
                (packet, context) -> DriveCellActionPacket.handle(packet, context));
        r.playToServer(DrivePriorityPacket.TYPE,
                DrivePriorityPacket.STREAM_CODEC,
                (packet, context) -> DrivePriorityPacket.handle(packet, context));
        r.playToServer(DriveCellSearchPacket.TYPE,
                DriveCellSearchPacket.STREAM_CODEC,
                (packet, context) -> DriveCellSearchPacket.handle(packet, context));
        r.playToClient(DriveCellListPacket.TYPE,
                DriveCellListPacket.STREAM_CODEC,
                DriveCellClientBridge::handle);
    }
}
