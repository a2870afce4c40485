// Stand-in for Minecraft 1.20.1: net.minecraft.client.Camera. Not the real class; only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// The view point: the host (or GameRenderer) places it at an entity's eyes.
public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot;
    private float yRot;

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    // Host-side: first-person camera at the entity's eyes, looking where it looks.
    public void setup(Entity entity, float partialTick) {
        this.position = entity.m_20299_(partialTick);
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
    }
}
