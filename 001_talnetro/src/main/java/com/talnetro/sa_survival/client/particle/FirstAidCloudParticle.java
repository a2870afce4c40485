/*
 * A client-side soft cloud particle and its provider. The constructor keeps part of the spawn
 * velocity and picks a random lifetime, size range, channel values, peak alpha and roll rate. Each
 * tick then fades alpha in and out, grows the size along a smoothstep curve, advances roll and
 * adds a little random drift. The Provider hands every particle the same SpriteSet it was built
 * with.
 */
package com.talnetro.sa_survival.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

public final class FirstAidCloudParticle extends TextureSheetParticle {

    /**
     * Passed to m_108339_ in the constructor and again on every tick.
     */
    private final SpriteSet sprites;
    /**
     * Per-particle size endpoints and peak alpha are drawn once here; the tick and m_5902_
     * interpolate between them.
     */
    private final float startSize;
    private final float endSize;
    private final float peakAlpha;
    private final float rollSpeed;

    private FirstAidCloudParticle(
            ClientLevel level,
            double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed,
            SpriteSet sprites) {

        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;

        this.f_107219_ = false;
        this.f_172258_ = 0.920F;
        this.f_107226_ = -0.001F;

        // Keep only part of the initial velocity, with a slight upward lift.
        this.f_107215_ = xSpeed * 0.32D;
        this.f_107216_ = ySpeed * 0.22D + 0.0025D;
        this.f_107217_ = zSpeed * 0.32D;

        // f_107225_ is the divisor of the life fraction in the tick, so it sets how long the fade
        // and growth take.
        this.f_107225_ = 32 + this.f_107223_.m_188503_(19);

        // Starts small, then grows into a larger puff.
        this.startSize = 0.10F + this.f_107223_.m_188501_() * 0.08F;
        this.endSize = 0.58F + this.f_107223_.m_188501_() * 0.34F;
        this.f_107663_ = startSize;

        this.f_107227_ = 0.22F + this.f_107223_.m_188501_() * 0.10F;
        this.f_107228_ = 0.88F + this.f_107223_.m_188501_() * 0.10F;
        this.f_107229_ = 0.72F + this.f_107223_.m_188501_() * 0.16F;
        this.peakAlpha = 0.28F + this.f_107223_.m_188501_() * 0.14F;
        // Starts at zero; the tick raises it along the fade-in curve.
        this.f_107230_ = 0.0F;

        // Both roll fields start at the same random angle, up to one full turn in radians.
        this.f_107204_ = this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855F;
        this.rollSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.018F;

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        float life = (float) this.f_107224_ / (float) this.f_107225_;
        // Alpha rises over the first 16% of life, holds at peakAlpha until 34%, then falls to
        // zero. At life 0.08 it is peakAlpha × 0.5, and at 0.67 it is peakAlpha × 0.5 again.
        float inAlpha = smoothStep(Math.min(1.0F, life / 0.16F));
        float outAlpha = 1.0F - smoothStep(Math.max(0.0F, (life - 0.34F) / 0.66F));
        this.f_107230_ = peakAlpha * inAlpha * outAlpha;

        // Smoothstep growth instead of a linear pop-up.
        this.f_107663_ = startSize + (endSize - startSize) * smoothStep(life);

        // The old roll is saved before advancing, so the two fields stay one rollSpeed apart.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += rollSpeed;

        // Small random drift per particle.
        this.f_107215_ += (this.f_107223_.m_188500_() - 0.5D) * 0.0014D;
        this.f_107216_ += this.f_107223_.m_188500_() * 0.00045D;
        this.f_107217_ += (this.f_107223_.m_188500_() - 0.5D) * 0.0014D;

        this.m_108339_(sprites);
    }

    @Override
    public float m_5902_(float partialTick) {
        // Same size curve as the tick, but partialTick gives a value between ticks; life is capped
        // at 1.
        float life = Math.min(1.0F, ((float) this.f_107224_ + partialTick) / (float) this.f_107225_);
        return startSize + (endSize - startSize) * smoothStep(life);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Clamps the input to 0..1, then applies 3t² - 2t³, so the curve starts and ends with zero
     * slope; 0.5 maps to 0.5.
     */
    private static float smoothStep(float value) {
        float clamped = Math.max(0.0F, Math.min(1.0F, value));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        @Override
        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {

            // Builds a new particle on each call, all sharing this provider's SpriteSet.
            return new FirstAidCloudParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
