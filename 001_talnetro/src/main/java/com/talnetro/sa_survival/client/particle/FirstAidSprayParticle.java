/*
 * A short-lived client spray particle and its provider. It keeps the full spawn velocity and lives
 * 13 ticks plus a random count. Over its life it grows from a small start size to a peak and
 * shrinks to a small end size, while alpha fades in, holds and fades out on a separate schedule.
 * Each tick adds tiny independent turbulence to the velocity and advances roll, and m_5902_ reuses
 * the size curve with partialTick. The Provider builds each particle with its shared SpriteSet.
 */
package com.talnetro.sa_survival.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public final class FirstAidSprayParticle extends TextureSheetParticle {

    /**
     * Size peaks at 48% of life and starts shrinking there, while alpha holds until 56% before it
     * fades.
     */
    private static final float GROW_END = 0.48F;
    private static final float SHRINK_START = 0.56F;

    private final SpriteSet sprites;
    /**
     * The three size stops used by sizeAt: start at life 0, peak at GROW_END and end at life 1.
     */
    private final float startSize;
    private final float peakSize;
    private final float endSize;
    private final float rollSpeed;

    private FirstAidSprayParticle(
            ClientLevel level,
            double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed,
            SpriteSet sprites) {

        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;

        this.f_107219_ = false;
        this.f_172258_ = 0.920F;
        // Unlike the cloud particle, f_107226_ is zero and the spawn velocity is kept in full.
        this.f_107226_ = 0.000F;
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;

        // Short lifetime for a small atomized burst.
        this.f_107225_ = 13 + this.f_107223_.m_188503_(5);

        this.startSize = 0.052F + this.f_107223_.m_188501_() * 0.025F;
        this.peakSize = 0.220F + this.f_107223_.m_188501_() * 0.095F;
        this.endSize = 0.035F + this.f_107223_.m_188501_() * 0.025F;
        this.f_107663_ = startSize;

        this.f_107227_ = 0.66F + this.f_107223_.m_188501_() * 0.09F;
        this.f_107228_ = 0.95F + this.f_107223_.m_188501_() * 0.05F;
        this.f_107229_ = 0.79F + this.f_107223_.m_188501_() * 0.10F;
        // This starting alpha is replaced by alphaAt on the first tick that passes the m_107276_
        // check.
        this.f_107230_ = 0.72F;
        this.f_107204_ = this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855F;
        this.rollSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.055F;

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Once m_107276_ is false after the base tick, the drift, size, alpha and roll updates are
        // skipped.
        if (!this.m_107276_()) {
            return;
        }

        // Independent micro-turbulence gives each particle its own path.
        this.f_107215_ += (this.f_107223_.m_188500_() - 0.5D) * 0.00045D;
        this.f_107216_ += (this.f_107223_.m_188500_() - 0.5D) * 0.00035D;
        this.f_107217_ += (this.f_107223_.m_188500_() - 0.5D) * 0.00045D;

        // life runs from 0 toward 1 across the lifetime set in the constructor.
        float life = (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107663_ = sizeAt(life);
        this.f_107230_ = alphaAt(life);

        this.f_107204_ = this.f_107231_;
        this.f_107231_ += rollSpeed;
        this.m_108339_(sprites);
    }

    @Override
    public float m_5902_(float partialTick) {
        float life = Mth.m_14036_(((float) this.f_107224_ + partialTick) / (float) this.f_107225_, 0.0F, 1.0F);
        return sizeAt(life);
    }

    /**
     * Two smoothstep segments meet at peakSize: at life 0.24 the size is halfway from startSize to
     * peakSize, and at 0.74 it is halfway from peakSize to endSize.
     */
    private float sizeAt(float life) {
        if (life <= GROW_END) {
            return Mth.m_14179_(smoothStep(life / GROW_END), startSize, peakSize);
        }
        return Mth.m_14179_(smoothStep((life - GROW_END) / (1.0F - GROW_END)), peakSize, endSize);
    }

    /**
     * A linear ramp from 0.35 to 0.78 over the first 12%, flat at 0.78 until 0.56, then linear
     * down to 0; life 0.78, for example, gives 0.39.
     */
    private static float alphaAt(float life) {
        if (life < 0.12F) {
            return Mth.m_14179_(life / 0.12F, 0.35F, 0.78F);
        }
        if (life <= SHRINK_START) {
            return 0.78F;
        }
        return Mth.m_14179_(Mth.m_14036_((life - SHRINK_START) / (1.0F - SHRINK_START), 0.0F, 1.0F), 0.78F, 0.0F);
    }

    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @Override
    public int m_6355_(float partialTick) {
        // Returns the same packed value on every frame, whatever partialTick is.
        return 0x00F000F0;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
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
            return new FirstAidSprayParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
