// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.eventbus.api.SubscribeEvent. Not the real class; only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SubscribeEvent {
}
