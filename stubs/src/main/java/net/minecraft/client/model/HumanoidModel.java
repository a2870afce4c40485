// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.HumanoidModel. Not the real class; only what the mod calls.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.EntityModel<T> {

    public enum ArmPose {
        ;
    }
}
