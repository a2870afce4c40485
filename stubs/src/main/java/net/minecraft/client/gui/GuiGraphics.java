// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.GuiGraphics. Not the real class; only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import com.mojang.datafixers.util.Either;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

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

    // renderTooltip(stack): the stack's tooltip lines (as the client's player sees them) with its image second, as
    // Forge gathers them; RenderTooltipEvent.GatherComponents may change them; what is left is recorded.
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        stack.m_41651_(Minecraft.m_91087_().f_91074_, new TooltipFlag() { }).forEach(line -> elements.add(Either.left(line)));
        stack.m_150921_().ifPresent(image -> elements.add(Math.min(1, elements.size()), Either.right(image)));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        elements.forEach(element -> drawRecord.add(element.right().map(image -> (Object) image)
                .orElseGet(() -> element.left().orElseThrow().getString())));
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
    }
}
