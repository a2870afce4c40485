// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.PlayerModel. Not the real class; only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    // Host-side: a player model with fresh parts.
    public PlayerModel(boolean slim) {
        this.slim = slim;
    }
}
