// Stand-in for DataFixerUpper (serialization): com.mojang.serialization.codecs.RecordCodecBuilder. Not the real class; only what the mod calls.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder<O,F> {
}
