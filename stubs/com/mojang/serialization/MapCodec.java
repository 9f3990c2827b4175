// Stand-in: small replacement for DataFixerUpper's MapCodec (one field of a JSON object).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Works on a gson object directly, without DataFixerUpper's DynamicOps or DataResult.
 */
public final class MapCodec<A> {
    private final Function<JsonObject, A> dec;
    private final BiConsumer<A, JsonObject> enc;

    MapCodec(Function<JsonObject, A> dec, BiConsumer<A, JsonObject> enc) {
        this.dec = dec;
        this.enc = enc;
    }

    public A decode(JsonObject obj) {
        return dec.apply(obj);
    }

    public void encode(A value, JsonObject obj) {
        enc.accept(value, obj);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
