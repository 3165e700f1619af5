// Stand-in for Mojang's DataFixerUpper, written for this mod.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/** A field of record O with its getter; {@link #create} joins fields into a map-shaped codec. */
public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) {
        Built<O> built = builder.apply(new Instance<>());
        return Codec.of(new Codec.Encoder<>() {
            @Override public <T> T encode(DynamicOps<T> ops, O value) {
                Map<String, T> map = new LinkedHashMap<>();
                for (RecordCodecBuilder<O, ?> field : built.fields) write(field, ops, value, map);
                return ops.createMap(map);
            }
        }, new Codec.Decoder<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    List<Object> values = new ArrayList<>();
                    for (RecordCodecBuilder<O, ?> field : built.fields) {
                        DataResult<?> result = field.field().decode(ops, map);
                        if (!result.isSuccess()) return DataResult.error(() -> result.error().orElseThrow());
                        values.add(result.getOrThrow());
                    }
                    try {
                        return DataResult.success(built.constructor.apply(values));
                    } catch (RuntimeException failure) {
                        return DataResult.error(failure::toString);
                    }
                });
            }
        });
    }

    private static <O, F, T> void write(RecordCodecBuilder<O, F> field, DynamicOps<T> ops, O value, Map<String, T> map) {
        field.field().encode(ops, field.getter().apply(value), map);
    }

    /** The fields and the constructor of a record codec. */
    public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<List<Object>, O> constructor) {}

    public static final class Instance<O> {
        /**
         * Group takes at most three fields here, while DataFixerUpper's Instance accepts up to
         * sixteen.
         */
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(a); }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        public Built<O> apply(Instance<O> instance, Function<A, O> constructor) {
            return new Built<>(List.of(a), values -> constructor.apply((A) values.get(0)));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public Built<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return new Built<>(List.of(a, b), values -> constructor.apply((A) values.get(0), (B) values.get(1)));
        }
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    @SuppressWarnings("unchecked")
    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public Built<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return new Built<>(List.of(a, b, c),
                    values -> constructor.apply((A) values.get(0), (B) values.get(1), (C) values.get(2)));
        }
    }
}
