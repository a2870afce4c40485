// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.TagParser. Not the real class; only what the mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

// A small SNBT reader: compounds, lists, int arrays, quoted and bare strings, numbers with the b/s/L/f/d suffixes.
public class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DEC = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?");
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    // parseTag
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        parser.skip();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean peek(char c) {
        skip();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!peek('}')) {
            String key = string();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.m_128365_(key, value());
            if (!peek(',')) {
                break;
            }
            pos++;
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        if (peek('{')) {
            return compound();
        }
        if (peek('[')) {
            return list();
        }
        boolean quoted = peek('"') || peek('\'');
        String s = string();
        if (quoted) {
            return new PrimitiveTag((byte) 8, s);
        }
        return bare(s);
    }

    private Tag bare(String s) {
        String lower = s.toLowerCase();
        char suffix = lower.isEmpty() ? ' ' : lower.charAt(lower.length() - 1);
        String body = s.substring(0, Math.max(0, s.length() - 1));
        try {
            if (suffix == 'b' && INT.matcher(body).matches()) return new PrimitiveTag((byte) 1, Byte.parseByte(body));
            if (suffix == 's' && INT.matcher(body).matches()) return new PrimitiveTag((byte) 2, Short.parseShort(body));
            if (suffix == 'l' && INT.matcher(body).matches()) return new PrimitiveTag((byte) 4, Long.parseLong(body));
            if (suffix == 'f' && DEC.matcher(body).matches()) return new PrimitiveTag((byte) 5, Float.parseFloat(body));
            if (suffix == 'd' && DEC.matcher(body).matches()) return new PrimitiveTag((byte) 6, Double.parseDouble(body));
            if (INT.matcher(s).matches()) return new PrimitiveTag((byte) 3, Integer.parseInt(s));
            // DEC needs no dot, so bare 007 or 1e5 become the doubles 7.0 and 100000.0 here, while
            // the game keeps them as strings.
            if (DEC.matcher(s).matches()) return new PrimitiveTag((byte) 6, Double.parseDouble(s));
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string, as the game does
        }
        if (lower.equals("true") || lower.equals("false")) {
            return new PrimitiveTag((byte) 1, (byte) (lower.equals("true") ? 1 : 0));
        }
        return new PrimitiveTag((byte) 8, s);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        // Only I; arrays are read here; the game also reads B; byte and L; long arrays, which fail
        // to parse in this stub.
        if (text.startsWith("I;", pos)) {
            pos += 2;
            List<Integer> ints = new ArrayList<>();
            while (!peek(']')) {
                if (!(value() instanceof PrimitiveTag t) || t.m_7060_() != 3) {
                    throw error("Expected an int in the int array");
                }
                ints.add((Integer) t.value());
                if (!peek(',')) {
                    break;
                }
                pos++;
            }
            expect(']');
            return new PrimitiveTag((byte) 11, ints.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        while (!peek(']')) {
            try {
                list.add(value());
            } catch (UnsupportedOperationException e) {
                throw error("Mixed tag types in list");
            }
            if (!peek(',')) {
                break;
            }
            pos++;
        }
        expect(']');
        return list;
    }

    private String string() throws CommandSyntaxException {
        skip();
        if (pos >= text.length()) {
            throw error("Unexpected end");
        }
        char q = text.charAt(pos);
        StringBuilder sb = new StringBuilder();
        if (q == '"' || q == '\'') {
            pos++;
            while (pos < text.length() && text.charAt(pos) != q) {
                char c = text.charAt(pos++);
                // Any escaped character is kept as it is, so \n reads as n, while the game's
                // reader fails on escapes other than the quote or a backslash.
                if (c == '\\' && pos < text.length()) {
                    c = text.charAt(pos++);
                }
                sb.append(c);
            }
            expect(q);
            return sb.toString();
        }
        // isLetterOrDigit also admits non-ASCII letters and digits, while the game's bare strings
        // take only ASCII letters, digits and _-.+.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) {
            sb.append(text.charAt(pos++));
        }
        return sb.toString();
    }
}
