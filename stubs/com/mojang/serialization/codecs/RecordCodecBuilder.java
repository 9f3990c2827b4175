// Stand-in: small replacement for DataFixerUpper's RecordCodecBuilder (JSON objects via gson).
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> dec;
    private final BiConsumer<O, JsonObject> enc;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this(codec::decode, (o, j) -> codec.encode(getter.apply(o), j));
    }

    private RecordCodecBuilder(Function<JsonObject, F> dec, BiConsumer<O, JsonObject> enc) {
        this.dec = dec;
        this.enc = enc;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        return new Codec<>() {
            public JsonElement encode(O value) {
                JsonObject j = new JsonObject();
                b.enc.accept(value, j);
                return j;
            }

            public O parse(JsonElement json) {
                if (json instanceof JsonObject j) {
                    return b.dec.apply(j);
                }
                throw new JsonParseException("Not a JSON object: " + json);
            }
        };
    }

    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> build(Function<JsonObject, O> dec, RecordCodecBuilder<O, ?>... fields) {
        return new RecordCodecBuilder<>(dec, (o, j) -> {
            for (RecordCodecBuilder<O, ?> f : fields) {
                f.enc.accept(o, j);
            }
        });
    }

    /**
     * Only groups of three, five or seven fields exist here, whereas DataFixerUpper's Instance
     * accepts any count from one to sixteen.
     */
    public static final class Instance<O> {
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                               RecordCodecBuilder<O, C> c) {
            // Fields are decoded in order, and the first one that fails throws at once, whereas
            // DataFixerUpper reports decoding failure through a DataResult.
            return (i, f) -> build(j -> f.apply(a.dec.apply(j), b.dec.apply(j), c.dec.apply(j)), a, b, c);
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return (i, f) -> build(j -> f.apply(a.dec.apply(j), b.dec.apply(j), c.dec.apply(j), d.dec.apply(j),
                    e.dec.apply(j)), a, b, c, d, e);
        }

        public <A, B, C, D, E, G, H> P7<O, A, B, C, D, E, G, H> group(RecordCodecBuilder<O, A> a,
                RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h) {
            return (i, f) -> build(j -> f.apply(a.dec.apply(j), b.dec.apply(j), c.dec.apply(j), d.dec.apply(j),
                    e.dec.apply(j), g.dec.apply(j), h.dec.apply(j)), a, b, c, d, e, g, h);
        }
    }

    public interface P3<O, A, B, C> {
        RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> ctor);
    }

    public interface P5<O, A, B, C, D, E> {
        RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> ctor);
    }

    public interface P7<O, A, B, C, D, E, G, H> {
        RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<A, B, C, D, E, G, H, O> ctor);
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    public interface Function7<A, B, C, D, E, G, H, R> {
        R apply(A a, B b, C c, D d, E e, G g, H h);
    }
}
