/*
 * Wires the mod's client-only visuals into Forge, Curios and GeckoLib at startup. Forge calls the
 * static handlers here on the mod event bus. Client setup queues registration of screens, entity
 * renderers, curio armor renderers, item properties and a compatibility hook. The other handlers
 * add extra item models, a particle provider, a resource reload listener, tooltip renderers and
 * blueprint slot decorators. Armor pieces of one set share a renderer supplier, most of them built
 * by armorSetRenderer from an item class, a model constructor and a texture path.
 */
package com.talnetro.sa_combat.client;

import com.talnetro.sa_combat.client.compat.BetterCombatRangeCompat;
import com.talnetro.sa_combat.client.model.FirefighterSuitArmorModel;
import com.talnetro.sa_combat.client.model.ImprovisedHazmatSuitArmorModel;
import com.talnetro.sa_combat.client.model.RpdPoliceUniformArmorModel;
import com.talnetro.sa_combat.client.model.SAWeaponGeoModel;
import com.talnetro.sa_combat.client.model.ScrapArmorModel;
import com.talnetro.sa_combat.client.model.TacticalBoltModel;
import com.talnetro.sa_combat.client.model.TacticalVestArmorModel;
import com.talnetro.sa_combat.client.model.UmbrellaCorpUniformArmorModel;
import com.talnetro.sa_combat.client.particle.TacticalSmokeParticle;
import com.talnetro.sa_combat.client.render.ImprovisedGrenadeRenderer;
import com.talnetro.sa_combat.client.render.MerchantRenderer;
import com.talnetro.sa_combat.client.render.MolotovRenderer;
import com.talnetro.sa_combat.client.render.NailRenderer;
import com.talnetro.sa_combat.client.render.SAArmorCurioRenderer;
import com.talnetro.sa_combat.client.render.SpecialGrenadeRenderer;
import com.talnetro.sa_combat.client.render.TacticalBoltRenderer;
import com.talnetro.sa_combat.client.render.TacticalTomahawkRenderer;
import com.talnetro.sa_combat.client.screen.ArsenalTableScreenImpl;
import com.talnetro.sa_combat.client.screen.merchant.MerchantInitialScreen;
import com.talnetro.sa_combat.client.screen.merchant.MerchantTradeScreen;
import com.talnetro.sa_combat.client.tooltip.BlueprintClientTooltipComponent;
import com.talnetro.sa_combat.client.tooltip.BlueprintItemDecorator;
import com.talnetro.sa_combat.client.tooltip.WeaponClientTooltipComponent;
import com.talnetro.sa_combat.item.BlueprintTooltipComponent;
import com.talnetro.sa_combat.item.FirefighterSuitItem;
import com.talnetro.sa_combat.item.ImprovisedHazmatSuitItem;
import com.talnetro.sa_combat.item.RpdPoliceUniformItem;
import com.talnetro.sa_combat.item.ScrapArmorItem;
import com.talnetro.sa_combat.item.TacticalVestItem;
import com.talnetro.sa_combat.item.UmbrellaCorpUniformItem;
import com.talnetro.sa_combat.item.WeaponTooltipComponent;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.registry.ModParticles;

import java.util.function.Supplier;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * Forge subscribes the static handlers below to the mod event bus, and only in the client
 * distribution, so these registrations never run on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SACombatClient {
    private SACombatClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup is dispatched in parallel across mods, so the registrations are queued to
        // run on the main thread instead. The pose class is loaded first, so NAIL_GUN_AIM exists
        // before the later steps run.
        event.enqueueWork(() -> {
            SACombatArmPoses.init();
            registerScreens();
            registerEntityRenderers();
            registerCurioRenderers();
            SACombatItemProperties.register();
            BetterCombatRangeCompat.register();
        });
    }

    /**
     * Binds each menu type to a factory that builds its screen from the menu, the player's
     * inventory and the title whenever that menu is opened on the client.
     */
    private static void registerScreens() {
        MenuScreens.m_96206_(ModMenus.ARSENAL_TABLE_MENU.get(),
                (menu, playerInventory, title) -> new ArsenalTableScreenImpl(menu, playerInventory, title));
        MenuScreens.m_96206_(ModMenus.MERCHANT_INITIAL_MENU.get(),
                (menu, playerInventory, title) -> new MerchantInitialScreen(menu, playerInventory, title));
        MenuScreens.m_96206_(ModMenus.MERCHANT_TRADE_MENU.get(),
                (menu, playerInventory, title) -> new MerchantTradeScreen(menu, playerInventory, title));
    }

    /**
     * Pairs each entity type with a renderer constructor; the three special grenades share one
     * renderer class and the pipe and nail bombs share another.
     */
    private static void registerEntityRenderers() {
        EntityRenderers.m_174036_(ModEntities.MERCHANT.get(), MerchantRenderer::new);
        EntityRenderers.m_174036_(ModEntities.TACTICAL_BOLT.get(), TacticalBoltRenderer::new);
        EntityRenderers.m_174036_(ModEntities.NAIL.get(), NailRenderer::new);
        EntityRenderers.m_174036_(ModEntities.FRAG_GRENADE.get(), SpecialGrenadeRenderer::new);
        EntityRenderers.m_174036_(ModEntities.INCENDIARY_GRENADE.get(), SpecialGrenadeRenderer::new);
        EntityRenderers.m_174036_(ModEntities.SMOKE_GRENADE.get(), SpecialGrenadeRenderer::new);
        EntityRenderers.m_174036_(ModEntities.PIPE_BOMB.get(), ImprovisedGrenadeRenderer::new);
        EntityRenderers.m_174036_(ModEntities.NAIL_BOMB.get(), ImprovisedGrenadeRenderer::new);
        EntityRenderers.m_174036_(ModEntities.MOLOTOV.get(), MolotovRenderer::new);
        EntityRenderers.m_174036_(ModEntities.TACTICAL_TOMAHAWK.get(), TacticalTomahawkRenderer::new);
    }

    /**
     * Each armor group below builds one supplier and registers it for every item in the group, six
     * groups in all.
     */
    private static void registerCurioRenderers() {
        registerTacticalVestRenderers();
        registerRpdUniformRenderers();
        registerUmbrellaUniformRenderers();
        registerScrapArmorRenderers();
        registerImprovisedHazmatRenderers();
        registerFirefighterRenderers();
    }

    private static void registerTacticalVestRenderers() {
        // Each call to this supplier builds a new renderer with its own vest model. The texture is
        // looked up per item through getTextureResource, and the slot function returns CHEST for
        // every stack.
        Supplier<ICurioRenderer> tacticalVestRenderer = () -> new SAArmorCurioRenderer<>(
                TacticalVestItem.class, new TacticalVestArmorModel(),
                TacticalVestItem::getTextureResource, stack -> EquipmentSlot.CHEST);
        CuriosRendererRegistry.register(ModItems.BLACK_TACTICAL_VEST.get(), tacticalVestRenderer);
        // One supplier object serves all three vests, so any difference between them has to come
        // through the item's getTextureResource.
        CuriosRendererRegistry.register(ModItems.POLICE_VEST.get(), tacticalVestRenderer);
        CuriosRendererRegistry.register(ModItems.UMBRELLA_VEST.get(), tacticalVestRenderer);
    }

    /**
     * The four uniform pieces share one supplier and one fixed texture, unlike the vests, whose
     * texture is chosen per item.
     */
    private static void registerRpdUniformRenderers() {
        Supplier<ICurioRenderer> uniformRenderer = armorSetRenderer(
                RpdPoliceUniformItem.class, RpdPoliceUniformArmorModel::new,
                "textures/armor/rpd_police.png");
        CuriosRendererRegistry.register(ModItems.RPD_POLICE_HAT.get(), uniformRenderer);
        CuriosRendererRegistry.register(ModItems.RPD_POLICE_UNIFORM.get(), uniformRenderer);
        CuriosRendererRegistry.register(ModItems.RPD_POLICE_PANTS.get(), uniformRenderer);
        CuriosRendererRegistry.register(ModItems.RPD_POLICE_BOOTS.get(), uniformRenderer);
    }

    private static void registerUmbrellaUniformRenderers() {
        Supplier<ICurioRenderer> uniformRenderer = armorSetRenderer(
                UmbrellaCorpUniformItem.class, UmbrellaCorpUniformArmorModel::new,
                "textures/armor/umbrella_corp_uniform.png");
        CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_HELMET.get(), uniformRenderer);
        CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_UNIFORM.get(), uniformRenderer);
        CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_PANTS.get(), uniformRenderer);
        CuriosRendererRegistry.register(ModItems.UMBRELLA_CORP_BOOTS.get(), uniformRenderer);
    }

    private static void registerScrapArmorRenderers() {
        Supplier<ICurioRenderer> scrapRenderer = armorSetRenderer(
                ScrapArmorItem.class, ScrapArmorModel::new, "textures/armor/scrap_armor.png");
        CuriosRendererRegistry.register(ModItems.SCRAP_HELMET.get(), scrapRenderer);
        CuriosRendererRegistry.register(ModItems.SCRAP_CHESTPLATE.get(), scrapRenderer);
        CuriosRendererRegistry.register(ModItems.SCRAP_LEGGINGS.get(), scrapRenderer);
        CuriosRendererRegistry.register(ModItems.SCRAP_BOOTS.get(), scrapRenderer);
    }

    private static void registerImprovisedHazmatRenderers() {
        Supplier<ICurioRenderer> hazmatRenderer = armorSetRenderer(
                ImprovisedHazmatSuitItem.class, ImprovisedHazmatSuitArmorModel::new,
                "textures/armor/improvised_hazmat_suit.png");
        CuriosRendererRegistry.register(ModItems.IMPROVISED_HAZMAT_HELMET.get(), hazmatRenderer);
        CuriosRendererRegistry.register(ModItems.IMPROVISED_HAZMAT_SUIT.get(), hazmatRenderer);
        CuriosRendererRegistry.register(ModItems.IMPROVISED_HAZMAT_PANTS.get(), hazmatRenderer);
        CuriosRendererRegistry.register(ModItems.IMPROVISED_HAZMAT_BOOTS.get(), hazmatRenderer);
    }

    private static void registerFirefighterRenderers() {
        Supplier<ICurioRenderer> firefighterRenderer = armorSetRenderer(
                FirefighterSuitItem.class, FirefighterSuitArmorModel::new,
                "textures/armor/firefighter.png");
        CuriosRendererRegistry.register(ModItems.FIREFIGHTER_HELMET.get(), firefighterRenderer);
        CuriosRendererRegistry.register(ModItems.FIREFIGHTER_JACKET.get(), firefighterRenderer);
        CuriosRendererRegistry.register(ModItems.FIREFIGHTER_PANTS.get(), firefighterRenderer);
        CuriosRendererRegistry.register(ModItems.FIREFIGHTER_BOOTS.get(), firefighterRenderer);
    }

    /**
     * The bound requires the item class to be both an ArmorItem and a GeckoLib GeoItem. The
     * texture location is built once, when this method runs, and shared by every renderer the
     * supplier makes. modelFactory is called inside the returned supplier, so with the constructor
     * references passed here each renderer gets a new model. For example,
     * "textures/armor/scrap_armor.png" becomes sa_combat:textures/armor/scrap_armor.png.
     */
    private static <T extends ArmorItem & GeoItem> Supplier<ICurioRenderer> armorSetRenderer(
            Class<T> itemType,
            Supplier<? extends GeoModel<T>> modelFactory,
            String texturePath) {
        ResourceLocation texture = new ResourceLocation("sa_combat", texturePath);
        return () -> SAArmorCurioRenderer.forArmorSet(itemType, modelFactory.get(), texture);
    }

    /**
     * These models are not tied to any item, so registering them makes Forge load and bake them
     * with the rest, where code can look them up by these locations.
     */
    @SubscribeEvent
    public static void registerAdditionalItemModels(ModelEvent.RegisterAdditional event) {
        // Each location lives in the sa_combat namespace, so item/pipe_bomb_visual names
        // sa_combat:item/pipe_bomb_visual.
        event.register(new ResourceLocation("sa_combat", "item/pipe_bomb_visual"));
        event.register(new ResourceLocation("sa_combat", "item/nail_bomb_visual"));
        event.register(new ResourceLocation("sa_combat", "item/molotov_visual"));
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Forge hands the provider constructor the sprite set loaded for the tactical smoke
        // particle type.
        event.registerSpriteSet(ModParticles.TACTICAL_SMOKE.get(), TacticalSmokeParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Runs on each client resource reload. It clears the two model classes' caches so entries
        // computed from the previous resource packs are not reused after the packs change.
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
            SAWeaponGeoModel.clearResourceExistenceCache();
            TacticalBoltModel.clearResourceCache();
        });
    }

    @SubscribeEvent
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Maps each tooltip data class to a constructor that builds the client component which
        // draws it.
        event.register(BlueprintTooltipComponent.class, BlueprintClientTooltipComponent::new);
        event.register(WeaponTooltipComponent.class, WeaponClientTooltipComponent::new);
    }

    @SubscribeEvent
    public static void registerItemDecorators(RegisterItemDecorationsEvent event) {
        // The same decorator render method runs for all fifteen blueprint items when their stacks
        // are drawn in the GUI, adding its overlay on top of the item icon.
        event.register(ModItems.BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.LUCILLE_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.GAUNTLET_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.CHAINSAW_SWORD_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.DOUBLE_FIRE_AXE_HAMMER_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.TETANUS_KING_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.IMPROVISED_GREAT_AXE_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.BRUTALIZER_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.LAND_MINE_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.C4_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.TACTICAL_CROSSBOW_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.COMPOUND_BOW_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.HUNTING_KNIFE_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.KATANA_BLUEPRINT.get(), BlueprintItemDecorator::render);
        event.register(ModItems.POLICE_SHIELD_BLUEPRINT.get(), BlueprintItemDecorator::render);
    }
}
