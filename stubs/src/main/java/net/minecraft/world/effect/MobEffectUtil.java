// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffectUtil. Not the real class; only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffectUtil {
    // formatDuration: m:ss, or h:mm:ss from an hour on
    public static Component m_267641_(MobEffectInstance instance, float durationFactor) {
        if (instance.m_267577_()) {
            return Component.m_237115_("effect.duration.infinite");
        }
        int seconds = (int) Math.floor(instance.m_19557_() * durationFactor) / 20;
        int minutes = seconds / 60;
        String text = minutes >= 60
                ? String.format("%d:%02d:%02d", minutes / 60, minutes % 60, seconds % 60)
                : String.format("%d:%02d", minutes, seconds % 60);
        return Component.m_237113_(text);
    }
}
