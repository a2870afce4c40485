// Stand-in for Minecraft 1.20.1: net.minecraft.client.MouseHandler. Not the real class; only the game's flow of a mouse button over a screen.
package net.minecraft.client;

import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

// The mouse over the open screen: Forge's pre event first (a mod may cancel it), then the screen's own handler.
public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Host side: a button pressed at GUI coordinates (onPress, action press).
    public void press(double mouseX, double mouseY, int button) {
        if (minecraft.f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(minecraft.f_91080_, mouseX, mouseY, button))) {
            minecraft.f_91080_.m_6375_(mouseX, mouseY, button);
        }
    }

    // Host side: the button released (onPress, action release).
    public void release(double mouseX, double mouseY, int button) {
        if (minecraft.f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(minecraft.f_91080_, mouseX, mouseY, button))) {
            minecraft.f_91080_.m_6348_(mouseX, mouseY, button);
        }
    }
}
