/*
 * Declares the nail gun reload key, bound to R by default, and registers it on the client mod bus
 * so it appears in the controls screen under the mod's category.
 */
package com.talnetro.sa_combat.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeyBindings {
    private static final String CATEGORY = "key.categories.sa_combat";

    /**
     * The IN_GAME context makes the key active only while no screen is open, and it can share R
     * with keys bound in other contexts without a conflict.
     */
    public static final KeyMapping RELOAD_NAIL_GUN = new KeyMapping(
            "key.sa_combat.reload_nail_gun",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY);

    private ModKeyBindings() {
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(RELOAD_NAIL_GUN);
    }
}
