/*
 * Plays a short full-screen post-processing pulse after the local player finishes using an
 * injector. Finishing use, or a direct call to trigger, sets a per-type duration and strength. The
 * client tick counts the remaining ticks down, and the after-weather render hook draws the shader
 * chain with an intensity that rises quickly and then fades, blended by partial tick between the
 * last two counts. The chain is built lazily, rebuilt when the main target's size changes, and its
 * first pass is reached through a reflected field so its Intensity uniform can be set each frame.
 * All state is static and shared between these handlers.
 */
package com.talnetro.sa_survival.client.injector;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.logging.LogUtils;
import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "sa_combat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InjectorScreenEffect {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ResourceLocation CHAIN =
            new ResourceLocation("sa_combat", "shaders/post/injector_screen.json");

    /**
     * Used for any injector type other than MORPHINE and STIM_SHOT.
     */
    private static final int DEFAULT_DURATION_TICKS = 32;

    private static PostChain chain;
    private static List<PostPass> cachedPasses;

    private static int lastWidth = -1;
    private static int lastHeight = -1;
    /**
     * Set once loading the chain fails; nothing in this class clears it, so the effect stays off
     * afterward.
     */
    private static boolean failed;
    private static int previousTicksRemaining;
    private static int ticksRemaining;
    private static int totalTicks;
    private static float profileStrength = 1.0F;

    /**
     * Resolved at most once, because passesFieldLookupTried stops repeat lookups even when no
     * field was found.
     */
    private static Field passesField;
    private static boolean passesFieldLookupTried;

    private InjectorScreenEffect() {
    }

    public static void trigger(AnimatedInjectorItem.InjectorType type) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without both a player and a world the call is ignored and no timer starts.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // A new trigger restarts the pulse from the beginning and replaces any effect still
        // running. Setting the previous count equal keeps the first frame from blending with an
        // old value.
        totalTicks = durationFor(type);
        ticksRemaining = totalTicks;
        previousTicksRemaining = ticksRemaining;
        profileStrength = strengthFor(type);
    }

    @SubscribeEvent
    public static void onInjectorUseFinished(LivingEntityUseItemEvent.Finish event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // Other entities finishing an item, including other players, do not start the local
        // effect.
        if (event.getEntity() != minecraft.f_91074_) {
            return;
        }

        if (!(event.getItem().m_41720_() instanceof AnimatedInjectorItem injector)) {
            return;
        }

        trigger(injector.getInjectorType());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts down exactly once per tick by acting only in the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // With no world or player the timer is cleared and the chain closed, so nothing
            // carries over and the next render rebuilds the chain.
            resetEffect();
            closeChain();
            return;
        }

        // Keeps the pre-decrement count so calculateIntensity can blend the two values by partial
        // tick.
        previousTicksRemaining = ticksRemaining;

        if (ticksRemaining > 0) {
            ticksRemaining--;
        }

        if (ticksRemaining <= 0) {
            ticksRemaining = 0;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }

        // Checking totalTicks keeps calculateIntensity from dividing by zero; after a failed load,
        // no further attempts are made.
        if (ticksRemaining <= 0 || totalTicks <= 0 || failed) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_()) {
            return;
        }

        if (!minecraft.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        // Built on first use and rebuilt after a resize; if that fails, chain stays null and this
        // frame is skipped.
        ensureChain(minecraft);
        if (chain == null) {
            return;
        }

        float intensity = calculateIntensity(event.getPartialTick()) * profileStrength;
        // Frames with near-zero intensity, such as the very start and end of the pulse, skip the
        // shader pass.
        if (intensity <= 0.001F) {
            return;
        }

        updateUniform(intensity);
        chain.m_110023_(event.getPartialTick());
        minecraft.m_91385_().m_83947_(false);
    }

    private static float calculateIntensity(float partialTick) {
        // Example for a 32-tick pulse one tick in, with partial tick 0: remaining is 31 and
        // progress is 1/32 = 0.03125.
        float remaining = Mth.m_14179_(partialTick, previousTicksRemaining, ticksRemaining);
        float progress = 1.0F - Mth.m_14036_(remaining / (float) totalTicks, 0.0F, 1.0F);

        // The first 7.5% of the pulse is the attack. In the example, progress/0.075 = 0.417, and
        // the smoothstep curve 3a²−2a³ turns that into about 0.376.
        float attack = Mth.m_14036_(progress / 0.075F, 0.0F, 1.0F);
        attack = attack * attack * (3.0F - 2.0F * attack);

        // Decay starts only after the attack, so at progress 0.03125 it is still 1 and the result
        // is 0.376. At progress 0.5, decayProgress is 0.425/0.925 ≈ 0.459, and the squared decay
        // gives about 0.292.
        float decayProgress = Mth.m_14036_((progress - 0.075F) / 0.925F, 0.0F, 1.0F);
        float decay = 1.0F - decayProgress;
        decay *= decay;

        return attack * decay;
    }

    /**
     * Counted in client ticks: MORPHINE gets a longer pulse than the default, and STIM_SHOT a
     * shorter one.
     */
    private static int durationFor(AnimatedInjectorItem.InjectorType type) {
        if (type == AnimatedInjectorItem.InjectorType.MORPHINE) {
            return 38;
        }

        if (type == AnimatedInjectorItem.InjectorType.STIM_SHOT) {
            return 29;
        }

        return DEFAULT_DURATION_TICKS;
    }

    /**
     * Scales the curve's peak of 1, so MORPHINE peaks at 0.82 intensity and STIM_SHOT at 0.92.
     */
    private static float strengthFor(AnimatedInjectorItem.InjectorType type) {
        if (type == AnimatedInjectorItem.InjectorType.MORPHINE) {
            return 0.82F;
        }

        if (type == AnimatedInjectorItem.InjectorType.STIM_SHOT) {
            return 0.92F;
        }

        return 1.0F;
    }

    private static void ensureChain(Minecraft minecraft) {
        RenderTarget main = minecraft.m_91385_();

        int width = main.f_83915_;
        int height = main.f_83916_;

        // An existing chain is reused while the main target keeps the size the chain was built
        // for.
        if (chain != null && width == lastWidth && height == lastHeight) {
            return;
        }

        try {
            // The old chain is closed before a new one is built; if construction then throws,
            // chain stays null and failed is set.
            closeChain();

            PostChain newChain = new PostChain(
                    minecraft.m_91097_(),
                    minecraft.m_91098_(),
                    main,
                    CHAIN
            );

            // Sized to match the main target, whose size is then recorded for the check above.
            newChain.m_110025_(width, height);

            chain = newChain;
            cachedPasses = getPasses(newChain);
            lastWidth = width;
            lastHeight = height;
        } catch (IOException exception) {
            LOGGER.error("[SA:Survival] Failed to load injector screen effect: {}", CHAIN, exception);
            failed = true;
            chain = null;
            cachedPasses = null;
        }
    }

    private static void updateUniform(float intensity) {
        List<PostPass> passes = cachedPasses;
        // When reflection found no passes, the uniform is not updated, but the chain still runs
        // with whatever value the shader holds.
        if (passes == null || passes.isEmpty()) {
            return;
        }

        // Only the first pass receives Intensity, clamped to 0..1.
        passes.get(0)
                .m_110074_()
                .m_108960_("Intensity")
                .m_5985_(Mth.m_14036_(intensity, 0.0F, 1.0F));
    }

    private static List<PostPass> getPasses(PostChain currentChain) {
        // The lookup happens only when first needed; later calls reuse the cached field or return
        // null straight away.
        if (passesField == null && !passesFieldLookupTried) {
            passesFieldLookupTried = true;
            passesField = resolvePassesField();
        }

        if (passesField == null || currentChain == null) {
            return null;
        }

        try {
            // Any reflective failure or non-list value yields null, which updateUniform treats as
            // having no passes.
            Object value = passesField.get(currentChain);
            if (!(value instanceof List<?> list)) {
                return null;
            }

            return (List<PostPass>) list;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Field resolvePassesField() {
        // Two field names are tried in order before the type-based search below.
        String[] names = new String[]{"passes", "f_110064_"};

        for (String name : names) {
            try {
                Field field = PostChain.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }

        // Fall back to the first list-typed field when the known names are absent.
        for (Field field : PostChain.class.getDeclaredFields()) {
            // Returns the first declared field whose type is a List.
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
     * Clears the timer and strength but leaves failed and the chain alone; closeChain handles the
     * chain.
     */
    private static void resetEffect() {
        previousTicksRemaining = 0;
        ticksRemaining = 0;
        totalTicks = 0;
        profileStrength = 1.0F;
    }

    /**
     * Forgetting the size forces ensureChain to rebuild on the next render, even if the window
     * size is unchanged.
     */
    private static void closeChain() {
        if (chain != null) {
            chain.close();
            chain = null;
        }

        cachedPasses = null;
        lastWidth = -1;
        lastHeight = -1;
    }
}
