/*
 * Boots the mod loader and compares what client setup registered against the Forge registries and
 * the client events. It checks menu screens by count, a renderer for each sa_combat entity type, a
 * provider for each sa_combat particle, three tooltip factories, two key names in order, curio
 * renderers for five items and a flashlight item property. It then posts a hotbar overlay event
 * and inspects everything the HUD drew. The second test calls every GeckoLib renderer it can reach
 * once and records a label for each one that returns. Both tests join a player first, because the
 * client player is read from Minecraft afterwards.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_survival.item.common.FlashlightItem;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

// Client setup registers the client's side of every menu, entity, particle and tooltip; the HUD draws.
class ClientSetupTest {
    @Test
    void clientSetupRegistersEverythingAndTheHudDrawsVestAndNailGunAmmo() {
        ModLoader loader = TestGame.boot();
        // The screen count is compared against every registered menu type, not only sa_combat's.
        assertEquals(ForgeRegistries.MENU_TYPES.getValues().size(), MenuScreens.registeredTypes().size());
        // Only entity types in the sa_combat namespace must have a renderer, and the same filter
        // applies to particle types below.
        assertTrue(EntityRenderers.registeredTypes().containsAll(ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .filter(t -> ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_().equals("sa_combat")).toList()));
        assertTrue(loader.getClientEvent(RegisterParticleProvidersEvent.class).getTypes().containsAll(ForgeRegistries.PARTICLE_TYPES
                .getValues().stream().filter(t -> ForgeRegistries.PARTICLE_TYPES.getKey(t).m_135827_().equals("sa_combat")).toList()));
        // Exactly three tooltip factories are expected, and exactly these two key names in this
        // order.
        assertEquals(3, loader.getClientEvent(RegisterClientTooltipComponentFactoriesEvent.class).getTypes().size());
        assertEquals(List.of("key.sa_combat.reload_nail_gun", "key.sa_combat.open_backpack_gui"), loader
                .getClientEvent(RegisterKeyMappingsEvent.class).getKeyMappings().stream().map(KeyMapping::getName).toList());
        // The curio registry must hold a renderer for each of these five items, sa_survival's
        // included, and the item id is the failure message.
        for (var item : List.of(ModItems.BLACK_TACTICAL_VEST, ModItems.SCRAP_HELMET, ModItems.FIREFIGHTER_BOOTS,
                SASurvivalItems.LEATHER_BACKPACK, SASurvivalItems.BLUE_JEANS)) {
            assertTrue(CuriosRendererRegistry.getRenderer(item.get()).isPresent(), item.getId().toString());
        }
        ItemStack flashlight = new ItemStack(SASurvivalItems.FLASHLIGHT.get());
        // With the flashlight switched on, the sa_combat:on property reads 1.0 for that stack.
        FlashlightItem.setOn(flashlight, true);
        assertEquals(1.0F, ItemProperties.m_117829_(flashlight.m_41720_(), new ResourceLocation("sa_combat", "on"))
                .m_141951_(flashlight, null, null, 0));

        // the HUD, drawn each frame after the hotbar: the vest's protection and the nail gun's magazine/reserve
        ServerPlayer player = TestGame.join("hud_viewer");
        // The vest goes on the server player's chest, while the gun and the nails are set directly
        // on the client player the HUD reads from.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.BLACK_TACTICAL_VEST.get()));
        TestGame.tick(20);
        Player client = Minecraft.m_91087_().f_91074_;
        ItemStack gun = new ItemStack(ModItems.NAIL_GUN.get());
        // A magazine of 12 and 40 nails in slot 5 produce the "12" and "/40" texts the HUD must
        // draw.
        NailGunItem.setMagazine(gun, 12);
        client.m_21008_(InteractionHand.MAIN_HAND, gun);
        client.m_150109_().m_6836_(5, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "nails")), 40));
        GuiGraphics graphics = new GuiGraphics(427, 240);
        // Posting the Post event for the hotbar overlay triggers the HUD. The drawn() list holds
        // textures, strings and item stacks alike, as the mixed asserts below show.
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, 0.0F, VanillaGuiOverlay.HOTBAR.type()));
        assertTrue(graphics.drawn().containsAll(List.of(new ResourceLocation("sa_combat", "textures/gui/hud/ballistic_vest_bg.png"),
                new ResourceLocation("sa_combat", "textures/gui/hud/ballistic_vest_fill.png"), "12", "/40")), graphics.drawn().toString());
        // A nails item stack must be among the drawn entries, matched by its registry key.
        assertTrue(graphics.drawn().stream().anyMatch(d -> d instanceof ItemStack s
                && ForgeRegistries.ITEMS.getKey(s.m_41720_()).equals(new ResourceLocation("sa_core", "nails"))));
    }

    // Each GeckoLib renderer the mod registers (item, armour, curio, entity) draws once: none refuses its model or animation.
    @Test
    void everyGeckoLibRendererFindsItsModelAndAnimation() {
        TestGame.join("looker");
        Minecraft minecraft = Minecraft.m_91087_();
        Player local = minecraft.f_91074_;
        MultiBufferSource buffers = minecraft.m_91269_().m_110104_();
        // The player renderer acts as the wearer for curio renders. A label is added only after a
        // render returns, so a renderer that throws fails the whole test.
        PlayerRenderer wearer = new PlayerRenderer(new EntityRendererProvider.Context(minecraft.m_91291_()), false);
        List<String> drawn = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (!ForgeRegistries.ITEMS.getKey(item).m_135827_().equals("sa_combat")) {
                continue;
            }
            ItemStack stack = new ItemStack(item);
            local.m_21008_(InteractionHand.MAIN_HAND, stack);
            // Armour items ask for the slot their armour type gives, and every other item is tried
            // as chest.
            EquipmentSlot slot = item instanceof ArmorItem armor ? armor.m_266204_().m_266308_() : EquipmentSlot.CHEST;
            // An item's client extensions may give a GeckoLib item renderer, a GeckoLib armour
            // model, both or neither, and each one found is drawn once and labelled.
            item.initializeClient(extensions -> {
                if (extensions.getCustomRenderer() instanceof GeoItemRenderer<?> renderer) {
                    renderer.m_108829_(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, 0xF000F0, 0);
                    drawn.add("item " + item);
                }
                if (extensions.getHumanoidArmorModel(local, stack, slot, new HumanoidModel<>()) instanceof GeoArmorRenderer<?> armor) {
                    armor.m_7695_(new PoseStack(), buffers.m_6299_(null), 0xF000F0, 0, 1.0F, 1.0F, 1.0F, 1.0F);
                    drawn.add("armour " + item);
                }
            });
            // Curio renderers draw in a body slot context with every angle and offset set to zero.
            CuriosRendererRegistry.getRenderer(item).ifPresent(curio -> curio.render(stack, new SlotContext("body", local, 0),
                    new PoseStack(), wearer, buffers, 0xF000F0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        }
        // Every registered entity renderer is built, but only GeckoLib ones draw, each given a
        // fresh entity of its type in the client level.
        for (var type : EntityRenderers.registeredTypes()) {
            @SuppressWarnings("unchecked")
            EntityRenderer<Entity> renderer = EntityRenderers.create((EntityType<Entity>) type,
                    new EntityRendererProvider.Context(minecraft.m_91291_()));
            if (renderer instanceof GeoEntityRenderer<?>) {
                renderer.m_7392_(type.m_20615_(minecraft.f_91073_), 0.0F, 0.0F, new PoseStack(), buffers, 0xF000F0);
                drawn.add("entity " + type);
            }
        }
        // Six chosen labels must be present, and the full list is the failure message.
        assertTrue(drawn.containsAll(List.of("item " + ModItems.NAIL_GUN.get(), "item " + SASurvivalItems.FLASHLIGHT.get(),
                "armour " + ModItems.SCRAP_HELMET.get(), "armour " + SASurvivalItems.BLUE_JEANS.get(),
                "entity " + ModEntities.MERCHANT.get(), "entity " + ModEntities.FRAG_GRENADE.get())), drawn.toString());
    }
}
