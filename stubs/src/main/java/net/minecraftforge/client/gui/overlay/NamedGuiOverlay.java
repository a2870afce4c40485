// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.gui.overlay.NamedGuiOverlay. Not the real class; only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

// A HUD overlay by id (the plain client draws none).
public record NamedGuiOverlay(ResourceLocation id) {
}
