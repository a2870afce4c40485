/*
 * Adds a one-handed aiming pose that points the arm holding the item forward along the head's
 * direction.
 */
package com.talnetro.sa_combat.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

public final class SACombatArmPoses {
    /**
     * Pitch is -π/2 plus the head's pitch plus 0.1, so with the head level the arm sits at about
     * -1.47 radians. Yaw follows the head with a 0.2 radian inward offset whose sign depends on
     * the side, and roll is cleared.
     */
    public static final HumanoidModel.ArmPose NAIL_GUN_AIM =
            HumanoidModel.ArmPose.create("SA_COMBAT_NAIL_GUN_AIM", false, (model, entity, arm) -> {
                ModelPart armPart = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
                float inward = arm == HumanoidArm.RIGHT ? -0.2F : 0.2F;
                armPart.f_104204_ = inward + model.f_102808_.f_104204_;
                armPart.f_104203_ = -1.5707964F + model.f_102808_.f_104203_ + 0.1F;
                armPart.f_104205_ = 0.0F;
            });

    private SACombatArmPoses() {
    }

    public static void init() {
        // Classloading registers the custom arm pose for HumanoidModel.
    }
}
