// Stand-in for GeckoLib 4: software.bernie.geckolib.renderer.GeoRenderer. Not the real class; only what the mod calls.
package software.bernie.geckolib.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T>> getRenderLayers();

    default long getInstanceId(T animatable) {
        return animatable.hashCode();
    }

    // Host: animates the model, walks its bones and then the layers. Nothing is drawn.
    default void defaultRender(PoseStack poseStack, T animatable, AnimationState<T> state, MultiBufferSource bufferSource,
            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        GeoModel<T> model = getGeoModel();
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(animatable));
        model.handleAnimations(animatable, getInstanceId(animatable), state);
        RenderType renderType = model.getRenderType(animatable, model.getTextureResource(animatable));
        if (buffer == null && bufferSource != null) {
            buffer = bufferSource.m_6299_(renderType);
        }
        for (GeoBone bone : List.copyOf(bakedModel.topLevelBones())) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, false, partialTick,
                    packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }

    default void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        RenderUtils.prepMatrixForBone(poseStack, bone);
        // In GeckoLib's entity renderer the world matrix is the pose taken relative to the
        // renderer's own translations and moved to the entity's position; here it is the raw
        // pose-stack matrix at this bone.
        if (bone.isTrackingMatrices()) {
            bone.setWorldSpaceMatrix(poseStack.m_85850_().m_252922_());
        }
        // GeckoLib skips a hidden bone's cubes but still walks its children unless their hiding
        // flag is set; here hiding a bone also stops the walk at its children.
        if (!bone.isHidden()) {
            for (GeoBone child : List.copyOf(bone.getChildBones())) {
                renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                        packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
        poseStack.m_85849_();
    }
}
