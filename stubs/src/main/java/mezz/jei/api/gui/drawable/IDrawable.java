// Stand-in for JEI API: mezz.jei.api.gui.drawable.IDrawable. Not the real class; only what the mod calls.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
