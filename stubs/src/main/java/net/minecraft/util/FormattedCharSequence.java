// Stand-in for Minecraft 1.20.1: net.minecraft.util.FormattedCharSequence. Not the real class; only what the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    // accept: feeds each code point with its style to the sink, stops when the sink returns false
    boolean m_13731_(FormattedCharSink sink);

    // forward
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.m_6411_(i, style, text.codePointAt(i))) {
                    return false;
                }
            }
            return true;
        };
    }
}
