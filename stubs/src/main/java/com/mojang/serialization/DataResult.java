// Stand-in for Mojang's DataFixerUpper, written for this mod.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

/** A value, or the message of why there is none. */
public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(java.util.function.Supplier<String> message) {
        // Unlike DataFixerUpper, the message supplier is called at once and no partial result is
        // kept.
        return new DataResult<>(null, message.get());
    }

    public boolean isSuccess() { return message == null; }

    public Optional<R> result() { return Optional.ofNullable(isSuccess() ? value : null); }

    public Optional<String> error() { return Optional.ofNullable(message); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return isSuccess() ? success(function.apply(value)) : new DataResult<>(null, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return isSuccess() ? function.apply(value) : new DataResult<>(null, message);
    }

    public R getOrThrow() {
        if (!isSuccess()) throw new IllegalStateException(message);
        return value;
    }
}
