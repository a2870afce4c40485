// Stand-in for GeckoLib 4: software.bernie.geckolib.util.RenderUtils. Not the real class; only what the mod calls.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoBone;

public class RenderUtils {
    // Moves, rotates (Z, Y, X) and scales the pose by the bone's pose; bones carry no pivot in the stand-in.
    public static void prepMatrixForBone(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(-bone.getPosX() / 16.0F, bone.getPosY() / 16.0F, bone.getPosZ() / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }
}
