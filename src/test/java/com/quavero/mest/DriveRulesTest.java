package com.quavero.mest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavero.mest.client.DriveCellClientHandler;
import com.quavero.mest.network.DriveCellActionPacket;
import com.quavero.mest.network.DriveCellClientBridge;
import com.quavero.mest.network.DriveCellListPacket;
import com.quavero.mest.network.DriveCellRequestPacket;
import com.quavero.mest.network.DriveCellSearchPacket;
import com.quavero.mest.network.DrivePriorityPacket;
import com.quavero.mest.network.PlayerTickBudgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The rules the drive view rests on: malformed payloads, large grids, per-player budgets. */
class DriveRulesTest {
    /** Writes the varints plus one trailing byte, which the codec must read too. */
    private static Consumer<RegistryFriendlyByteBuf> varints(int... values) {
        return buffer -> {
            for (int value : values) buffer.writeVarInt(value);
            buffer.writeByte(7);
        };
    }

    @Test
    void malformedPayloadsBecomeSentinelsThatHandlersDrop() {
        TestHost.load("ae2wtlib");
        var request = TestHost.decode(DriveCellRequestPacket.STREAM_CODEC, varints(1, -5));
        assertEquals(new DriveCellRequestPacket(-1, -2), request);
        var search = TestHost.decode(DriveCellSearchPacket.STREAM_CODEC, varints(1, 0, 0, DriveCellSearchPacket.MAX_KEYS + 1));
        assertEquals(new DriveCellSearchPacket(-1, 0, "", List.of()), search);
        var action = TestHost.decode(DriveCellActionPacket.STREAM_CODEC, varints(1, 0, DriveCellListPacket.MAX_ROWS, 0));
        assertEquals(new DriveCellActionPacket(-1, -1, -1, null), action);
        var priority = TestHost.decode(DrivePriorityPacket.STREAM_CODEC, varints(1, 0, 256));
        assertEquals(new DrivePriorityPacket(-1, -1, -1), priority);
        var list = TestHost.decode(DriveCellListPacket.STREAM_CODEC, varints(1, 0, 0, 0, 0, DriveCellListPacket.MAX_GROUPS + 1));
        assertEquals(-1, list.containerId());
        // A handler that let a sentinel through would use the (here missing) context.
        DriveCellRequestPacket.handle(request, null);
        DriveCellSearchPacket.handle(search, null);
        DriveCellActionPacket.handle(action, null);
        DrivePriorityPacket.handle(priority, null);
        DriveCellClientBridge.handle(list, null);
    }

    @Test
    void moreThan256DrivesAreTruncatedToAWindowOf256Rows() {
        TestHost host = new TestHost();
        for (int i = 1; i <= 257; i++) host.addDrive(new BlockPos(i, 64, 0));
        List<DriveCellListPacket> sent = new ArrayList<>();
        DriveCellClientBridge.install((packet, context) -> {
            sent.add(packet);
            DriveCellClientHandler.handle(packet, context);
        });
        host.giveTerminal();
        host.openTerminal();
        // The scan spreads over ticks (16 cells a tick, within 2 ms), so wait for the list.
        for (int i = 0; i < 3000 && sent.isEmpty(); i++) host.tick(1);
        var last = sent.get(sent.size() - 1);
        assertTrue(last.truncated());
        assertEquals(256, last.groups().size());
        assertEquals(2560, last.totalSlots());
        assertEquals(256, last.rows().size());
    }

    @Test
    void tickBudgetsCountPerPlayerAndTick() {
        TestHost host = new TestHost();
        var other = host.server.addPlayer("Alex", false);
        var budgets = new PlayerTickBudgets(2);
        assertTrue(budgets.tryAcquire(host.player) && budgets.tryAcquire(host.player));
        assertFalse(budgets.tryAcquire(host.player));
        assertTrue(budgets.tryAcquire(other));
        host.server.tick();
        assertTrue(budgets.tryAcquire(host.player));
    }
}
