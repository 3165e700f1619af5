// Stand-in for Mojang's DataFixerUpper, written for this mod.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    /**
     * BOOL is stored as the number 1 or 0 and reads any non-zero number as true, while
     * DataFixerUpper's BOOL uses the format's own boolean values.
     */
    Codec<Boolean> BOOL = INT.xmap(value -> value != 0, value -> value ? 1 : 0);
    Codec<String> STRING = of(DynamicOps::createString, DynamicOps::getStringValue);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    interface Encoder<A> { <T> T encode(DynamicOps<T> ops, A value); }

    interface Decoder<A> { <T> DataResult<A> decode(DynamicOps<T> ops, T input); }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                try {
                    return DataResult.success(encoder.encode(ops, value));
                } catch (RuntimeException failure) {
                    return DataResult.error(failure::getMessage);
                }
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
        };
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return of(DynamicOps::createNumeric, new Decoder<>() {
            @Override public <T> DataResult<N> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        });
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max, "Value outside range [" + min + ", " + max + "]");
    }

    /**
     * This validate takes a predicate and a message, while DataFixerUpper's validate takes a
     * function that returns a DataResult.
     */
    default Codec<A> validate(java.util.function.Predicate<A> check, String message) {
        Codec<A> self = this;
        return of(new Encoder<>() {
            @Override public <T> T encode(DynamicOps<T> ops, A value) {
                if (!check.test(value)) throw new IllegalArgumentException(message + ": " + value);
                return self.encodeStart(ops, value).getOrThrow();
            }
        }, new Decoder<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(value -> check.test(value)
                        ? DataResult.success(value) : DataResult.error(() -> message + ": " + value));
            }
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(new Encoder<>() {
            @Override public <T> T encode(DynamicOps<T> ops, S value) {
                return self.encodeStart(ops, from.apply(value)).getOrThrow();
            }
        }, new Decoder<>() {
            @Override public <T> DataResult<S> decode(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).map(to);
            }
        });
    }

    default Codec<List<A>> listOf() { return sizeLimitedListOf(Integer.MAX_VALUE); }

    default Codec<List<A>> sizeLimitedListOf(int maxSize) {
        Codec<A> self = this;
        return of(new Encoder<>() {
            @Override public <T> T encode(DynamicOps<T> ops, List<A> values) {
                if (values.size() > maxSize) throw new IllegalArgumentException("List too long: " + values.size());
                List<T> encoded = new ArrayList<>();
                for (A value : values) encoded.add(self.encodeStart(ops, value).getOrThrow());
                return ops.createList(encoded);
            }
        }, new Decoder<>() {
            @Override public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    if (items.size() > maxSize) return DataResult.error(() -> "List too long: " + items.size() + " > " + maxSize);
                    List<A> decoded = new ArrayList<>();
                    for (T item : items) {
                        DataResult<A> result = self.parse(ops, item);
                        if (!result.isSuccess()) return DataResult.error(() -> result.error().orElseThrow());
                        decoded.add(result.getOrThrow());
                    }
                    return DataResult.success(decoded);
                });
            }
        });
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, defaultValue); }
}
