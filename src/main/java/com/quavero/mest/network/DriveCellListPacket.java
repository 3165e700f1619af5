/*
 * Sends the server's view of a window into the terminal's drive cell list: per-drive groups, up to
 * MAX_ROWS cell rows starting at windowStart, search match indices and an editing index. write()
 * and read() apply the same checks, so an invalid packet throws on the sender and a malformed one
 * becomes a sentinel with container id -1 on the receiver. Rows are addressed by absolute slot
 * index across all groups, laid end to end in group order. validEntries checks each row's drive
 * and slot against that index.
 */
package com.quavero.mest.network;

import com.quavero.mest.MESplicedterminal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record DriveCellListPacket(int containerId, int revision, int windowStart, int totalSlots,
        boolean truncated, List<Group> groups, List<Row> rows,
        int searchId, List<Integer> matches, int editing) implements CustomPacketPayload {
    public static final Type<DriveCellListPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            MESplicedterminal.MODID, "drive_cell_list"));

    /**
     * One drive. Slots must be between 1 and 128, and the sum over all groups must equal
     * totalSlots.
     */
    public record Group(Component name, Component location, Item icon, int slots, int priority,
            boolean editable, boolean powered, long usedBytes, long totalBytes) {}

    /**
     * status lies in 0 to STATUS_COUNT - 1, and the byte and type figures must not be negative.
     */
    public record Row(int drive, int slot, ItemStack stack, int status, long usedBytes, long totalBytes,
            long usedTypes, long totalTypes) {
        public static final int STATUS_COUNT = 5;

        /**
         * Row with status 0 and all figures zero, for which hasCapacity() is false.
         */
        public Row(int drive, int slot, ItemStack stack) {
            this(drive, slot, stack, 0, 0L, 0L, 0L, 0L);
        }

        public boolean hasCapacity() { return totalBytes > 0L; }
    }

    /**
     * Encodes items by their registry entry, so both sides resolve them through the item registry.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Item> ITEM_CODEC = ByteBufCodecs.registry(Registries.ITEM);

    public static final StreamCodec<RegistryFriendlyByteBuf, DriveCellListPacket> STREAM_CODEC =
            StreamCodec.ofMember(DriveCellListPacket::write, DriveCellListPacket::read);

    /**
     * Also the row bound that DriveCellActionPacket checks against.
     */
    public static final int MAX_ROWS = 256;
    public static final int MAX_GROUPS = 256;
    /**
     * Upper bound on the match count, checked in read() before the list is allocated.
     */
    public static final int MAX_MATCHES = 32768;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    private void write(RegistryFriendlyByteBuf buffer) {
        // Applies the same rules as read(), so a bad viewport throws here instead of being sent
        // and then discarded by the receiver.
        if (!validHeader(containerId, revision, windowStart, totalSlots, groups.size(), rows.size())
                || !validEntries(groups, rows, windowStart, totalSlots)
                || !validMatches(searchId, matches, totalSlots)
                || editing < -1 || editing >= totalSlots) {
            throw new IllegalArgumentException("Invalid drive viewport");
        }
        buffer.writeVarInt(containerId);
        buffer.writeVarInt(revision);
        buffer.writeVarInt(windowStart);
        buffer.writeVarInt(totalSlots);
        // truncated is sent as is; no check covers it.
        buffer.writeBoolean(truncated);
        buffer.writeVarInt(groups.size());
        for (var group : groups) {
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buffer, group.name());
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buffer, group.location());
            ITEM_CODEC.encode(buffer, group.icon());
            buffer.writeVarInt(group.slots());
            // Priority is a fixed four-byte int and is not range-checked, so negative values pass;
            // counts use var-ints.
            buffer.writeInt(group.priority());
            buffer.writeBoolean(group.editable());
            buffer.writeBoolean(group.powered());
            buffer.writeVarLong(group.usedBytes());
            buffer.writeVarLong(group.totalBytes());
        }
        buffer.writeVarInt(rows.size());
        for (var row : rows) {
            buffer.writeVarInt(row.drive()); buffer.writeVarInt(row.slot());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, row.stack());
            // Status 0 to 4 fits in one byte. read() reads it signed, and validEntries rejects
            // negatives.
            buffer.writeByte(row.status());
            buffer.writeVarLong(row.usedBytes()); buffer.writeVarLong(row.totalBytes());
            buffer.writeVarLong(row.usedTypes()); buffer.writeVarLong(row.totalTypes());
        }
        buffer.writeVarInt(searchId);
        buffer.writeVarInt(matches.size());
        for (int index : matches) buffer.writeVarInt(index);
        // Shifted by one, so the lowest allowed value, -1, is written as 0.
        buffer.writeVarInt(editing + 1);
    }

    private static DriveCellListPacket read(RegistryFriendlyByteBuf buffer) {
        try {
            int container = buffer.readVarInt(), revision = buffer.readVarInt(), start = buffer.readVarInt();
            int total = buffer.readVarInt();
            boolean truncated = buffer.readBoolean();
            int groupCount = buffer.readVarInt();
            // Checked with zero rows first, so groupCount is bounded by MAX_GROUPS before the
            // group list is sized from it.
            if (!validHeader(container, revision, start, total, groupCount, 0)) {
                throw new IllegalArgumentException("Invalid drive viewport header");
            }
            var parsedGroups = new ArrayList<Group>(groupCount);
            for (int index = 0; index < groupCount; index++) {
                var name = ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buffer);
                var location = ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buffer);
                var icon = ITEM_CODEC.decode(buffer);
                var slots = buffer.readVarInt();
                var priority = buffer.readInt();
                var editable = buffer.readBoolean();
                var powered = buffer.readBoolean();
                var used = buffer.readVarLong();
                var byteCapacity = buffer.readVarLong();
                // The slot range is checked per group here, before the next group is read.
                if (slots < 1 || slots > 128) throw new IllegalArgumentException("Invalid drive group");
                parsedGroups.add(new Group(name, location, icon, slots, priority, editable, powered, used, byteCapacity));
            }
            int rowCount = buffer.readVarInt();
            // Checked again with the real row count, which must not exceed MAX_ROWS or total -
            // start.
            if (!validHeader(container, revision, start, total, groupCount, rowCount)) {
                throw new IllegalArgumentException("Invalid drive row count");
            }
            var parsedRows = new ArrayList<Row>(rowCount);
            for (int index = 0; index < rowCount; index++) {
                var drive = buffer.readVarInt(); var slot = buffer.readVarInt();
                var cell = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
                var status = buffer.readByte();
                var usedBytes = buffer.readVarLong();
                var totalBytes = buffer.readVarLong();
                var usedTypes = buffer.readVarLong();
                var totalTypes = buffer.readVarLong();
                parsedRows.add(new Row(drive, slot, cell, status, usedBytes, totalBytes, usedTypes, totalTypes));
            }
            var parsedSearch = buffer.readVarInt();
            var matchCount = buffer.readVarInt();
            // Bounds matchCount before it is used to size the list.
            if (parsedSearch < 0 || matchCount < 0 || matchCount > total || matchCount > MAX_MATCHES) {
                throw new IllegalArgumentException("Invalid drive search result");
            }
            var parsedMatches = new ArrayList<Integer>(matchCount);
            for (int index = 0; index < matchCount; index++) parsedMatches.add(buffer.readVarInt());
            // Undoes the +1 from write(), so 0 on the wire becomes -1.
            var parsedEditing = buffer.readVarInt() - 1;
            // The remaining checks need the whole packet: row placement, ascending matches, the
            // editing range and no trailing bytes.
            if (!validEntries(parsedGroups, parsedRows, start, total) || !validMatches(parsedSearch, parsedMatches, total)
                    || parsedEditing < -1 || parsedEditing >= total || buffer.isReadable()) {
                throw new IllegalArgumentException("Invalid drive viewport data");
            }
            return new DriveCellListPacket(container, revision, start, total, truncated,
                    List.copyOf(parsedGroups), List.copyOf(parsedRows),
                    parsedSearch, List.copyOf(parsedMatches), parsedEditing);
        } catch (RuntimeException invalid) {
            // Any failure, including a decode error inside a stack or component, ends here. The
            // sentinel's -1 container id makes DriveCellClientBridge ignore it.
            try { buffer.skipBytes(buffer.readableBytes()); } catch (RuntimeException ignored) {}
            return new DriveCellListPacket(-1, 0, 0, 0, false, List.of(), List.of(), 0, List.of(), -1);
        }
    }

    private static boolean validHeader(int container, int revision, int start, int total,
            int groups, int rows) {
        // Beyond signs and caps, rows may not run past the end. For example, start 10 and total 12
        // allow at most 2 rows.
        return container >= 0 && revision >= 0 && start >= 0 && total >= 0 && start <= total
                && groups >= 0 && groups <= MAX_GROUPS
                && rows >= 0 && rows <= MAX_ROWS && rows <= total - start;
    }

    private static boolean validMatches(int searchId, List<Integer> values, int total) {
        // Indices must be strictly ascending and below total. For example, [0, 3, 7] passes for
        // total 8, while [3, 3] or [8] fails.
        if (searchId < 0 || values.size() > total || values.size() > MAX_MATCHES) return false;
        int previous = -1;
        for (var value : values) {
            if (value == null || value <= previous || value >= total) return false;
            previous = value;
        }
        return true;
    }

    private static boolean validEntries(List<Group> groups, List<Row> rows, int start, int total) {
        int slots = 0;
        for (var group : groups) {
            if (group.name() == null || group.location() == null || group.icon() == null
                    || group.slots() < 1 || group.slots() > 128
                    || group.usedBytes() < 0L || group.totalBytes() < 0L) return false;
            slots += group.slots();
        }
        // The groups must cover exactly total slots, and the window must be full: the row count
        // must equal MAX_ROWS or the number of slots from start on, whichever is fewer.
        if (slots != total || rows.size() != Math.min(MAX_ROWS, total - start)) return false;
        int groupIndex = 0, firstSlot = 0;
        for (int index = 0; index < rows.size(); index++) {
            int absolute = start + index;
            // Advances to the group that holds the absolute slot. With groups of 10 and 4 slots
            // and start 8, rows 0 and 1 map to drive 0 slots 8 and 9. Row 2 (absolute 10) moves
            // firstSlot to 10 and maps to drive 1 slot 0.
            while (groupIndex < groups.size() && firstSlot + groups.get(groupIndex).slots() <= absolute) {
                firstSlot += groups.get(groupIndex++).slots();
            }
            var row = rows.get(index);
            // A row past the last group, or one whose drive and slot disagree with its position,
            // fails the whole packet.
            if (groupIndex == groups.size() || row.drive() != groupIndex || row.slot() != absolute - firstSlot
                    || row.stack() == null || row.status() < 0 || row.status() >= Row.STATUS_COUNT
                    || row.usedBytes() < 0L || row.totalBytes() < 0L
                    || row.usedTypes() < 0L || row.totalTypes() < 0L) {
                return false;
            }
        }
        return true;
    }
}
