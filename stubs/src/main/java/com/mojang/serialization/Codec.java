// Stand-in for DataFixerUpper (serialization): com.mojang.serialization.Codec. Not the real class; only what the mod calls.
package com.mojang.serialization;

public interface Codec<A> {
}
