/*
 * Carries a container id and window start from client to server, decoding defensively so malformed
 * input becomes a placeholder rather than an exception. handle rejects bad values on the network
 * thread and, on the main thread, forwards the window start to the drive-cell view of the player's
 * open terminal menu only when that menu's id matches.
 */
package com.quavero.mest.network;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.terminal.MESTMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DriveCellRequestPacket(int containerId, int windowStart) implements CustomPacketPayload {
    public static final Type<DriveCellRequestPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(MESplicedterminal.MODID, "drive_cell_request"));

    public static final StreamCodec<ByteBuf, DriveCellRequestPacket> STREAM_CODEC = StreamCodec.ofMember(
            DriveCellRequestPacket::write,
            DriveCellRequestPacket::read);

    private void write(ByteBuf buf) {
        ByteBufCodecs.VAR_INT.encode(buf, containerId);
        ByteBufCodecs.VAR_INT.encode(buf, windowStart);
    }

    private static DriveCellRequestPacket read(ByteBuf buf) {
        try {
            int container = ByteBufCodecs.VAR_INT.decode(buf);
            int start = ByteBufCodecs.VAR_INT.decode(buf);
            // A window start of -1 is accepted while anything lower fails; leftover bytes after
            // the two varints also count as malformed, so only a payload of exactly two varints
            // decodes.
            if (container < 0 || start < -1 || buf.isReadable()) {
                throw new IllegalArgumentException("Invalid drive request");
            }
            return new DriveCellRequestPacket(container, start);
        } catch (RuntimeException exception) {
            try {
                // Drains whatever remains so the buffer ends fully read; the inner catch keeps a
                // failure here from escaping read.
                buf.skipBytes(buf.readableBytes());
            } catch (RuntimeException ignored) {
            }
            // 无效的容器与窗口值作为占位，handle 会直接丢弃。
            return new DriveCellRequestPacket(-1, -2);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DriveCellRequestPacket packet, IPayloadContext context) {
        if (packet.containerId() < 0 || packet.windowStart() < -1) {
            return;
        }
        // The menu checks run inside the queued task, so they see the player's menu at execution
        // time; a packet aimed at a closed or replaced menu fails the id comparison and is
        // dropped.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof MESTMenu menu
                    && menu.containerId == packet.containerId()
                    && menu.canUseTerminal(player)) {
                menu.driveCells().request(player, packet.windowStart());
            }
        });
    }
}
