// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.TextureSheetParticle. Not the real class; only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

// Also holds SingleQuadParticle's quad size (that class is folded in here).
public abstract class TextureSheetParticle extends net.minecraft.client.particle.Particle {
    protected float f_107663_ = 0.1F * (this.f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F; // quadSize
    protected TextureAtlasSprite f_108321_; // sprite

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    // setSpriteFromAge
    public void m_108339_(SpriteSet sprites) {
        if (m_107276_()) {
            this.f_108321_ = sprites.m_5819_(f_107224_, f_107225_);
        }
    }
}
