// Stand-in for GeckoLib 4: software.bernie.geckolib.renderer.GeoArmorRenderer. Not the real class; draws nothing.
// (GeckoLib extends the raw HumanoidModel, so a HumanoidModel<T> of any wearer can copy its pose into it.)
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected Entity currentEntity;
    protected ItemStack currentStack;
    protected EquipmentSlot currentSlot;
    protected HumanoidModel<?> baseModel;

    public GeoArmorRenderer(GeoModel<T> model) {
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

    public Entity getCurrentEntity() {
        return currentEntity;
    }

    public ItemStack getCurrentStack() {
        return currentStack;
    }

    public EquipmentSlot getCurrentSlot() {
        return currentSlot;
    }

    @SuppressWarnings("unchecked")
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
        this.currentEntity = entity;
        this.currentStack = stack;
        this.animatable = (T) stack.m_41720_();
        this.currentSlot = slot;
        this.baseModel = baseModel;
    }

    @Override
    public long getInstanceId(T animatable) {
        // A missing wearer adds 0 to the stack's id in this stub, unlike GeckoLib, which reads the
        // wearer's id with no null check.
        return GeoItem.getId(currentStack) + (currentEntity == null ? 0 : currentEntity.m_19879_());
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red,
            float green, float blue, float alpha) {
        if (animatable == null) {
            return;
        }
        boolean moving = currentEntity != null && currentEntity.m_20184_().m_165924_() > 1.0E-4D;
        AnimationState<T> state = new AnimationState<>(animatable, 0.0F, moving);
        state.setData(DataTickets.ITEMSTACK, currentStack);
        // The partial tick is fixed at 0 here, unlike GeckoLib, which passes the client's current
        // frame time.
        defaultRender(poseStack, animatable, state, null, buffer, 0.0F, packedLight, packedOverlay);
    }
}
