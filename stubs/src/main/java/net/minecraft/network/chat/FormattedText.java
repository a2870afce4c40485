// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.FormattedText. Not the real class; only what the mod calls.
package net.minecraft.network.chat;

public interface FormattedText {
    // the plain text, without formatting
    String getString();
}
