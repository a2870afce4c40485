/*
 * Decides whether a projectile struck a target inside its head band, and where along the flight
 * the strike happened. resolveLivingTarget maps the entity that was hit, or a piece of a multipart
 * creature, to the living body that should take the hit. evaluate then clips the projectile's
 * movement for this tick against that body's box, through a chain of progressively looser
 * fallbacks, and compares the height of the hit with the target's eye height. Callers use the
 * returned record to scale damage.
 */
package com.talnetro.sa_combat.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public final class ProjectileHeadshotHelper {
    /**
     * The multipliers are exposed for callers; this class never applies them itself.
     */
    public static final double DEFAULT_HEADSHOT_DAMAGE_MULTIPLIER = 1.5D;
    public static final double COMPOUND_BOW_HEADSHOT_DAMAGE_MULTIPLIER = 2.5D;

    /**
     * Half the height of the head band. With an eye height of 1.62, a hit counts as a headshot
     * only strictly between 1.37 and 1.87 above the feet.
     */
    private static final double HEADSHOT_EYE_HALF_HEIGHT = 0.25D;
    private static final double HITBOX_INFLATION = 0.01D;
    /**
     * Length added to both ends of the path, to catch contacts just before or just after this
     * tick's segment.
     */
    private static final double PATH_EXTENSION = 0.35D;

    private ProjectileHeadshotHelper() {
    }

    public static LivingEntity resolveLivingTarget(Entity hitEntity) {
        if (hitEntity instanceof LivingEntity livingEntity) {
            return livingEntity;
        }

        // A piece of a multipart creature resolves to its living parent, so the head test uses the
        // whole body.
        if (hitEntity instanceof PartEntity<?> partEntity
                && partEntity.getParent() instanceof LivingEntity livingParent) {
            return livingParent;
        }

        return null;
    }

    public static HitEvaluation evaluate(Projectile projectile, EntityHitResult vanillaResult, LivingEntity target) {
        // Missing inputs, dead targets and targets of zero height are never headshots.
        if (projectile == null || vanillaResult == null || target == null || !target.m_6084_() || target.m_20206_() <= 0.0F) {
            // The fallback position prefers the vanilla hit point, then the target's position,
            // then the origin.
            Vec3 fallback = vanillaResult != null ? vanillaResult.m_82450_() : target != null ? target.m_20182_() : Vec3.f_82478_;
            return new HitEvaluation(false, fallback);
        }

        Vec3 hitPosition = resolveTrajectoryHit(projectile, vanillaResult, target);
        // Measured from the target's feet, the same base that eye height uses.
        double localHitY = hitPosition.f_82480_ - target.m_20186_();
        double eyeHeight = target.m_20192_();
        boolean headshot = localHitY > eyeHeight - HEADSHOT_EYE_HALF_HEIGHT
                && localHitY < eyeHeight + HEADSHOT_EYE_HALF_HEIGHT;
        return new HitEvaluation(headshot, hitPosition);
    }

    private static Vec3 resolveTrajectoryHit(Projectile projectile, EntityHitResult vanillaResult, LivingEntity target) {
        Vec3 movement = projectile.m_20184_();
        // Near-zero movement gives a zero direction, so the extended path then collapses to the
        // plain one.
        Vec3 direction = movement.m_82556_() > 1.0e-8D ? movement.m_82541_() : Vec3.f_82478_;

        Vec3 currentStart = projectile.m_20182_();
        Vec3 currentEnd = currentStart.m_82549_(movement);
        Vec3 extendedStart = currentStart.m_82546_(direction.m_82490_(PATH_EXTENSION));
        Vec3 extendedEnd = currentEnd.m_82549_(direction.m_82490_(PATH_EXTENSION));
        AABB currentBox = target.m_20191_().m_82400_(HITBOX_INFLATION);

        // Vanilla chose this target as the first canonical hit, so only narrow its local point here.
        // The compensated box also covers the target's recent movement.
        Vec3 clipped = clip(currentBox, currentStart, currentEnd);
        if (clipped != null) {
            return clipped;
        }

        clipped = clip(currentBox, extendedStart, extendedEnd);
        if (clipped != null) {
            return clipped;
        }

        // How far the target moved since its previous tick: current position minus previous
        // position.
        Vec3 targetVelocity = new Vec3(
                target.m_20185_() - target.f_19790_,
                target.m_20186_() - target.f_19791_,
                target.m_20189_() - target.f_19792_
        );
        // The box is stretched over that movement, then shifted back by five ticks of it, so a
        // fast mover is matched against where it recently was.
        AABB compensatedBox = target.m_20191_()
                .m_82363_(targetVelocity.f_82479_, targetVelocity.f_82480_, targetVelocity.f_82481_)
                .m_82383_(targetVelocity.m_82490_(-5.0D))
                .m_82400_(HITBOX_INFLATION);

        clipped = clip(compensatedBox, extendedStart, extendedEnd);
        if (clipped != null) {
            return clipped;
        }

        // Last attempt: the same movement replayed from the projectile's previous position.
        Vec3 oldStart = new Vec3(projectile.f_19790_, projectile.f_19791_, projectile.f_19792_);
        Vec3 oldEnd = oldStart.m_82549_(movement);
        clipped = clip(currentBox, oldStart, oldEnd);
        if (clipped != null) {
            return clipped;
        }

        // When nothing clips, vanilla's point is used, whatever height it lies at.
        return vanillaResult.m_82450_();
    }

    /**
     * Empty becomes null, so each stage in the chain can fall through to the next.
     */
    private static Vec3 clip(AABB box, Vec3 start, Vec3 end) {
        return box.m_82371_(start, end).orElse(null);
    }

    public record HitEvaluation(boolean headshot, Vec3 hitPosition) {
    }
}
