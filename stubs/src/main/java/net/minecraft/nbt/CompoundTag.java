// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.CompoundTag. Not the real class; only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept, so m_128431_ and toString list keys in the order they were put. The
     * game keeps tags in a hash map and its text form sorts the keys, so the same tag can print
     * differently here.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    // getAllKeys / get
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    // put
    public Tag m_128365_(String key, Tag value) {
        if (value == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new PrimitiveTag((byte) 3, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new PrimitiveTag((byte) 4, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new PrimitiveTag((byte) 5, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new PrimitiveTag((byte) 6, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new PrimitiveTag((byte) 8, value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new PrimitiveTag((byte) 1, (byte) (value ? 1 : 0)));
    }

    // putUUID: stored as an int array of four, as the game does
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new PrimitiveTag((byte) 11, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    // hasUUID
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof PrimitiveTag t && t.value() instanceof int[] a && a.length == 4;
    }

    public UUID m_128342_(String key) {
        // A value that is not an int array fails here as length 0, while the game rejects it with
        // a message naming the wrong tag type.
        int[] a = tags.get(key) instanceof PrimitiveTag t && t.value() instanceof int[] v ? v : new int[0];
        if (a.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        }
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    // contains
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // contains(key, type); 99 matches any number
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        int id = tag == null ? TAG_END : tag.m_7060_();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    private Number number(String key) {
        return tags.get(key) instanceof PrimitiveTag t && t.number() != null ? t.number() : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof PrimitiveTag t && t.m_7060_() == 8 ? (String) t.value() : "";
    }

    // getCompound: a new empty tag (not stored) when missing
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // getList(key, elementType): a new empty list when missing or of another element type
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    // merge: compounds merge deeply, everything else is replaced by a copy
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(e.getKey(), e.getValue().m_6426_());
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Quoted keys always use double quotes here, while the game switches to single quotes when
        // the first quote inside the key is a double one.
        StringBuilder sb = new StringBuilder("{");
        // keys that are not plain words are quoted, as the game's SNBT does, so TagParser reads them back
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : "\"" + k.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
                .append(':').append(v));
        return sb.append('}').toString();
    }
}
