/*
 * Client-side wiring on the mod event bus. During client setup it links menu types to their
 * screens, entity types to their renderers and worn items to Curios renderers, and registers
 * weapon model properties and the combat range compat hook. The other handlers register the
 * tactical smoke particle, a reload hook that clears the weapon model's cache, tooltip renderers
 * for weapon and blueprint data, and slot decorations for the blueprint items. Everything here
 * only links existing types to client code; it creates no game content.
 */
package com.talnetro.sa_combat.client;

import com.talnetro.sa_combat.client.compat.BetterCombatRangeCompat;
import com.talnetro.sa_combat.client.model.SAWeaponGeoModel;
import com.talnetro.sa_combat.client.particle.TacticalSmokeParticle;
import com.talnetro.sa_combat.client.render.FirefighterSuitCurioRenderer;
import com.talnetro.sa_combat.client.render.MerchantRenderer;
import com.talnetro.sa_combat.client.render.MolotovRenderer;
import com.talnetro.sa_combat.client.render.NailRenderer;
import com.talnetro.sa_combat.client.render.RpdPoliceUniformCurioRenderer;
import com.talnetro.sa_combat.client.render.ScrapArmorCurioRenderer;
import com.talnetro.sa_combat.client.render.SpecialGrenadeRenderer;
import com.talnetro.sa_combat.client.render.TacticalBoltRenderer;
import com.talnetro.sa_combat.client.render.TacticalTomahawkRenderer;
import com.talnetro.sa_combat.client.render.TacticalVestCurioRenderer;
import com.talnetro.sa_combat.client.render.UmbrellaCorpUniformCurioRenderer;
import com.talnetro.sa_combat.client.screen.ArsenalTableScreenImpl;
import com.talnetro.sa_combat.client.screen.CurrencyWalletScreen;
import com.talnetro.sa_combat.client.screen.merchant.MerchantInitialScreen;
import com.talnetro.sa_combat.client.screen.merchant.MerchantTradeScreen;
import com.talnetro.sa_combat.client.tooltip.BlueprintClientTooltipComponent;
import com.talnetro.sa_combat.client.tooltip.BlueprintItemDecorator;
import com.talnetro.sa_combat.client.tooltip.WeaponClientTooltipComponent;
import com.talnetro.sa_combat.item.BlueprintTooltipComponent;
import com.talnetro.sa_combat.item.WeaponTooltipComponent;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.registry.ModParticles;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SACombatClient {
    private SACombatClient() {
    }

    /**
     * Setup events run in parallel across mods, so these registrations go inside enqueueWork,
     * which runs the task on the main thread after the event.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            SACombatArmPoses.init();
            // Each menu type gets a factory that builds its screen when the server opens that menu
            // for this player.
            MenuScreens.m_96206_(
                    ModMenus.ARSENAL_TABLE_MENU.get(),
                    (menu, inventory, title) -> new ArsenalTableScreenImpl(menu, inventory, title));
            MenuScreens.m_96206_(
                    ModMenus.MERCHANT_INITIAL_MENU.get(),
                    (menu, inventory, title) -> new MerchantInitialScreen(menu, inventory, title));
            MenuScreens.m_96206_(
                    ModMenus.MERCHANT_TRADE_MENU.get(),
                    (menu, inventory, title) -> new MerchantTradeScreen(menu, inventory, title));
            MenuScreens.m_96206_(
                    ModMenus.CURRENCY_WALLET_MENU.get(),
                    (menu, inventory, title) -> new CurrencyWalletScreen(menu, inventory, title));
            // The renderer registry stores providers, not instances, so constructor references are
            // passed and renderers are built later.
            EntityRenderers.m_174036_(ModEntities.MERCHANT.get(), MerchantRenderer::new);
            EntityRenderers.m_174036_(ModEntities.TACTICAL_BOLT.get(), TacticalBoltRenderer::new);
            EntityRenderers.m_174036_(ModEntities.NAIL.get(), NailRenderer::new);
            // All three grenade entity types use the same renderer class, each with its own
            // instance.
            EntityRenderers.m_174036_(ModEntities.FRAG_GRENADE.get(), SpecialGrenadeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.INCENDIARY_GRENADE.get(), SpecialGrenadeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SMOKE_GRENADE.get(), SpecialGrenadeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.MOLOTOV.get(), MolotovRenderer::new);
            EntityRenderers.m_174036_(ModEntities.TACTICAL_TOMAHAWK.get(), TacticalTomahawkRenderer::new);
            // Weapon model properties and the combat range compat are registered in the same
            // main-thread task as the renderers.
            SACombatItemProperties.register();
            BetterCombatRangeCompat.register();
            // Each outfit shares one renderer class across its pieces; for example, all three
            // vests use the tactical vest renderer.
            CuriosRendererRegistry.register(ModItems.BLACK_TACTICAL_VEST.get(), TacticalVestCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.POLICE_VEST.get(), TacticalVestCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.UMBRELLA_VEST.get(), TacticalVestCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.RPD_POLICE_HAT.get(), RpdPoliceUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.RPD_POLICE_UNIFORM.get(), RpdPoliceUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.RPD_POLICE_PANTS.get(), RpdPoliceUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.RPD_POLICE_BOOTS.get(), RpdPoliceUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_HELMET.get(), UmbrellaCorpUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_UNIFORM.get(), UmbrellaCorpUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_PANTS.get(), UmbrellaCorpUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_BOOTS.get(), UmbrellaCorpUniformCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SCRAP_HELMET.get(), ScrapArmorCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SCRAP_CHESTPLATE.get(), ScrapArmorCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SCRAP_LEGGINGS.get(), ScrapArmorCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SCRAP_BOOTS.get(), ScrapArmorCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FIREFIGHTER_HELMET.get(), FirefighterSuitCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FIREFIGHTER_JACKET.get(), FirefighterSuitCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FIREFIGHTER_PANTS.get(), FirefighterSuitCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FIREFIGHTER_BOOTS.get(), FirefighterSuitCurioRenderer::new);
        });
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // The provider receives the particle's sprite set, from which each smoke particle takes
        // its frames.
        event.registerSpriteSet(ModParticles.TACTICAL_SMOKE.get(), TacticalSmokeParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // On each client resource reload the weapon model's resource existence cache is cleared,
        // so the next lookup checks resources again after packs change.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> SAWeaponGeoModel.clearResourceExistenceCache());
    }

    @SubscribeEvent
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Maps each tooltip data class the items attach to the client component that draws it.
        event.register(BlueprintTooltipComponent.class, BlueprintClientTooltipComponent::new);
        event.register(WeaponTooltipComponent.class, WeaponClientTooltipComponent::new);
    }

    @SubscribeEvent
    public static void registerItemDecorators(RegisterItemDecorationsEvent event) {
        // The same decorator draws over each of the four blueprint items in slots; another
        // blueprint item gets it only through its own line here.
        event.register(ModItems.BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.LUCILLE_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.GAUNTLET_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.CHAINSAW_SWORD_BLUEPRINT.get(), BlueprintItemDecorator::render);
    }
}
