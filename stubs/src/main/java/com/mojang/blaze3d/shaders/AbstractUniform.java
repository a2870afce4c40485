// Stand-in for Minecraft 1.20.1 (Mojang's own code): com.mojang.blaze3d.shaders.AbstractUniform. Not the real class; only what the mod calls.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

// A shader uniform that keeps the last values set on it (nothing is uploaded).
public class AbstractUniform {
    private final float[] values;

    public AbstractUniform() {
        this(new float[16]);
    }

    // Host-side: a declared uniform starting at the program's values.
    public AbstractUniform(float[] values) {
        this.values = values;
    }

    /**
     * These setters store their values; Minecraft's AbstractUniform setters do nothing.
     */
    public void m_5985_(float x) {
        values[0] = x;
    }

    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    public void m_5889_(float x, float y, float z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public void m_5679_(Matrix4f matrix) {
        matrix.get(values);
    }

    // Host-side: the values last set (a matrix in column-major order).
    public float[] getValues() {
        return values.clone();
    }
}
