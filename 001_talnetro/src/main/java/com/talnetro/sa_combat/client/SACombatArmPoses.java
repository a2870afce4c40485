/*
 * Defines a two-handed nail-gun aiming pose that turns both arms from the model part f_102808_,
 * picking the leading arm from the HumanoidArm given.
 */
package com.talnetro.sa_combat.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

public final class SACombatArmPoses {
    public static final HumanoidModel.ArmPose NAIL_GUN_AIM =
            HumanoidModel.ArmPose.create("SA_COMBAT_NAIL_GUN_AIM", true, (model, entity, arm) -> {
                boolean rightHanded = arm == HumanoidArm.RIGHT;
                ModelPart primaryArm = rightHanded ? model.f_102811_ : model.f_102812_;
                ModelPart secondaryArm = rightHanded ? model.f_102812_ : model.f_102811_;

                // Each offset flips sign for a left arm so the pose mirrors.
                float primaryYOffset = rightHanded ? -0.18F : 0.18F;
                float secondaryYOffset = rightHanded ? 0.42F : -0.42F;
                float primaryZOffset = rightHanded ? -0.035F : 0.035F;
                float secondaryZOffset = rightHanded ? 0.08F : -0.08F;

                primaryArm.f_104204_ = model.f_102808_.f_104204_ + primaryYOffset;
                // With a reference f_104203_ of 0 the leading arm gets about -1.47 and the other
                // arm -1.36, since the other arm follows only 0.9 of the reference.
                primaryArm.f_104203_ = -((float) Math.PI / 2F) + model.f_102808_.f_104203_ + 0.1F;
                primaryArm.f_104205_ = primaryZOffset;

                secondaryArm.f_104204_ = model.f_102808_.f_104204_ + secondaryYOffset;
                secondaryArm.f_104203_ = -1.36F + model.f_102808_.f_104203_ * 0.9F;
                secondaryArm.f_104205_ = secondaryZOffset;
            });

    private SACombatArmPoses() {
    }

    /**
     * Calling this empty method loads the class, running the static initializer that creates
     * NAIL_GUN_AIM.
     */
    public static void init() {
    }
}
