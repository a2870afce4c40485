/*
 * Draws the player's own arms inside a GeckoLib first-aid spray item model, using the player's
 * skin texture. The layer reuses the item model's arm bones and temporarily changes which bones
 * are hidden, so that only the arm chain under "main" is visible. It renders that chain a second
 * time with a skin-textured render type. It then puts every hidden flag back, so the item's
 * regular pass is left unchanged.
 */
package com.talnetro.sa_survival.client.firstaidspray;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class FirstAidSprayPlayerArmLayer extends GeoRenderLayer<AnimatedFirstAidSprayItem> {
    public FirstAidSprayPlayerArmLayer(GeoRenderer<AnimatedFirstAidSprayItem> renderer) { super(renderer); }
    @Override public void render(PoseStack poseStack, AnimatedFirstAidSprayItem animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // Skips when there is no local player, or when the parent renderer is not a
        // FirstAidSprayItemRenderer that reports arm bones should be drawn.
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_; if (player == null || !(getRenderer() instanceof FirstAidSprayItemRenderer itemRenderer) || !itemRenderer.shouldRenderPlayerArmBones()) return;
        // Bones are looked up by name and may be absent; "main" is the render root, and at least
        // one hand bone is needed before anything is drawn.
        GeoBone main = bone(bakedModel,"main"), right = bone(bakedModel,"right"), left = bone(bakedModel,"left"), rh = bone(bakedModel,"right_hand"), lh = bone(bakedModel,"left_hand"); if (main == null || (rh == null && lh == null)) return;
        GeoBone rw = bone(bakedModel,"right_hand_wide"), rs = bone(bakedModel,"right_hand_slim"), lw = bone(bakedModel,"left_hand_wide"), ls = bone(bakedModel,"left_hand_slim"), spray=bone(bakedModel,"spray"), nozzle=bone(bakedModel,"spray_locator"), camera=bone(bakedModel,"camera");
        // Wide and slim bones exclude each other: when the player's value equals "slim" the wide
        // variants are hidden and the slim ones shown, otherwise the reverse.
        boolean slim = "slim".equals(player.m_108564_());
        // Snapshot of twelve hidden flags in a fixed order; the finally block restores them by the
        // same indexes, so both lists must stay in step when a bone is added.
        boolean[] old = {hidden(main),hidden(right),hidden(left),hidden(rh),hidden(lh),hidden(rw),hidden(rs),hidden(lw),hidden(ls),hidden(spray),hidden(nozzle),hidden(camera)};
        setHidden(main,false); setHidden(right,false); setHidden(left,false); setHidden(rh,false); setHidden(lh,false);
        // The spray, its locator and the camera bone are hidden so this skin-textured pass draws
        // arms only, not the spray mesh with the wrong texture.
        setHidden(rw,slim); setHidden(rs,!slim); setHidden(lw,slim); setHidden(ls,!slim); setHidden(spray,true); setHidden(nozzle,true); setHidden(camera,true);
        ResourceLocation skin=player.m_108560_(); RenderType skinType=RenderType.m_110458_(skin); VertexConsumer skinBuffer=bufferSource.m_6299_(skinType);
        // Renders from "main" with full white colour; the finally block restores the flags even if
        // rendering throws, because hidden state is set on the model's bone objects and would
        // otherwise carry into later passes.
        try { getRenderer().renderRecursively(poseStack, animatable, main, skinType, bufferSource, skinBuffer, true, partialTick, packedLight, packedOverlay, 1f,1f,1f,1f); }
        finally { setHidden(main,old[0]); setHidden(right,old[1]); setHidden(left,old[2]); setHidden(rh,old[3]); setHidden(lh,old[4]); setHidden(rw,old[5]); setHidden(rs,old[6]); setHidden(lw,old[7]); setHidden(ls,old[8]); setHidden(spray,old[9]); setHidden(nozzle,old[10]); setHidden(camera,old[11]); }
    }
    private GeoBone bone(BakedGeoModel model,String name){ return model.getBone(name).orElse(null); }
    /**
     * A missing bone counts as not hidden, and setHidden ignores it, so saving and restoring an
     * absent bone does nothing.
     */
    private static boolean hidden(GeoBone bone){ return bone!=null && bone.isHidden(); }
    private static void setHidden(GeoBone bone,boolean hidden){ if(bone!=null) bone.setHidden(hidden); }
}
