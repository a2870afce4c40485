// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.registries.ForgeRegistries. Not the real class; only what the mod calls.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.loot.IGlobalLootModifier;

// Registries are made here in vanilla's order, which is the order Forge fires their register events in
// (sounds, fluids, effects, blocks, entity types, items, ...); the vanilla Registry view is the same object.
public class ForgeRegistries {
    /**
     * Only these registries are made here; Forge's ForgeRegistries also offers others, such as
     * ENCHANTMENTS, POTIONS and PAINTING_VARIANTS.
     */
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.get(Keys.SOUND_EVENTS, null);
    public static final IForgeRegistry<Fluid> FLUIDS = ForgeRegistry.get(Keys.FLUIDS, "empty");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = ForgeRegistry.get(Keys.MOB_EFFECTS, null);
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.get(Keys.BLOCKS, "air");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.get(Keys.ENTITY_TYPES, "pig");
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.get(Registries.f_256913_, "air");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = ForgeRegistry.get(Keys.PARTICLE_TYPES, null);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.get(Keys.BLOCK_ENTITY_TYPES, null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = ForgeRegistry.get(Keys.MENU_TYPES, null);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = ForgeRegistry.get(Keys.RECIPE_TYPES, null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = ForgeRegistry.get(Registries.f_256764_, null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = ForgeRegistry.get(Keys.ATTRIBUTES, null);

    static {
        ForgeRegistry.get(Registries.f_279569_, null);
        ForgeRegistry.get(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, null);
    }

    // Host side: makes sure the registries above exist (in order) before any other.
    static void init() {
    }

    /**
     * Unlike Forge's Keys, this one has no ITEMS or RECIPE_SERIALIZERS key, so those two
     * registries above are made from keys of vanilla's Registries class instead.
     */
    public static class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Fluid>> FLUIDS = key("fluid");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = key("mob_effect");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = key("block_entity_type");
        public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPES = key("particle_type");
        public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = key("menu");
        public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPES = key("recipe_type");
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = key("attribute");
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
        }
    }
}
