// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.extensions.common.IClientItemExtensions. Not the real class; only what the mod calls.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    BlockEntityWithoutLevelRenderer VANILLA_RENDERER = new BlockEntityWithoutLevelRenderer();

    /**
     * The default is one renderer shared through this interface, while Forge's default returns the
     * game's own item-renderer instance.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return VANILLA_RENDERER;
    }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
                                                   HumanoidModel<?> original) {
        return original;
    }
}
