/*
 * Bindings are compared by reference identity and exact position, so equal but distinct objects
 * never match; because evaluate rejects null parts, matches called with any null argument returns
 * false.
 */
package com.quavero.mest.network;

import java.util.Objects;
import java.util.function.BooleanSupplier;

/**
 * 在一次调用期间为当前线程绑定玩家、Level、菜单与坐标，供远程距离检查匹配。
 *
 * <p>另一 Level、另一菜单实例或另一坐标都不会匹配；调用后立即恢复
 * 外层绑定，避免异常路径留下线程状态。</p>
 */
public final class RemoteMenuDistanceScope {
    private static final ThreadLocal<Binding> ACTIVE = new ThreadLocal<>();

    private RemoteMenuDistanceScope() {
    }

    public static boolean matches(Object player, Object level, Object menu, long pos) {
        Binding binding = ACTIVE.get();
        return binding != null
                && binding.player == player
                && binding.level == level
                && binding.menu == menu
                && binding.pos == pos;
    }

    static boolean evaluate(Object player, Object level, Object menu, long pos,
            BooleanSupplier original) {
        // Saving the outer binding lets calls nest: an inner evaluate shadows the outer one and
        // the finally block restores it, or clears the slot when there was none.
        Binding previous = ACTIVE.get();
        ACTIVE.set(new Binding(Objects.requireNonNull(player), Objects.requireNonNull(level),
                Objects.requireNonNull(menu), pos));
        try {
            return original.getAsBoolean();
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    private record Binding(Object player, Object level, Object menu, long pos) {
    }
}
