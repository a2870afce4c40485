/*
 * Constant sound choices for medical item definitions: three loop arrays, a single-entry splint
 * loop, and one finish sound.
 */
package com.talnetro.sa_survival.item.common;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Shared sound definitions for medical items.
 */
public final class MedicalSounds {
    private MedicalSounds() {}

    public static final SoundEvent[] CLOTH_LOOP = new SoundEvent[]{
            SoundEvents.f_184215_,
            SoundEvents.f_184216_,
            SoundEvents.f_11678_
    };
    public static final SoundEvent[] KIT_LOOP = new SoundEvent[]{
            SoundEvents.f_184215_,
            SoundEvents.f_184216_,
            SoundEvents.f_12344_
    };
    public static final SoundEvent[] SPRAY_LOOP = new SoundEvent[]{
            SoundEvents.f_276624_
    };
    public static final SoundEvent[] SPLINT_LOOP = new SoundEvent[]{SoundEvents.f_12642_};

    /**
     * This is the same event as the Builder's default finish sound, so passing it to finishSound
     * changes nothing.
     */
    public static final SoundEvent FINISH = SoundEvents.f_184214_;
}
