// Stand-in for DataFixerUpper (serialization): com.mojang.serialization.MapCodec. Not the real class; only what the mod calls.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

// One named field of a JSON object, decoded with its codec.
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    public MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public A decode(JsonObject record) {
        if (!record.has(name)) {
            throw new JsonParseException("No key " + name + " in " + record);
        }
        return codec.decode(record.get(name));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
