// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.GuiGraphics. Not the real class; only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Draws nothing. It keeps a real pose stack and the GUI size; text calls return where the text ends.
public class GuiGraphics {
    private final List<Object> drawRecord = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final int guiWidth;
    private final int guiHeight;

    // Host-side: graphics for a GUI of the given size.
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
    }

    // Host-side: what was asked to be drawn (textures blitted, strings, item stacks), in order.
    public List<Object> drawn() {
        return drawRecord;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280182_() {
        return guiWidth;
    }

    public int m_280206_() {
        return guiHeight;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }

    // drawString variants: return the x where the text ends, as the real ones do.
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawRecord.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.m_92852_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return x + font.m_92724_(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawRecord.add(texture);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_285795_(RenderType type, int minX, int minY, int maxX, int maxY, int z, int color) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        drawRecord.add(stack);
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
    }
}
