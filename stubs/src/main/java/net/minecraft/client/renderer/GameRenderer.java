// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.GameRenderer. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    // The position-colour shader; the plain client loads no shaders, so it stays null.
    private static ShaderInstance positionColorShader;

    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer();

    public Camera m_109153_() {
        return mainCamera;
    }

    public static ShaderInstance m_172811_() {
        return positionColorShader;
    }
}
