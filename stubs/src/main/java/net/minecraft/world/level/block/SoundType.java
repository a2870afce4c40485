// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.SoundType. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    // METAL
    public static final SoundType f_56743_ = of("metal", 1.0F, 1.5F);
    // AZALEA
    public static final SoundType f_154666_ = of("azalea", 1.0F, 1.0F);

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    // stand-in helper: the five block.<name>.* sound events
    private static SoundType of(String name, float volume, float pitch) {
        return new SoundType(volume, pitch, event(name, "break"), event(name, "step"), event(name, "place"),
                event(name, "hit"), event(name, "fall"));
    }

    /**
     * Makes a fresh, unregistered event on each call, unlike the game, whose sound types use the
     * registered SoundEvents constants.
     */
    private static SoundEvent event(String name, String kind) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + kind));
    }

    // getPitch
    public float m_56774_() {
        return pitch;
    }

    // getBreakSound
    public SoundEvent m_56775_() {
        return breakSound;
    }

    // getHitSound
    public SoundEvent m_56778_() {
        return hitSound;
    }
}
