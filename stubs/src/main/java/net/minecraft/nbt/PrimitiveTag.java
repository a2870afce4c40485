// Stand-in for Minecraft 1.20.1: the primitive tags of net.minecraft.nbt (ByteTag, IntTag, StringTag, IntArrayTag, ...), folded
// into one class that holds the tag id and the plain Java value.
package net.minecraft.nbt;

import java.util.Arrays;

public final class PrimitiveTag implements Tag {
    private final byte id;
    private final Object value;

    PrimitiveTag(byte id, Object value) {
        this.id = id;
        this.value = value instanceof int[] a ? a.clone() : value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return new PrimitiveTag(id, value);
    }

    Object value() {
        return value;
    }

    Number number() {
        return value instanceof Number n ? n : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveTag t && t.id == id
                && (value instanceof int[] a ? t.value instanceof int[] b && Arrays.equals(a, b) : value.equals(t.value));
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode();
    }

    @Override
    public String toString() {
        return switch (id) {
            case 1 -> value + "b";
            case 2 -> value + "s";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            // This always uses double quotes, while the game picks single quotes when the first
            // quote inside the text is a double one.
            case 8 -> "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            case 11 -> "[I;" + String.join(",", Arrays.stream((int[]) value).mapToObj(String::valueOf).toList()) + "]";
            default -> String.valueOf(value);
        };
    }
}
