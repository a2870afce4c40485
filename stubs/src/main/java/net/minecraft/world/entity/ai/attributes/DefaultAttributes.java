// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.DefaultAttributes. Not the real class; only what the stand-ins need.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModLoader;

// Per-type attribute suppliers: the vanilla player's, then what mods gave through Forge's EntityAttributeCreationEvent.
public class DefaultAttributes {
    /**
     * Of the vanilla types only the player is listed here; the game lists a supplier for every
     * vanilla living type.
     */
    private static final Map<EntityType<?>, AttributeSupplier> VANILLA =
            Map.of(EntityType.f_20532_, Player.m_36340_().m_22265_());

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = VANILLA.get(type);
        return supplier != null ? supplier : ModLoader.getEntityAttributes(type);
    }
}
