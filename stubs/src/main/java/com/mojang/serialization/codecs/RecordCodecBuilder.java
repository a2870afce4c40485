// Stand-in for DataFixerUpper (serialization): com.mojang.serialization.codecs.RecordCodecBuilder. Not the real class; only what the mod calls.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

// Small replacement: a builder reads one value F of a record O from a JSON object.
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder) {
        this.decoder = decoder;
    }

    // the getter serves encoding, which the stand-in does not do
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return json -> {
            if (json == null || !json.isJsonObject()) {
                throw new JsonParseException("Not a JSON object: " + json);
            }
            return record.decoder.apply(json.getAsJsonObject());
        };
    }

    // marker for the record kind, as in DFU
    public static final class Mu<O> {
    }

    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <A> RecordCodecBuilder<O, O> map(Function<? super A, ? extends O> function, RecordCodecBuilder<?, A> field) {
            return new RecordCodecBuilder<>(json -> function.apply(field.decoder.apply(json)));
        }
    }
}
