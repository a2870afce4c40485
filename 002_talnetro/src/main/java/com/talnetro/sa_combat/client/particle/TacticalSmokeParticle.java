/*
 * Defines a client smoke particle whose motion, size, colour and spin are randomised once in the
 * constructor and then evolve each tick. The constructor scales the incoming speed and adds small
 * random offsets, picks a start size and a larger end size, and sets a random start angle and spin
 * rate. m_5989_ then fades f_107230_ in and out over the particle's life, grows the size along an
 * ease-out curve, advances the spin and adds tiny sideways drift. Provider builds one particle per
 * request, and all of them share its SpriteSet.
 */
package com.talnetro.sa_combat.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

public class TacticalSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;
    private final float maxSize;
    private final float maxAlpha;
    private final float rollSpeed;

    protected TacticalSmokeParticle(ClientLevel level,
                                    double x, double y, double z,
                                    double xSpeed, double ySpeed, double zSpeed,
                                    SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;

        this.f_107219_ = false;
        this.f_172258_ = 0.90F;
        this.f_107226_ = -0.0012F;
        // Example for the vertical speed below: with ySpeed 0.1 and a random draw of 0.5, it
        // becomes 0.03 + 0.003 + 0.003 = 0.036.
        this.f_107215_ = xSpeed * 0.34D + (this.f_107223_.m_188500_() - 0.5D) * 0.0035D;
        this.f_107216_ = ySpeed * 0.30D + 0.0030D + this.f_107223_.m_188500_() * 0.0060D;
        this.f_107217_ = zSpeed * 0.34D + (this.f_107223_.m_188500_() - 0.5D) * 0.0035D;

        this.f_107225_ = 92 + this.f_107223_.m_188503_(58);
        // Example: draws of 0.5 give a baseSize of 0.59 and a maxSize of 0.59 × 1.69 ≈ 0.997.
        this.baseSize = 0.46F + this.f_107223_.m_188501_() * 0.26F;
        this.maxSize = this.baseSize * (1.55F + this.f_107223_.m_188501_() * 0.28F);
        this.f_107663_ = this.baseSize;

        float grey = 0.39F + this.f_107223_.m_188501_() * 0.10F;
        this.f_107227_ = grey * 0.98F;
        this.f_107228_ = grey;
        this.f_107229_ = grey * 0.98F;
        this.maxAlpha = 0.96F + this.f_107223_.m_188501_() * 0.04F;

        this.f_107230_ = 0.0F;
        this.f_107231_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2F);
        this.f_107204_ = this.f_107231_;
        this.rollSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.006F;

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // life is the ratio f_107224_ / f_107225_. fadeIn reaches full over the first 5% of it and
        // fadeOut falls over the last 7%. For example, life 0.025 gives fadeIn 0.5, and life 0.965
        // gives fadeOut 0.5.
        float life = (float) this.f_107224_ / (float) this.f_107225_;
        float fadeIn = smoothStep(Math.min(1.0F, life / 0.05F));
        float fadeOut = life > 0.93F ? 1.0F - smoothStep((life - 0.93F) / 0.07F) : 1.0F;
        this.f_107230_ = this.maxAlpha * fadeIn * Math.max(0.0F, fadeOut);

        // grow is 1 − (1 − life)², so the size rises fast and then levels off. At life 0.5, grow
        // is 0.75, which puts the size three quarters of the way from baseSize to maxSize.
        float grow = 1.0F - (1.0F - life) * (1.0F - life);
        this.f_107663_ = this.baseSize + (this.maxSize - this.baseSize) * grow;

        // f_107204_ takes the current angle before rollSpeed is added, so it holds last tick's
        // value. Example: a draw of 0.75 gave a rollSpeed of 0.0015 per tick.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rollSpeed;

        this.f_107215_ += (this.f_107223_.m_188500_() - 0.5D) * 0.00045D;
        this.f_107217_ += (this.f_107223_.m_188500_() - 0.5D) * 0.00045D;
        this.m_108339_(sprites);
    }

    /**
     * Clamps to [0, 1] and applies 3v² − 2v³, a curve with zero slope at both ends.
     */
    private static float smoothStep(float value) {
        float v = Math.max(0.0F, Math.min(1.0F, value));
        return v * v * (3.0F - 2.0F * v);
    }

    @Override
    public float m_5902_(float partialTicks) {
        // Recomputes the growth curve with partialTicks added, without reading f_107663_. This
        // formula and the one in m_5989_ must therefore be changed together.
        float life = ((float) this.f_107224_ + partialTicks) / (float) this.f_107225_;
        float grow = 1.0F - (1.0F - life) * (1.0F - life);
        return this.baseSize + (this.maxSize - this.baseSize) * grow;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new TacticalSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
