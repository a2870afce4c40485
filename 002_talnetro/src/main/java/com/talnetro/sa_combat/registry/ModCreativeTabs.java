/*
 * Defines the mod's single creative tab, "survivors_tab", in a deferred creative tab register. The
 * tab uses a baseball bat as its icon and is titled by a translation key. Its contents are the
 * block items from ModBlocks and a fixed list of items from ModItems, followed by every entry in
 * ModItems.WEAPONS cast to ItemLike. Every item is read through a RegistryObject inside lambdas,
 * so this only works after the block and item registers have been filled.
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
     * Nothing is created in this register until register runs with the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "sa_combat");

    /**
     * The title is a translatable component, so the visible name comes from the mod's language
     * files. The icon supplier builds a new baseball bat stack when it is asked for one. The
     * contents lambda runs only when the tab's items are built, after registration, which is the
     * only point where the get() calls below can resolve.
     */
    public static final RegistryObject<CreativeModeTab> SURVIVORS_TAB =
            CREATIVE_MODE_TABS.register("survivors_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.sa_combat.survivors_tab"))
                    .m_257737_(() -> new ItemStack(ModItems.BASEBALL_BAT.get()))
                    .m_257501_((parameters, output) -> {
                        // Block items
                        output.m_246326_(ModBlocks.ARSENAL_TABLE_ITEM.get());
                        output.m_246326_(ModBlocks.LAND_MINE_ITEM.get());
                        output.m_246326_(ModBlocks.C4_ITEM.get());

                        // Blueprints and spawn eggs
                        output.m_246326_(ModItems.BLUEPRINT.get());
                        // Items show up in the tab in the order they are passed to output, so
                        // moving a line moves the item's position in the tab.
                        output.m_246326_(ModItems.LUCILLE_BLUEPRINT.get());
                        output.m_246326_(ModItems.GAUNTLET_BLUEPRINT.get());
                        output.m_246326_(ModItems.CHAINSAW_SWORD_BLUEPRINT.get());
                        // RegistryObject.get() throws if its entry was never registered, so every
                        // item named here must be registered through ModItems.
                        output.m_246326_(ModItems.MERCHANT_SPAWN_EGG.get());

                        // Parts and repair kits
                        output.m_246326_(ModItems.WEAPON_PARTS.get());
                        output.m_246326_(ModItems.REPAIR_KIT_I.get());
                        output.m_246326_(ModItems.REPAIR_KIT_II.get());
                        output.m_246326_(ModItems.REPAIR_KIT_III.get());

                        // Ammo, thrown items, detonator and wallet
                        output.m_246326_(ModItems.TACTICAL_BOLT.get());
                        output.m_246326_(ModItems.IMPROVISED_BOLT.get());
                        output.m_246326_(ModItems.FRAG_GRENADE.get());
                        output.m_246326_(ModItems.INCENDIARY_GRENADE.get());
                        output.m_246326_(ModItems.SMOKE_GRENADE.get());
                        output.m_246326_(ModItems.MOLOTOV.get());
                        output.m_246326_(ModItems.REMOTE_DETONATOR.get());
                        // The wallet closes the ammo group; the armor entries that follow are
                        // grouped as helmet, chest, legs and boots for each set.
                        output.m_246326_(ModItems.CURRENCY_WALLET.get());

                        // Armor
                        output.m_246326_(ModItems.ARMOR_PLATE_I.get());
                        output.m_246326_(ModItems.ARMOR_PLATE_II.get());
                        output.m_246326_(ModItems.ARMOR_PLATE_III.get());
                        output.m_246326_(ModItems.BLACK_TACTICAL_VEST.get());
                        output.m_246326_(ModItems.POLICE_VEST.get());
                        output.m_246326_(ModItems.UMBRELLA_VEST.get());
                        output.m_246326_(ModItems.RPD_POLICE_HAT.get());
                        output.m_246326_(ModItems.RPD_POLICE_UNIFORM.get());
                        output.m_246326_(ModItems.RPD_POLICE_PANTS.get());
                        output.m_246326_(ModItems.RPD_POLICE_BOOTS.get());
                        output.m_246326_(ModItems.UMBRELLA_CORP_HELMET.get());
                        output.m_246326_(ModItems.UMBRELLA_CORP_UNIFORM.get());
                        output.m_246326_(ModItems.UMBRELLA_CORP_PANTS.get());
                        output.m_246326_(ModItems.UMBRELLA_CORP_BOOTS.get());
                        output.m_246326_(ModItems.SCRAP_HELMET.get());
                        output.m_246326_(ModItems.SCRAP_CHESTPLATE.get());
                        output.m_246326_(ModItems.SCRAP_LEGGINGS.get());
                        output.m_246326_(ModItems.SCRAP_BOOTS.get());
                        output.m_246326_(ModItems.FIREFIGHTER_HELMET.get());
                        output.m_246326_(ModItems.FIREFIGHTER_JACKET.get());
                        output.m_246326_(ModItems.FIREFIGHTER_PANTS.get());
                        // This is the last fixed entry. The WEAPONS loop after it appends each
                        // registered weapon behind the armor, in the order that collection
                        // iterates.
                        output.m_246326_(ModItems.FIREFIGHTER_BOOTS.get());

                        // Registered weapons from ModItems.WEAPONS
                        ModItems.WEAPONS.forEach(weapon -> output.m_246326_((ItemLike) weapon.get()));
                    })
                    .m_257652_());

    /**
     * Call this with the mod event bus during setup. The ModItems and ModBlocks registers must
     * also be hooked, or the item lookups in the contents lambda will fail.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
