/*
 * Runs one insertion of count items and writes back the leftover: count 64 with 40 inserted leaves
 * 24, while zero or negative results report failure.
 */
package com.quavero.mest.compat;

import java.util.function.IntConsumer;
import java.util.function.LongUnaryOperator;

final class StowTransfer {
    private StowTransfer() {
    }

    static boolean insert(int count, LongUnaryOperator insert, IntConsumer setRemaining) {
        if (count <= 0) return false;
        long inserted = insert.applyAsLong(count);
        if (inserted <= 0L) return false;
        setRemaining.accept(count - (int) Math.min(count, inserted));
        return true;
    }
}
