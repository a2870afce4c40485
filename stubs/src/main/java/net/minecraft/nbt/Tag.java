// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.Tag. Not the real class; only what the mod and the other stand-ins call.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_END = 0;

    // getId: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array
    byte m_7060_();

    // copy
    Tag m_6426_();
}
