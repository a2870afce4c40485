/*
 * Holds the velocity, reach, drag and gravity constants for crossbow bolts in one non-instantiable
 * holder.
 */
package com.talnetro.sa_combat.combat.weapon;

/**
 * Ballistics constants for crossbow bolts.
 */
public final class BoltBallisticsSettings {
    public static final float COMPOUND_MIN_VELOCITY = 1.05F;
    public static final float COMPOUND_MAX_VELOCITY = 4.4F;
    public static final float COMPOUND_MAX_WEAK_SHOT_DROP_DEGREES = 8.0F;

    public static final double IMPROVISED_CROSSBOW_VELOCITY = 3.35D;
    public static final double TACTICAL_CROSSBOW_VELOCITY = 4.25D;
    public static final double IMPROVISED_BOLT_VELOCITY_PENALTY = 0.20D;
    public static final double CROSSBOW_REACH_VELOCITY_MULTIPLIER = 1.25D;
    public static final double CROSSBOW_MAX_VELOCITY = 5.75D;

    /**
     * Bolts use milder air drag, 0.996 against 0.99, and half the gravity, 0.025 against 0.05, of
     * the vanilla pair.
     */
    public static final double VANILLA_AIR_DRAG = 0.99D;
    public static final double VANILLA_GRAVITY = 0.05D;
    public static final double BOLT_AIR_DRAG = 0.996D;
    public static final double BOLT_GRAVITY = 0.025D;

    private BoltBallisticsSettings() {
    }
}
