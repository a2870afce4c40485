// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RenderGuiOverlayEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;

public class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
    private final GuiGraphics guiGraphics;
    private final NamedGuiOverlay overlay;

    /**
     * partialTick is dropped, unlike Forge's event, which keeps it and offers getPartialTick along
     * with the window.
     */
    protected RenderGuiOverlayEvent(GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
        this.guiGraphics = guiGraphics;
        this.overlay = overlay;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public NamedGuiOverlay getOverlay() {
        return overlay;
    }

    public static class Pre extends net.minecraftforge.client.event.RenderGuiOverlayEvent {
        public Pre(GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
            super(guiGraphics, partialTick, overlay);
        }
    }

    public static class Post extends net.minecraftforge.client.event.RenderGuiOverlayEvent {
        public Post(GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
            super(guiGraphics, partialTick, overlay);
        }
    }
}
