/*
 * Asks the server to open the priority view for one drive, identified by index, at a given
 * revision of the terminal's drive data. Encoding throws on invalid fields, decoding turns
 * malformed or trailing input into an all -1 placeholder, and handle filters that out before
 * queuing work that checks the open menu, pattern access and a per-player budget.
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

public record DrivePriorityPacket(int containerId, int revision, int drive) implements CustomPacketPayload {
    public static final Type<DrivePriorityPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(MESplicedterminal.MODID, "drive_priority"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DrivePriorityPacket> STREAM_CODEC =
            StreamCodec.ofMember(DrivePriorityPacket::write, DrivePriorityPacket::read);

    /**
     * Its own instance, distinct from the one in the search packet, constructed with 8; a refused
     * acquire drops the request.
     */
    private static final PlayerTickBudgets BUDGETS = new PlayerTickBudgets(8);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The drive index must lie in 0 to DriveCellListPacket.MAX_GROUPS - 1, tying it to the group
     * limit of the list payload sent to clients; an index equal to MAX_GROUPS fails, as does any
     * negative revision.
     */
    private static boolean valid(int container, int revision, int drive) {
        return container >= 0 && revision >= 0 && drive >= 0 && drive < DriveCellListPacket.MAX_GROUPS;
    }

    private void write(RegistryFriendlyByteBuf buf) {
        if (!valid(containerId, revision, drive)) {
            throw new IllegalArgumentException("Invalid drive priority action");
        }
        buf.writeVarInt(containerId);
        buf.writeVarInt(revision);
        buf.writeVarInt(drive);
    }

    private static DrivePriorityPacket read(RegistryFriendlyByteBuf buf) {
        try {
            int container = buf.readVarInt();
            int revision = buf.readVarInt();
            int drive = buf.readVarInt();
            if (!valid(container, revision, drive) || buf.isReadable()) {
                throw new IllegalArgumentException("Invalid drive priority action");
            }
            return new DrivePriorityPacket(container, revision, drive);
        } catch (RuntimeException exception) {
            try {
                buf.skipBytes(buf.readableBytes());
            } catch (RuntimeException ignored) {
            }
            // Every field is -1, so valid fails on all counts and handle drops the packet before
            // queuing anything.
            return new DrivePriorityPacket(-1, -1, -1);
        }
    }

    public static void handle(DrivePriorityPacket packet, IPayloadContext context) {
        if (!valid(packet.containerId(), packet.revision(), packet.drive())) {
            return;
        }
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof MESTMenu menu
                    && menu.containerId == packet.containerId()
                    && menu.canUsePatternAccess(player)
                    && BUDGETS.tryAcquire(player)) {
                // The revision is passed through unchanged; the menu and budget checks above have
                // already passed by this point.
                menu.driveCells().openPriority(player, packet.revision(), packet.drive());
            }
        });
    }
}
