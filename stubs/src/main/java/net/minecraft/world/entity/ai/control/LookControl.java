// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.control.LookControl. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private boolean hasWanted;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity target, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = target.m_20185_();
        this.wantedY = target.m_20188_();
        this.wantedZ = target.m_20189_();
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.hasWanted = true;
    }

    // Turns the head toward the wanted point within the allowed speed, then forgets it.
    public void m_8128_() {
        // Without a wanted point the head stays put here, unlike Minecraft, which turns it back
        // toward the body yaw; this stub also never limits head yaw relative to the body.
        if (!hasWanted) {
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        float wantedYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float wantedPitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0D / Math.PI));
        mob.f_20885_ = rotateTowards(mob.f_20885_, wantedYaw, yMaxRotSpeed);
        mob.m_146926_(rotateTowards(mob.m_146909_(), wantedPitch, xMaxRotAngle));
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float delta = Mth.m_14177_(to - from);
        return from + Math.max(-maxDelta, Math.min(maxDelta, delta));
    }
}
