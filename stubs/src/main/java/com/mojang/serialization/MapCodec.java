// Stand-in for Mojang's DataFixerUpper, written for this mod.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** One named field of a record codec; a default makes the field optional. */
public record MapCodec<A>(String name, Codec<A> codec, A defaultValue) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public <T> void encode(DynamicOps<T> ops, A value, Map<String, T> into) {
        if (value != null && !value.equals(defaultValue)) into.put(name, codec.encodeStart(ops, value).getOrThrow());
    }

    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> from) {
        T input = from.get(name);
        if (input == null) {
            return defaultValue != null ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name);
        }
        return codec.parse(ops, input);
    }
}
