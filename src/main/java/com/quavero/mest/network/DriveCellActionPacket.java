/*
 * Carries a client request to act on one row of the terminal's drive cell list. read() checks
 * ranges and turns any malformed payload into a sentinel with negative fields and a null action,
 * which handle() drops. Valid packets are queued, and run only if the player's open menu matches
 * the container id, passes canUsePatternAccess and gets a slot from BUDGETS.
 */
package com.quavero.mest.network;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.terminal.MESTMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DriveCellActionPacket(int containerId, int revision, int row, Action action) implements CustomPacketPayload {
    public static final Type<DriveCellActionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            MESplicedterminal.MODID, "drive_cell_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DriveCellActionPacket> STREAM_CODEC =
            StreamCodec.ofMember(DriveCellActionPacket::write, DriveCellActionPacket::read);

    /**
     * Cached once, so read() can map the byte back to a constant without building a new array for
     * each packet.
     */
    private static final Action[] ACTIONS = Action.values();
    /**
     * Shared by all players; handle() acts only when tryAcquire succeeds for that player.
     */
    private static final PlayerTickBudgets BUDGETS = new PlayerTickBudgets(8);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(containerId);
        buffer.writeVarInt(revision);
        buffer.writeVarInt(row);
        buffer.writeByte(action.ordinal());
    }

    private static DriveCellActionPacket read(RegistryFriendlyByteBuf buffer) {
        try {
            int container = buffer.readVarInt(), revision = buffer.readVarInt(), row = buffer.readVarInt();
            int action = buffer.readUnsignedByte();
            // The row must fall under the list packet's row limit, the action must be a known
            // ordinal, and no bytes may be left over.
            if (container < 0 || revision < 0 || row < 0 || row >= DriveCellListPacket.MAX_ROWS
                    || action >= ACTIONS.length || buffer.isReadable()) {
                throw new IllegalArgumentException("Invalid drive action");
            }
            return new DriveCellActionPacket(container, revision, row, ACTIONS[action]);
        } catch (RuntimeException invalid) {
            // Drains the rest of the buffer after a failed read. A second failure while draining
            // is ignored, so the sentinel is still returned.
            try { buffer.skipBytes(buffer.readableBytes()); } catch (RuntimeException ignored) {}
            return new DriveCellActionPacket(-1, -1, -1, null);
        }
    }

    public static void handle(DriveCellActionPacket packet, IPayloadContext context) {
        // Rejects the sentinel before any work is queued.
        if (packet.action() == null || packet.containerId() < 0 || packet.revision() < 0
                || packet.row() < 0 || packet.row() >= DriveCellListPacket.MAX_ROWS) return;
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof MESTMenu menu
                    && menu.containerId == packet.containerId()
                    && menu.canUsePatternAccess(player)
                    && BUDGETS.tryAcquire(player)) {
                menu.driveCells().act(player, packet.revision(), packet.row(), packet.action());
            }
        });
    }

    /**
     * The order is part of the wire format, because the ordinal is sent; reordering changes which
     * action a given byte selects.
     */
    public enum Action { CURSOR, QUICK_MOVE, EDIT }
}
