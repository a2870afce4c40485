// Stand-in for DataFixerUpper (serialization): com.mojang.serialization.Codec. Not the real class; only what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

// Small replacement: a codec decodes straight from JSON (DFU goes through DynamicOps and DataResult); no encoding.
@FunctionalInterface
public interface Codec<A> {
    // throws com.google.gson.JsonParseException (or a subclass) when the input does not fit
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
