// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.systems.RenderSystem. Not the real class; only what the mod calls.
package com.mojang.blaze3d.systems;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

// No GL here: the render state is only remembered, so callers can read back what they set.
public class RenderSystem {
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final Matrix3f INVERSE_VIEW_ROTATION = new Matrix3f();

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }

    public static Matrix3f getInverseViewRotationMatrix() {
        return INVERSE_VIEW_ROTATION;
    }
}
