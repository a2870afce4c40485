// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.Font. Not the real class; only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

// Plain metrics instead of glyph widths: every character is 6 px wide (5 px glyph + 1 px gap,
// the width of most characters of the default font) and a line is 9 px high.
public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int f_92710_ = 9; // lineHeight

    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        int[] chars = {0};
        text.m_13731_((position, style, codePoint) -> {
            chars[0]++;
            return true;
        });
        return chars[0] * CHAR_WIDTH;
    }

    // plainSubstrByWidth: the longest start of the text that fits in maxWidth.
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    // split: word-wraps the text into lines no wider than maxWidth (a word longer than a line is cut).
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        Style style = text instanceof Component component ? component.m_7383_() : Style.f_131099_;
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (m_92895_(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() > 0) {
                lines.add(FormattedCharSequence.m_13714_(line.toString(), style));
                line.setLength(0);
            }
            while (m_92895_(word) > maxWidth && maxWidth >= CHAR_WIDTH) {
                String head = m_92834_(word, maxWidth);
                lines.add(FormattedCharSequence.m_13714_(head, style));
                word = word.substring(head.length());
            }
            line.append(word);
        }
        lines.add(FormattedCharSequence.m_13714_(line.toString(), style));
        return lines;
    }
}
