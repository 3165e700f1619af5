/*
 * Carries a search request (container id, search id, query text and up to 256 AE keys) from client
 * to server. The same valid check guards encoding, decoding and handling, so an oversized query or
 * key list cannot be sent, decodes into a placeholder, and is then ignored. Accepted requests run
 * on the main thread against the player's open terminal menu, gated by its pattern-access check
 * and a per-player budget.
 */
package com.quavero.mest.network;

import appeng.api.stacks.AEKey;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.terminal.MESTMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DriveCellSearchPacket(int containerId, int searchId, String query, List<AEKey> keys)
        implements CustomPacketPayload {
    public static final int MAX_QUERY = 64;
    public static final int MAX_KEYS = 256;
    public static final Type<DriveCellSearchPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(MESplicedterminal.MODID, "drive_cell_search"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DriveCellSearchPacket> STREAM_CODEC =
            StreamCodec.ofMember(DriveCellSearchPacket::write, DriveCellSearchPacket::read);

    /**
     * Shared by every search packet and constructed with 8; it is consulted last in the handler,
     * so a refused acquire silently drops the search.
     */
    private static final PlayerTickBudgets BUDGETS = new PlayerTickBudgets(8);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Ids must be non-negative, the query non-null with at most 64 chars, and the key count 0 to
     * 256 inclusive; for example a count of 257 or a 65-char query fails.
     */
    private static boolean valid(int container, int searchId, String query, int keys) {
        return container >= 0 && searchId >= 0 && query != null
                && query.length() <= MAX_QUERY && keys >= 0 && keys <= MAX_KEYS;
    }

    private void write(RegistryFriendlyByteBuf buf) {
        // Throws on the sending side instead of emitting a payload that read would reject.
        if (!valid(containerId, searchId, query, keys.size())) {
            throw new IllegalArgumentException("Invalid drive search");
        }
        buf.writeVarInt(containerId);
        buf.writeVarInt(searchId);
        buf.writeUtf(query, MAX_QUERY);
        buf.writeVarInt(keys.size());
        for (AEKey key : keys) {
            AEKey.STREAM_CODEC.encode(buf, key);
        }
    }

    private static DriveCellSearchPacket read(RegistryFriendlyByteBuf buf) {
        try {
            int container = buf.readVarInt();
            int searchId = buf.readVarInt();
            String query = buf.readUtf(MAX_QUERY);
            int count = buf.readVarInt();
            // Checked before the list is allocated, so a forged count can never size the ArrayList
            // beyond 256.
            if (!valid(container, searchId, query, count)) {
                throw new IllegalArgumentException("Invalid drive search");
            }
            List<AEKey> keys = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                AEKey key = AEKey.STREAM_CODEC.decode(buf);
                if (key == null) {
                    throw new IllegalArgumentException("Invalid drive search key");
                }
                keys.add(key);
            }
            // Any bytes left after the last key mark the payload as malformed.
            if (buf.isReadable()) {
                throw new IllegalArgumentException("Invalid drive search");
            }
            // List.copyOf yields an unmodifiable list, so the handler receives keys that cannot be
            // altered after decoding.
            return new DriveCellSearchPacket(container, searchId, query, List.copyOf(keys));
        } catch (RuntimeException exception) {
            try {
                buf.skipBytes(buf.readableBytes());
            } catch (RuntimeException ignored) {
            }
            // Invalid container id marks the placeholder; handle() drops it.
            return new DriveCellSearchPacket(-1, 0, "", List.of());
        }
    }

    public static void handle(DriveCellSearchPacket packet, IPayloadContext context) {
        // The placeholder's container id of -1 fails here before any work is queued.
        if (!valid(packet.containerId(), packet.searchId(), packet.query(), packet.keys().size())) {
            return;
        }
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof MESTMenu menu
                    && menu.containerId == packet.containerId()
                    && menu.canUsePatternAccess(player)
                    && BUDGETS.tryAcquire(player)) {
                menu.driveCells().search(player, packet.searchId(), packet.query(), packet.keys());
            }
        });
    }
}
