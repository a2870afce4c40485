// Stand-in for Minecraft 1.20.1: net.minecraft.network.FriendlyByteBuf. Not the real class; only what the mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// Wraps a netty ByteBuf (the real class extends ByteBuf); only the reads and writes the mod uses.
// Item stacks and compound tags travel as their tag's text form, read back with TagParser.
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    // readVarInt: 7 bits a byte, high bit set while more follow
    public int m_130242_() {
        return (int) readVar(5);
    }

    public long m_130258_() {
        return readVar(10);
    }

    private long readVar(int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) {
                // Longs also fail with this message here, while the game's long reader says
                // VarLong too big.
                throw new IllegalStateException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130130_(int value) {
        return writeVar(value & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf m_130103_(long value) {
        return writeVar(value);
    }

    private FriendlyByteBuf writeVar(long value) {
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    // writeUtf: UTF-8 bytes after their varint length
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // The game throws netty's EncoderException and also rejects text over three UTF-8 bytes
        // per allowed character, while this stub checks only the character count.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // The game allows three bytes per character here and throws DecoderException, while this
        // stub allows four.
        if (length > maxLength * 4 || length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
        }
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130072_(id.toString(), Short.MAX_VALUE);
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(Short.MAX_VALUE));
    }

    // writeEnum / readEnum: by ordinal
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    // writeNbt: a presence flag, then the tag's text form
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // A null tag is one false byte and a present one is text, while the game writes binary
        // NBT, with end tag id 0 for null.
        writeBoolean(tag != null);
        if (tag != null) {
            m_130072_(tag.toString(), Integer.MAX_VALUE / 4);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) {
            return null;
        }
        String text = m_130136_(Integer.MAX_VALUE / 4);
        try {
            return TagParser.m_129359_(text);
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad NBT in buffer: " + text, e);
        }
    }

    // writeItem: empty stacks as no tag, others as their saved tag
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        return m_130079_(stack.m_41619_() ? null : stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() {
        CompoundTag tag = m_130260_();
        return tag == null ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
    }
}
