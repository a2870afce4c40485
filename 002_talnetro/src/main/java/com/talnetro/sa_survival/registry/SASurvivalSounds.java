/*
 * Declares the mod's eight sound events (first aid, backpack zipper, syringe, soda, bottle and
 * flashlight sounds) and queues them on SOUNDS for registration once register is called with the
 * mod event bus. Each supplier builds its SoundEvent from a ResourceLocation in the sa_survival
 * namespace whose path matches the registry name.
 */
package com.talnetro.sa_survival.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SASurvivalSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sa_survival");

    /**
     * The registry name and the ResourceLocation path are written twice and must stay equal; that
     * location is what an entry in the sa_survival sounds.json has to match for the sound to play.
     */
    public static final RegistryObject<SoundEvent> FIRST_AID_APPLY =
            SOUNDS.register("first_aid_apply", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "first_aid_apply")));

    public static final RegistryObject<SoundEvent> BACKPACK_ZIPPER_SCROLL =
            SOUNDS.register("backpack_zipper_scroll", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "backpack_zipper_scroll")));

    public static final RegistryObject<SoundEvent> SYRINGE_OPEN =
            SOUNDS.register("syringe_open", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "syringe_open")));

    public static final RegistryObject<SoundEvent> SYRINGE_USE =
            SOUNDS.register("syringe_use", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "syringe_use")));

    public static final RegistryObject<SoundEvent> SODA_OPEN =
            SOUNDS.register("soda_open", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "soda_open")));

    public static final RegistryObject<SoundEvent> BOTTLE_OPEN =
            SOUNDS.register("bottle_open", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "bottle_open")));

    public static final RegistryObject<SoundEvent> FLASHLIGHT_ON =
            SOUNDS.register("flashlight_on", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "flashlight_on")));

    public static final RegistryObject<SoundEvent> FLASHLIGHT_OFF =
            SOUNDS.register("flashlight_off", () -> SoundEvent.m_262824_(
                    new ResourceLocation("sa_survival", "flashlight_off")));

    /**
     * Until this runs on the mod event bus, none of the RegistryObject fields above resolve to a
     * SoundEvent.
     */
    public static void register(IEventBus eventBus) {
        SOUNDS.register(eventBus);
    }
}
