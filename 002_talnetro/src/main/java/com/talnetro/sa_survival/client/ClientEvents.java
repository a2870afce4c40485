/*
 * Client-only setup on the mod event bus. It registers the backpack key mapping, binds the
 * backpack menu type to BackpackScreen, attaches Curios renderers to the backpack and clothing
 * items, adds item model properties, and maps the backpack contents tooltip data to its client
 * component. Every property predicate here returns 1.0 or 0.0, the values item models switch their
 * overrides on. A new backpack or clothing item needs its own register line here, or this class
 * gives Curios no renderer for it.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.client.renderer.BackpackCurioRenderer;
import com.talnetro.sa_survival.client.renderer.ClothingCurioRenderer;
import com.talnetro.sa_survival.client.screen.BackpackScreen;
import com.talnetro.sa_survival.client.tooltip.ClientBackpackContentsTooltip;
import com.talnetro.sa_survival.item.common.FlashlightItem;
import com.talnetro.sa_survival.item.tooltip.BackpackContentsTooltip;
import com.talnetro.sa_survival.menu.BackpackMenu;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sa_survival.registry.SASurvivalMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // BackpackGuiKeyHandler polls this same static instance every tick, so registering it here
        // is what puts that mapping into the game's key list.
        event.register(BackpackGuiKeyHandler.OPEN_BACKPACK_GUI);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the block on the main thread rather than on the parallel setup thread
        // the event is fired on.
        event.enqueueWork(() -> {
            // The factory casts each menu to BackpackMenu through AbstractContainerMenu; a menu of
            // any other class would fail that cast with a ClassCastException.
            MenuScreens.m_96206_(
                    SASurvivalMenus.BACKPACK_MENU.get(),
                    (menu, playerInventory, title) -> new BackpackScreen((BackpackMenu) (AbstractContainerMenu) menu, playerInventory, title)
            );

            // The 21 backpack items below share BackpackCurioRenderer, and the three clothing
            // items after them share ClothingCurioRenderer.
            CuriosRendererRegistry.register(SASurvivalItems.SMALL_BACKPACK_BLACK.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SMALL_BACKPACK_BLUE.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SMALL_BACKPACK_GREEN.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SMALL_BACKPACK_PINK.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.LEATHER_BACKPACK.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SATCHEL_BLACK.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SATCHEL_BROWN.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SATCHEL_GREEN.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.SATCHEL_WHITE.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.DUFFEL_BAG_BLACK.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.DUFFEL_BAG_BLUE.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.DUFFEL_BAG_RED.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.DUFFEL_BAG_YELLOW.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.HIKING_BACKPACK_BLACK.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.HIKING_BACKPACK_BLUE.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.HIKING_BACKPACK_GREEN.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.HIKING_BACKPACK_RED.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.MILITARY_BACKPACK_DESERT.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.MILITARY_BACKPACK_BLUE.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.MILITARY_BACKPACK_CAMO.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.MILITARY_BACKPACK_GREEN.get(), BackpackCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.BLUE_JEANS.get(), ClothingCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.GREEN_T_SHIRT.get(), ClothingCurioRenderer::new);
            CuriosRendererRegistry.register(SASurvivalItems.LEON_S_KENNEDY_JACKET.get(), ClothingCurioRenderer::new);

            // Each of these three items gets a using predicate under two names; see
            // registerUsingPredicate.
            registerUsingPredicate(SASurvivalItems.BANDAGE.get());
            registerUsingPredicate(SASurvivalItems.FIRST_AID_KIT.get());
            registerUsingPredicate(SASurvivalItems.FIRST_AID_SPRAY.get());
            // Reports 1.0 when FlashlightItem.isOn says the stack is on, so the model can pick a
            // different override for that state.
            ItemProperties.register(
                    SASurvivalItems.FLASHLIGHT.get(),
                    new ResourceLocation(SASurvival.MODID, "on"),
                    (stack, level, entity, seed) -> FlashlightItem.isOn(stack) ? 1.0F : 0.0F
            );

            // Only the four satchels get satchel_render; the other backpack models never receive
            // that property.
            registerSatchelRenderPredicate(SASurvivalItems.SATCHEL_BLACK.get());
            registerSatchelRenderPredicate(SASurvivalItems.SATCHEL_BROWN.get());
            registerSatchelRenderPredicate(SASurvivalItems.SATCHEL_GREEN.get());
            registerSatchelRenderPredicate(SASurvivalItems.SATCHEL_WHITE.get());
        });
    }

    private static void registerSatchelRenderPredicate(net.minecraft.world.item.Item item) {
        ItemProperties.register(
                item,
                new ResourceLocation(SASurvival.MODID, "satchel_render"),
                ClientEvents::satchelRenderPredicate
        );
    }

    private static float satchelRenderPredicate(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // m_41782_ is checked first, so m_41783_ is read only when that check passes. The property
        // is 1.0 only when the SatchelCurioRender boolean in that tag is true.
        return stack.m_41782_() && stack.m_41783_().m_128471_("SatchelCurioRender") ? 1.0F : 0.0F;
    }

    private static void registerUsingPredicate(net.minecraft.world.item.Item item) {
        ItemProperties.register(
                item,
                new ResourceLocation(SASurvival.MODID, "using"),
                ClientEvents::usingPredicate
        );
        // A ResourceLocation without a namespace falls in the minecraft namespace, so the same
        // predicate answers to both sa_survival:using and minecraft:using, and models naming
        // either one work.
        ItemProperties.register(
                item,
                new ResourceLocation("using"),
                ClientEvents::usingPredicate
        );
    }

    /**
     * Returns 0.0 when entity is null, when entity.m_6117_ is false, or when m_21211_ is empty.
     * Otherwise it returns 1.0 when the stack is the same object as m_21211_ or when m_150942_
     * matches the two, so a different stack object that m_150942_ accepts still counts.
     */
    private static float usingPredicate(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        if (entity == null || !entity.m_6117_()) {
            return 0.0F;
        }
        ItemStack usingStack = entity.m_21211_();
        if (usingStack.m_41619_()) {
            return 0.0F;
        }
        return usingStack == stack || ItemStack.m_150942_(usingStack, stack) ? 1.0F : 0.0F;
    }

    @SubscribeEvent
    public static void onRegisterTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Tooltip data of class BackpackContentsTooltip is turned into a
        // ClientBackpackContentsTooltip through the constructor that takes that data.
        event.register(BackpackContentsTooltip.class, ClientBackpackContentsTooltip::new);
    }
}
