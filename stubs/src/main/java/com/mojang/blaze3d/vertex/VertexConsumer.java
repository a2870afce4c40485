// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.vertex.VertexConsumer. Not the real class; only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

// Vertices go nowhere: the plain client draws nothing. Positions are still transformed as asked.
public interface VertexConsumer {
    /**
     * Abstract in Minecraft; this default drops the vertex.
     */
    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default void m_5752_() {
    }
}
