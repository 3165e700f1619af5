/*
 * Limits how many times per game tick each player may pass tryAcquire; one instance is kept for
 * each kind of packet.
 */
package com.quavero.mest.network;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Caps how many packets of one kind each player gets handled per server tick. */
public final class PlayerTickBudgets {
    private final int perTick;
    // Weak keys, so a player who leaves does not stay referenced here.
    private final Map<Player, long[]> used = new WeakHashMap<>();

    public PlayerTickBudgets(int perTick) {
        this.perTick = perTick;
    }

    public boolean tryAcquire(Player player) {
        long tick = player.level().getGameTime();
        // {tick, count}: a new tick starts a fresh count.
        long[] state = used.computeIfAbsent(player, p -> new long[] {tick, 0});
        // The first call in a new game tick restarts the count at zero for that player.
        if (state[0] != tick) {
            state[0] = tick;
            state[1] = 0;
        }
        // With perTick 3, the first three calls in one tick return true and the fourth returns
        // false. With perTick 0 or less, every call returns false.
        if (state[1] >= perTick) return false;
        state[1]++;
        return true;
    }
}
