// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.Style. Not the real class; only what the mod calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

// Immutable: a colour, the other formats (bold, italic, ...) and a font.
public class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class), null);

    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;
    private final ResourceLocation font;

    private Style(ChatFormatting color, Set<ChatFormatting> formats, ResourceLocation font) {
        this.color = color;
        this.formats = formats;
        this.font = font;
    }

    // withFont
    public Style m_131150_(ResourceLocation font) {
        return new Style(color, formats, font);
    }

    // applyFormat: a colour replaces the colour, RESET clears everything, other formats add up
    public Style m_131140_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return f_131099_;
        }
        if (format.m_126664_()) {
            return new Style(format, formats, font);
        }
        Set<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(formats);
        next.add(format);
        return new Style(color, next, font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && color == s.color && formats.equals(s.formats) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, formats, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : color.name()) + ", formats=" + formats + ", font=" + font + "}";
    }
}
