/*
 * Draws flashlight beams each frame at a render stage that depends on whether an Iris or Oculus
 * shader pack is active, which is detected through reflection. The render handler skips frames
 * with no level or player, checks for a pipeline switch, collects the beams, and renders them with
 * the shader. It falls back to the decal renderer when the shader reports itself broken or throws.
 * The client tick handler disposes all state once the level is gone and clears the init flag, so
 * the next frame only records the pipeline.
 */
package com.talnetro.sa_survival.client.flashlight;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlashlightRenderer {
    private static final boolean FALLBACK_TO_DECAL = true;

    /**
     * Reflection cache: once the lookup has been tried, both fields stay null if no API class
     * resolved, and shader packs then count as inactive for the rest of the session.
     */
    private static boolean irisApiLookupTried;
    private static Object irisApiInstance;
    private static Method irisShaderPackInUseMethod;
    /**
     * Both fields are read only by handlePipelineTransition, to spot a switch between the vanilla
     * and shader-pack pipelines from one frame to the next.
     */
    private static boolean stateInitialized;
    private static boolean previousShaderPackActive;

    private FlashlightRenderer() { }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        boolean postWeather = event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER;
        boolean postLevel = event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL;
        // Both accepted stages reach the transition check below, so it runs twice per frame.
        if (!postWeather && !postLevel) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a level or player there is nothing to light, so beam state is cleared and the
        // frame is skipped.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            FlashlightBeam.reset();
            return;
        }

        boolean shaderPackActive = isShaderPackActive();
        handlePipelineTransition(shaderPackActive);

        // Vanilla pipeline draws after weather; with a shader pack, after the whole level.
        if (!shaderPackActive && !postWeather) return;
        // Example: with a pack active, the AFTER_WEATHER call returns here and the AFTER_LEVEL
        // call draws, so beams are drawn once per frame.
        if (shaderPackActive && !postLevel) return;

        List<FlashlightBeam> beams = FlashlightBeams.collect(mc, event.getPartialTick());
        if (beams.isEmpty()) return;

        try {
            mc.m_91385_().m_83947_(false);

            FlashlightShader.render(mc, beams, event.getPartialTick(), shaderPackActive);
            // A chain that failed to load is flagged, not thrown: fall back to the decal here too.
            if (FlashlightShader.isBroken() && FALLBACK_TO_DECAL) {
                FlashlightDecalRenderer.render(mc, beams, event.getPoseStack().m_85850_().m_252922_());
            }
        } catch (Throwable t) {
            FlashlightShader.dispose();
            if (FALLBACK_TO_DECAL) {
                FlashlightDecalRenderer.render(mc, beams, event.getPoseStack().m_85850_().m_252922_());
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Clearing stateInitialized makes the next transition check just record the pipeline, with
        // no extra dispose.
        if (Minecraft.m_91087_().f_91073_ == null) {
            FlashlightShader.dispose();
            FlashlightBeam.reset();
            stateInitialized = false;
        }
    }

    private static void handlePipelineTransition(boolean shaderPackActive) {
        // The first call after start or world exit has no previous state to compare, so it only
        // stores the value.
        if (!stateInitialized) {
            stateInitialized = true;
            previousShaderPackActive = shaderPackActive;
            return;
        }

        // Example: previous false, now true means the shader is disposed, beams are reset, and
        // true is stored.
        if (previousShaderPackActive != shaderPackActive) {
            previousShaderPackActive = shaderPackActive;
            FlashlightShader.dispose();
            FlashlightBeam.reset();
        }
    }

    public static boolean isShaderPackActive() {
        // This skips reflection entirely when neither mod is loaded.
        if (!ModList.get().isLoaded("oculus") && !ModList.get().isLoaded("iris")) return false;

        resolveIrisApi();
        if (irisApiInstance == null || irisShaderPackInUseMethod == null) return false;

        try {
            Object value = irisShaderPackInUseMethod.invoke(irisApiInstance);
            // A null or non-Boolean result counts as inactive.
            return value instanceof Boolean active && active;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Looks up the Iris API reflectively, once, under its new and old package names.
    private static void resolveIrisApi() {
        if (irisApiLookupTried) return;
        // The flag is set before the lookup, so a failed lookup is never retried.
        irisApiLookupTried = true;

        String[] classNames = {
                "net.irisshaders.iris.api.v0.IrisApi",
                "net.coderbot.iris.api.v0.IrisApi"
        };

        for (String className : classNames) {
            try {
                Class<?> api = Class.forName(className, false, FlashlightRenderer.class.getClassLoader());
                Method getInstance = api.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method inUse = api.getMethod("isShaderPackInUse");

                // These are assigned only after both methods resolve, so a partial failure leaves
                // them null and the next class name is tried.
                irisApiInstance = instance;
                irisShaderPackInUseMethod = inUse;
                return;
            } catch (Throwable ignored) {
            }
        }
    }
}
