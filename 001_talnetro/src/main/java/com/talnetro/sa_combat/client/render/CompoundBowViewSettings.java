package com.talnetro.sa_combat.client.render;

/** First-person compound-bow pose controls. Edit these constants to tune the held view. */
public final class CompoundBowViewSettings {
    // Hip and aim positions in GeckoLib item space.
    public static final float HIP_X = -0.25F;
    public static final float HIP_Y = -0.040F;
    public static final float HIP_Z = 0.040F;
    public static final float AIM_X = -0.345F;
    public static final float AIM_Y = 0.475F;
    public static final float AIM_Z = 0.30F;

    // Hip-fire rotation for the complete bow.
    public static final float HIP_ROT_X = 5.0F;
    public static final float HIP_ROT_Y = 0.0F;
    public static final float HIP_ROT_Z = 5.0F;

    // Additional rotation delta applied while aiming.
    public static final float AIM_ROT_X = 0.0F;
    public static final float AIM_ROT_Y = 0.0F;
    public static final float AIM_ROT_Z = -12.0F;

    /**
     * Both scales are 1.0, so the bow keeps the same size at hip and aim.
     */
    public static final float HIP_SCALE = 1.0F;
    public static final float AIM_SCALE = 1.0F;

    // Hand-fit bone rotations, independent from the global bow orientation above.
    public static final float HIP_REFIT_ROT_X = 0.0F;
    public static final float HIP_REFIT_ROT_Y = 0.0F;
    public static final float HIP_REFIT_ROT_Z = 0.0F;
    public static final float AIM_REFIT_ROT_X = 0.0F;
    public static final float AIM_REFIT_ROT_Y = 0.0F;
    public static final float AIM_REFIT_ROT_Z = 72.5F;

    // 0 removes that motion from the bow while aiming; 1 keeps it fully.
    public static final float AIM_REACTIVE_SWAY_RETENTION = 0.0F;
    public static final float AIM_FOOTSTEP_BOB_RETENTION = 0.0F;
    public static final float AIM_CARRY_POSE_RETENTION = 0.0F;
    public static final float AIM_BREATHING_RETENTION = 0.0F;
    public static final float AIM_SWAY_SMOOTH_TIME = 0.045F;

    private CompoundBowViewSettings() {
    }
}
