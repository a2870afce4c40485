// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.screens.recipebook.RecipeBookComponent. Not the real class; only what the mod calls.
package net.minecraft.client.gui.screens.recipebook;

// Only whether the recipe book panel is open.
public class RecipeBookComponent {
    private boolean visible;

    public boolean m_100385_() {
        return visible;
    }

    // Host-side: open or close the panel.
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
