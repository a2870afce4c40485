/*
 * Runs a post-processing shader chain over the rendered world while the flashlight item is enabled
 * in config and the local player holds a flashlight whose light output is visible. At the
 * AFTER_WEATHER stage it lazily builds the chain from flashlight.json and rebuilds it whenever the
 * main target's size changes. It then writes the current FOV into every pass's Fov uniform, runs
 * the chain and calls m_83947_(false) on the main target. The tick handler closes the chain once
 * no level is loaded.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.logging.LogUtils;
import com.talnetro.sa_survival.config.SASurvivalCommonConfig;
import com.talnetro.sa_survival.item.common.FlashlightItem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "sa_survival", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlashlightPostProcessor {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation CHAIN = new ResourceLocation("sa_survival", "shaders/post/flashlight.json");

    /**
     * Shared by both handlers. Null means the chain is not built yet or has been released.
     */
    private static PostChain chain;
    /**
     * The size the chain was built for. The value -1 forces a rebuild.
     */
    private static int lastWidth = -1;
    private static int lastHeight = -1;
    /**
     * Nothing resets this flag, so after one load failure the render handler always returns at
     * once.
     */
    private static boolean failed = false;
    private static Field passesField;
    /**
     * Makes the reflective lookup run at most once, even when it finds nothing.
     */
    private static boolean passesFieldLookupTried = false;

    private FlashlightPostProcessor() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }
        if (failed) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        boolean enabled = SASurvivalCommonConfig.ENABLE_FLASHLIGHT_ITEM.get() && hasFlashlightOn(mc.f_91074_);
        if (!enabled) {
            return;
        }

        ensureChain(mc);
        if (chain == null) {
            return;
        }

        updateUniforms(mc);
        chain.m_110023_(event.getPartialTick());
        mc.m_91385_().m_83947_(false);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Releasing the chain on world unload and resetting the size makes the next world build a
        // fresh chain.
        if (mc.f_91073_ == null && chain != null) {
            chain.close();
            chain = null;
            lastWidth = -1;
            lastHeight = -1;
        }
    }

    private static void ensureChain(Minecraft mc) {
        RenderTarget main = mc.m_91385_();
        int w = main.f_83915_;
        int h = main.f_83916_;
        // Reuses the chain while the size is unchanged. For example, resizing from 1920x1080 to
        // 1280x720 triggers a rebuild.
        if (chain != null && w == lastWidth && h == lastHeight) {
            return;
        }

        try {
            // The old chain is closed first, so it is released even if the new load fails.
            if (chain != null) {
                chain.close();
                chain = null;
            }
            PostChain newChain = new PostChain(mc.m_91097_(), mc.m_91098_(), main, CHAIN);
            newChain.m_110025_(w, h);
            chain = newChain;
            lastWidth = w;
            lastHeight = h;
        } catch (IOException e) {
            LOGGER.error("[SA:Survival] Falha ao carregar a chain da flashlight: {}", CHAIN, e);
            // A failed load is not retried, which avoids an exception and a log entry every frame.
            failed = true;
            chain = null;
        }
    }

    private static void updateUniforms(Minecraft mc) {
        if (chain == null) {
            return;
        }

        // The integer FOV option, sent as a float.
        float fov = (float) mc.f_91066_.m_231837_().m_231551_().intValue();

        List<PostPass> passes = getPasses(chain);
        if (passes == null) {
            return;
        }

        for (PostPass pass : passes) {
            pass.m_110074_().m_108960_("Fov").m_5985_(fov);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<PostPass> getPasses(PostChain chain) {
        if (passesField == null && !passesFieldLookupTried) {
            passesFieldLookupTried = true;
            passesField = resolvePassesField();
        }
        if (passesField == null) {
            return null;
        }

        try {
            Object value = passesField.get(chain);
            if (!(value instanceof List<?> list)) {
                return null;
            }
            return (List<PostPass>) list;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries the names "passes" and "f_110064_" first, then falls back to the first declared
     * List-typed field that can be made accessible. Returns null if none qualifies.
     */
    private static Field resolvePassesField() {
        for (String name : new String[]{"passes", "f_110064_"}) {
            try {
                Field field = PostChain.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }

        for (Field field : PostChain.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field;
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Checks `main` before `off`. Unlike FlashlightImpactLight, it tests only isLightOutputVisible
     * and does not call isOn.
     */
    private static boolean hasFlashlightOn(Player player) {
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof FlashlightItem && FlashlightItem.isLightOutputVisible(main, player.f_19797_)) {
            return true;
        }

        ItemStack off = player.m_21206_();
        return off.m_41720_() instanceof FlashlightItem && FlashlightItem.isLightOutputVisible(off, player.f_19797_);
    }
}
