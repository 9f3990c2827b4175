// Stand-in: small replacement for DataFixerUpper's Codec (JSON via gson).
package com.mojang.serialization;

import com.google.gson.*;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Errors are thrown as JsonParseException here, whereas DataFixerUpper returns them in a
 * DataResult, and JSON is used directly instead of DynamicOps.
 */
public interface Codec<A> {
    JsonElement encode(A value);

    A parse(JsonElement json);

    Codec<Boolean> BOOL = of(JsonPrimitive::new, j -> prim(j, JsonPrimitive::isBoolean).getAsBoolean());
    Codec<Integer> INT = of(JsonPrimitive::new, j -> prim(j, JsonPrimitive::isNumber).getAsInt());
    Codec<String> STRING = of(JsonPrimitive::new, j -> prim(j, JsonPrimitive::isString).getAsString());

    default MapCodec<A> fieldOf(String name) {
        MapCodec<Optional<A>> m = optionalFieldOf(name);
        return new MapCodec<>(o -> m.decode(o).orElseThrow(() -> new JsonParseException("Missing field " + name)),
                (v, o) -> o.add(name, encode(v)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>(o -> Optional.ofNullable(o.get(name)).filter(j -> !j.isJsonNull()).map(this::parse),
                (v, o) -> v.ifPresent(x -> o.add(name, encode(x))));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> m = optionalFieldOf(name);
        // DataFixerUpper leaves the field out when the value equals the default, but this always
        // writes it.
        return new MapCodec<>(o -> m.decode(o).orElse(defaultValue), (v, o) -> o.add(name, encode(v)));
    }

    default Codec<List<A>> listOf() {
        return of(l -> l.stream().map(this::encode).collect(JsonArray::new, JsonArray::add, JsonArray::addAll),
                j -> j instanceof JsonArray a ? a.asList().stream().map(this::parse).toList() : fail(j));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), j -> to.apply(parse(j)));
    }

    static <T> Codec<T> withAlternative(Codec<T> primary, Codec<? extends T> alternative) {
        return of(primary::encode, j -> {
            try {
                return primary.parse(j);
            } catch (JsonParseException e) {
                return alternative.parse(j);
            }
        });
    }

    private static <A> Codec<A> of(Function<A, JsonElement> enc, Function<JsonElement, A> dec) {
        return new Codec<>() {
            public JsonElement encode(A value) {
                return enc.apply(value);
            }

            public A parse(JsonElement json) {
                return dec.apply(json);
            }
        };
    }

    private static JsonPrimitive prim(JsonElement j, Predicate<JsonPrimitive> ok) {
        return j instanceof JsonPrimitive p && ok.test(p) ? p : fail(j);
    }

    private static <T> T fail(JsonElement j) {
        throw new JsonParseException("Unexpected JSON: " + j);
    }
}
