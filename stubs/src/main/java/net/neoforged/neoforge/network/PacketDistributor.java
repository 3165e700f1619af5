// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Sends a payload through its registered codec to the other side's registered handler. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        var player = Minecraft.getInstance().player;
        if (player == null || player.connection == null) throw new IllegalStateException("Not connected");
        deliver(player.connection, payload, true);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection != null) deliver(player.connection, payload, false);
    }

    /**
     * Encodes and then decodes the payload in one in-memory buffer and calls the registered
     * handler at once on the calling thread, unlike NeoForge, which writes it to the connection
     * for the other side to decode.
     */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Connection connection, T payload, boolean toServer) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.registrations().get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        var codec = (StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec();
        Player receiver = toServer ? connection.serverPlayer() : connection.clientPlayer();
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess(), ConnectionType.NEOFORGE);
        try {
            codec.encode(buf, payload);
            T received = codec.decode(buf);
            registration.handler().handle(received, new IPayloadContext() {
                @Override public Player player() { return receiver; }

                @Override public void enqueueWork(Runnable work) {
                    if (toServer) connection.toServer(work);
                    else connection.toClient(work);
                }
            });
        } finally {
            buf.release();
        }
    }
}
