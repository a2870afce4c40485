/*
 * Renders the flashlight model's arm bones a second time, textured with the local player's skin,
 * as an extra GeckoLib layer. It runs only when its renderer is a FlashlightItemRenderer that asks
 * for arm bones. It saves each relevant bone's hidden flag, shows the hands that match the skin
 * model while hiding flash_light and camera, and renders from "main" downward. The saved flags are
 * restored in a finally block, so the normal item pass keeps its own visibility.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_survival.client.renderer.FlashlightItemRenderer;
import com.talnetro.sa_survival.item.common.FlashlightItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class FlashlightPlayerArmLayer extends GeoRenderLayer<FlashlightItem> {

    public FlashlightPlayerArmLayer(GeoRenderer<FlashlightItem> renderer) { super(renderer); }

    @Override
    public void render(PoseStack poseStack, FlashlightItem animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                       float partialTick, int packedLight, int packedOverlay) {

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Arm rendering is opt-in through the concrete renderer, so this layer does nothing under
        // other renderer types.
        if (!(getRenderer() instanceof FlashlightItemRenderer itemRenderer)) return;

        if (!itemRenderer.shouldRenderPlayerArmBones()) return;

        GeoBone main = bone(bakedModel, "main");
        GeoBone right = bone(bakedModel, "right");
        GeoBone left = bone(bakedModel, "left");

        GeoBone rt = bone(bakedModel, "right_hand");
        GeoBone lt = bone(bakedModel, "left_hand");

        GeoBone rw = bone(bakedModel, "right_hand_wide");
        GeoBone rs = bone(bakedModel, "right_hand_slim");
        GeoBone lw = bone(bakedModel, "left_hand_wide");
        GeoBone ls = bone(bakedModel, "left_hand_slim");

        GeoBone flash = bone(bakedModel, "flash_light");
        GeoBone camera = bone(bakedModel, "camera");

        // Requires main and at least one hand bone; every other bone may be absent because the
        // helpers skip null.
        if (main == null || (rt == null && lt == null)) return;

        boolean slim = "slim".equals(player.m_108564_());

        // Remember visibility so it can be restored after the arm pass.
        boolean mH = hidden(main), mR = hidden(right), mL = hidden(left);
        boolean mrt = hidden(rt), mlt = hidden(lt);
        boolean mrw = hidden(rw), mrs = hidden(rs);
        boolean mlw = hidden(lw), mls = hidden(ls);
        boolean mf = hidden(flash), mc = hidden(camera);

        // Show only the arm bones matching the player's skin model.
        setHidden(main, false); setHidden(right, false); setHidden(left, false);
        setHidden(rt, false); setHidden(lt, false);
        setHidden(rw, slim); setHidden(rs, !slim);
        setHidden(lw, slim); setHidden(ls, !slim);
        setHidden(flash, true); setHidden(camera, true);

        ResourceLocation skin = player.m_108560_();
        // The arms use a render type and buffer built from the skin texture, separate from the
        // buffer the item itself was drawn with.
        RenderType armType = RenderType.m_110458_(skin);
        VertexConsumer armBuffer = bufferSource.m_6299_(armType);

        try {
            // The all-ones colour arguments leave the skin texture's colours and alpha unchanged.
            getRenderer().renderRecursively(poseStack, animatable, main, armType,
                    bufferSource, armBuffer, true, partialTick, packedLight, packedOverlay, 1f, 1f, 1f, 1f);
        } finally {
            // Restored in finally so an exception during the arm pass cannot leave bones shown or
            // hidden for later frames.
            setHidden(main, mH); setHidden(right, mR); setHidden(left, mL);
            setHidden(rt, mrt); setHidden(lt, mlt);
            setHidden(rw, mrw); setHidden(rs, mrs);
            setHidden(lw, mlw); setHidden(ls, mls);
            setHidden(flash, mf); setHidden(camera, mc);
        }
    }

    private GeoBone bone(BakedGeoModel model, String name) {
        return model.getBone(name).orElse(null);
    }

    /**
     * A missing bone reads as visible; restoring it later is harmless because setHidden ignores
     * null.
     */
    private static boolean hidden(GeoBone bone) { return bone != null && bone.isHidden(); }

    private static void setHidden(GeoBone bone, boolean hidden) {
        if (bone != null) bone.setHidden(hidden);
    }
}
