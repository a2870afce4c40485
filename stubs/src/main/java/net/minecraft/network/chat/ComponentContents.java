// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.ComponentContents. Not the real class; only what the mod calls.
package net.minecraft.network.chat;

// Stand-in: the real contents visit their text; here each kind gives its plain text.
public interface ComponentContents {
    String text();
}
