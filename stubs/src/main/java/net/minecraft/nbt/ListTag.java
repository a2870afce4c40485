// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.ListTag. Not the real class; only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        list.forEach(t -> copy.list.add(t.m_6426_()));
        return copy;
    }

    // getElementType: 0 when empty
    public int m_7264_() {
        return list.isEmpty() ? TAG_END : list.get(0).m_7060_();
    }

    // getCompound: a new empty tag when the element is missing or not a compound
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    // the real list only takes elements of one tag type
    @Override
    public void add(int index, Tag tag) {
        if (tag.m_7060_() == TAG_END || !list.isEmpty() && m_7264_() != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + m_7264_());
        }
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
