/*
 * Defines a clothing storage armor item whose worn form is drawn through GeckoLib. It keeps one
 * model, one texture and one animation location, and every model and texture getter returns the
 * worn pair. On the client it supplies an armor-model extension that lazily creates a single
 * GeckoClothingArmorRenderer. That renderer is primed for each entity and slot before being handed
 * back as the humanoid model. The item registers itself as a synced singleton animatable and adds
 * no animation controllers.
 */
package com.talnetro.sa_survival.item.clothing;

import com.talnetro.sa_survival.client.renderer.GeckoClothingArmorRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GeckoClothingStorageItem extends ClothingStorageItem implements GeoItem {

    /**
     * Created in the field initializer so the cache exists before the constructor body registers
     * the item with GeckoLib.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private final ResourceLocation wornGeoModel;
    private final ResourceLocation wornGeoTexture;
    private final ResourceLocation geoAnimation;

    public GeckoClothingStorageItem(
            ArmorMaterial material,
            ArmorItem.Type type,
            Item.Properties properties,
            int internalStorageSlots,
            int guiTint,
            ResourceLocation wornGeoModel,
            ResourceLocation wornGeoTexture,
            ResourceLocation geoAnimation,
            String fallbackArmorTextureLocation
    ) {
        super(material, type, properties, internalStorageSlots, guiTint, fallbackArmorTextureLocation);

        this.wornGeoModel = wornGeoModel;
        this.wornGeoTexture = wornGeoTexture;
        this.geoAnimation = geoAnimation;

        // Registers this item so GeckoLib can sync its animation state, because a single item
        // instance is shared by every stack of it.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    // The item model and texture arguments are ignored; the worn ones are used for both.
    public GeckoClothingStorageItem(
            ArmorMaterial material,
            ArmorItem.Type type,
            Item.Properties properties,
            int internalStorageSlots,
            int guiTint,
            ResourceLocation itemGeoModel,
            ResourceLocation wornGeoModel,
            ResourceLocation itemGeoTexture,
            ResourceLocation wornGeoTexture,
            ResourceLocation geoAnimation,
            String fallbackArmorTextureLocation
    ) {
        this(
                material,
                type,
                properties,
                internalStorageSlots,
                guiTint,
                wornGeoModel,
                wornGeoTexture,
                geoAnimation,
                fallbackArmorTextureLocation
        );
    }

    /**
     * The item, worn and generic getters all read the same two fields, so a caller gets one model
     * and texture whichever getter it uses.
     */
    public ResourceLocation getWornGeoModel() {
        return this.wornGeoModel;
    }

    public ResourceLocation getWornGeoTexture() {
        return this.wornGeoTexture;
    }

    public ResourceLocation getItemGeoModel() {
        return this.wornGeoModel;
    }

    public ResourceLocation getItemGeoTexture() {
        return this.wornGeoTexture;
    }

    public ResourceLocation getGeoModel() {
        return this.wornGeoModel;
    }

    public ResourceLocation getGeoTexture() {
        return this.wornGeoTexture;
    }

    public ResourceLocation getGeoAnimation() {
        return this.geoAnimation;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Held by the extension instance, so one renderer is reused for every wearer and every
            // stack of this item.
            private GeckoClothingArmorRenderer armorRenderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity entity,
                    ItemStack stack,
                    EquipmentSlot armorSlot,
                    HumanoidModel<?> original
            ) {
                if (this.armorRenderer == null) {
                    this.armorRenderer = new GeckoClothingArmorRenderer();
                }

                // Must run before each return because the renderer is shared; it binds the current
                // entity, stack, slot and vanilla model for this draw.
                this.armorRenderer.prepForRender(entity, stack, armorSlot, original);
                return this.armorRenderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
