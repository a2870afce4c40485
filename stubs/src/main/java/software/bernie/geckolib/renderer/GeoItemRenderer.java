// Stand-in for GeckoLib 4: software.bernie.geckolib.renderer.GeoItemRenderer. Not the real class; renders at partial tick 0 and draws nothing.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected ItemStack currentItemStack;
    protected ItemDisplayContext renderPerspective;
    protected T animatable;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    @Override
    public long getInstanceId(T animatable) {
        long id = GeoItem.getId(currentItemStack);
        return animatable instanceof GeoItem item && item.isPerspectiveAware() ? id + renderPerspective.ordinal() : id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        currentItemStack = stack;
        renderPerspective = displayContext;
        animatable = (T) stack.m_41720_();
        // GeckoLib also moves the pose to the centre of the item and takes a separate lighting
        // path for the GUI perspective; here every perspective goes straight to defaultRender with
        // the pose stack as passed in.
        AnimationState<T> state = new AnimationState<>(animatable, 0.0F, false);
        state.setData(DataTickets.ITEMSTACK, stack);
        state.setData(DataTickets.ITEM_RENDER_PERSPECTIVE, displayContext);
        defaultRender(poseStack, animatable, state, bufferSource, null, 0.0F, packedLight, packedOverlay);
    }
}
