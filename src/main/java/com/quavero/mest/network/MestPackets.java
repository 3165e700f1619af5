package com.quavero.mest.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Static registration holder; it cannot be instantiated.
 */
public final class MestPackets {
    private MestPackets() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every TYPE below uses this same namespace in its ResourceLocation; a payload registered
        // here under another namespace would not match.
        PayloadRegistrar r = event.registrar("mesplicedterminal");

        // Server-bound half of the provider list exchange; the client-bound half is
        // PatternProviderListPacket itself, registered further down.
        r.playToServer(PatternProviderListPacket.Request.TYPE,
                PatternProviderListPacket.Request.STREAM_CODEC,
                (packet, context) -> PatternProviderListPacket.Request.handle(packet, context));

        r.playToServer(PatternProviderActionPacket.TYPE,
                PatternProviderActionPacket.STREAM_CODEC,
                (packet, context) -> PatternProviderActionPacket.handle(packet, context));

        // Drive cell payloads: request, action, priority and search go to the server;
        // DriveCellListPacket is the reply to the client.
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
        // Client-bound handlers are routed through bridge classes instead of a handle method on
        // the packet.
        r.playToClient(DriveCellListPacket.TYPE,
                DriveCellListPacket.STREAM_CODEC,
                DriveCellClientBridge::handle);

        // 客户端 -> 服务端。
        r.playToServer(PatternCacheActionPacket.TYPE,
                PatternCacheActionPacket.STREAM_CODEC,
                (packet, context) -> PatternCacheActionPacket.handle(packet, context));

        // 客户端 -> 服务端。
        r.playToServer(MestPickBlockPacket.TYPE,
                MestPickBlockPacket.STREAM_CODEC,
                (packet, context) -> MestPickBlockPacket.handle(packet, context));

        // Client to server.
        r.playToServer(ToolkitBarTogglePacket.TYPE,
                ToolkitBarTogglePacket.STREAM_CODEC,
                (packet, context) -> ToolkitBarTogglePacket.handle(packet, context));

        // 客户端 -> 服务端。
        r.playToServer(ToolkitQuickMovePacket.TYPE,
                ToolkitQuickMovePacket.STREAM_CODEC,
                (packet, context) -> ToolkitQuickMovePacket.handle(packet, context));

        // 客户端 -> 服务端。
        r.playToServer(ToolkitBarSelectPacket.TYPE,
                ToolkitBarSelectPacket.STREAM_CODEC,
                (packet, context) -> ToolkitBarSelectPacket.handle(packet, context));

        // 客户端 -> 服务端。
        r.playToServer(ToolkitBarDropPacket.TYPE,
                ToolkitBarDropPacket.STREAM_CODEC,
                (packet, context) -> ToolkitBarDropPacket.handle(packet, context));

        // 客户端 -> 服务端。
        r.playToServer(ToolkitMemorySlotPacket.TYPE,
                ToolkitMemorySlotPacket.STREAM_CODEC,
                (packet, context) -> ToolkitMemorySlotPacket.handle(packet, context));

        // 服务端 -> 客户端。
        r.playToClient(ToolkitBarSyncPacket.TYPE,
                ToolkitBarSyncPacket.STREAM_CODEC,
                (packet, context) -> ToolkitBarSyncPacket.handle(packet, context));

        // Reply to the nested Request registered at the top.
        r.playToClient(PatternProviderListPacket.TYPE,
                PatternProviderListPacket.STREAM_CODEC,
                PatternProviderClientBridge::handle);

        // Server to client.
        r.playToClient(ProviderPickerListPacket.TYPE,
                ProviderPickerListPacket.STREAM_CODEC,
                ProviderPickerClientBridge::handle);

        // 服务端 -> 客户端。
        r.playToClient(MestRestockAmountPacket.TYPE,
                MestRestockAmountPacket.STREAM_CODEC,
                (packet, context) -> MestRestockAmountPacket.handle(packet, context));
    }
}
