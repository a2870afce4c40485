/*
 * Defines the mod's single creative tab and fills it with the mod's blocks, blueprints,
 * consumables, armor and weapons. The tab is registered through a DeferredRegister, so its builder
 * lambda runs only when Forge fires the registry event, after register has attached the register
 * to the mod event bus. The contents lambda reads RegistryObjects from ModItems and ModBlocks each
 * time the tab's contents are built, by which point those objects have been registered.
 */
package com.talnetro.sa_combat.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * Bound to the sa_combat namespace, so the tab's id is sa_combat:survivors_tab; nothing here
     * is registered until register hands this to the event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "sa_combat");

    /**
     * The supplier defers building the tab, because calling get() on a ModItems or ModBlocks
     * RegistryObject while this class loads would throw before its entry is registered.
     */
    public static final RegistryObject<CreativeModeTab> SURVIVORS_TAB = CREATIVE_MODE_TABS.register("survivors_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("creativetab.sa_combat.survivors_tab"))
            .m_257737_(() -> new ItemStack((ItemLike) ModItems.BASEBALL_BAT.get()))
            .m_257501_((parameters, output) -> {
                // Blocks are added through the *_ITEM objects held in ModBlocks, because the tab
                // lists items, not blocks.
                output.m_246326_((ItemLike) ModBlocks.ARSENAL_TABLE_ITEM.get());
                output.m_246326_((ItemLike) ModBlocks.LAND_MINE_ITEM.get());
                output.m_246326_((ItemLike) ModBlocks.C4_ITEM.get());
                output.m_246326_((ItemLike) ModItems.BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.LUCILLE_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.GAUNTLET_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.CHAINSAW_SWORD_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.DOUBLE_FIRE_AXE_HAMMER_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.TETANUS_KING_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.IMPROVISED_GREAT_AXE_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.BRUTALIZER_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.LAND_MINE_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.C4_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.TACTICAL_CROSSBOW_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.COMPOUND_BOW_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.HUNTING_KNIFE_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.KATANA_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.POLICE_SHIELD_BLUEPRINT.get());
                output.m_246326_((ItemLike) ModItems.MERCHANT_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.WEAPON_PARTS.get());
                output.m_246326_((ItemLike) ModItems.REPAIR_KIT_I.get());
                output.m_246326_((ItemLike) ModItems.REPAIR_KIT_II.get());
                output.m_246326_((ItemLike) ModItems.REPAIR_KIT_III.get());
                output.m_246326_((ItemLike) ModItems.TACTICAL_BOLT.get());
                output.m_246326_((ItemLike) ModItems.IMPROVISED_BOLT.get());
                output.m_246326_((ItemLike) ModItems.FRAG_GRENADE.get());
                output.m_246326_((ItemLike) ModItems.INCENDIARY_GRENADE.get());
                output.m_246326_((ItemLike) ModItems.SMOKE_GRENADE.get());
                output.m_246326_((ItemLike) ModItems.PIPE_BOMB.get());
                output.m_246326_((ItemLike) ModItems.NAIL_BOMB.get());
                output.m_246326_((ItemLike) ModItems.MOLOTOV.get());
                output.m_246326_((ItemLike) ModItems.REMOTE_DETONATOR.get());
                // Armor follows as plates and vests, then four-piece sets, each listed as helmet,
                // chest, legs and boots.
                output.m_246326_((ItemLike) ModItems.ARMOR_PLATE_I.get());
                output.m_246326_((ItemLike) ModItems.ARMOR_PLATE_II.get());
                output.m_246326_((ItemLike) ModItems.ARMOR_PLATE_III.get());
                output.m_246326_((ItemLike) ModItems.BLACK_TACTICAL_VEST.get());
                output.m_246326_((ItemLike) ModItems.POLICE_VEST.get());
                output.m_246326_((ItemLike) ModItems.UMBRELLA_VEST.get());
                output.m_246326_((ItemLike) ModItems.RPD_POLICE_HAT.get());
                output.m_246326_((ItemLike) ModItems.RPD_POLICE_UNIFORM.get());
                output.m_246326_((ItemLike) ModItems.RPD_POLICE_PANTS.get());
                output.m_246326_((ItemLike) ModItems.RPD_POLICE_BOOTS.get());
                output.m_246326_((ItemLike) ModItems.UMBRELLA_CORP_HELMET.get());
                output.m_246326_((ItemLike) ModItems.UMBRELLA_CORP_UNIFORM.get());
                output.m_246326_((ItemLike) ModItems.UMBRELLA_CORP_PANTS.get());
                output.m_246326_((ItemLike) ModItems.UMBRELLA_CORP_BOOTS.get());
                output.m_246326_((ItemLike) ModItems.SCRAP_HELMET.get());
                output.m_246326_((ItemLike) ModItems.SCRAP_CHESTPLATE.get());
                output.m_246326_((ItemLike) ModItems.SCRAP_LEGGINGS.get());
                output.m_246326_((ItemLike) ModItems.SCRAP_BOOTS.get());
                output.m_246326_((ItemLike) ModItems.IMPROVISED_HAZMAT_HELMET.get());
                output.m_246326_((ItemLike) ModItems.IMPROVISED_HAZMAT_SUIT.get());
                output.m_246326_((ItemLike) ModItems.IMPROVISED_HAZMAT_PANTS.get());
                output.m_246326_((ItemLike) ModItems.IMPROVISED_HAZMAT_BOOTS.get());
                output.m_246326_((ItemLike) ModItems.FIREFIGHTER_HELMET.get());
                output.m_246326_((ItemLike) ModItems.FIREFIGHTER_JACKET.get());
                output.m_246326_((ItemLike) ModItems.FIREFIGHTER_PANTS.get());
                output.m_246326_((ItemLike) ModItems.FIREFIGHTER_BOOTS.get());
                // Every entry of ModItems.WEAPONS is appended after the fixed list, in the
                // collection's iteration order, so a weapon only needs adding to WEAPONS to appear
                // in this tab.
                ModItems.WEAPONS.forEach(item -> output.m_246326_((ItemLike) item.get()));
            })
            .m_257652_()
    );

    /**
     * Must be called with the mod event bus during mod construction; without it the tab is never
     * registered and SURVIVORS_TAB.get() fails.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
