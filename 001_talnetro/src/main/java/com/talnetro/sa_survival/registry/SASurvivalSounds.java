/*
 * Registers the mod's sound events under the sa_combat namespace, covering first aid, spray,
 * bandage, syringe, drink and flashlight sounds. Every entry follows one pattern. The registry
 * name and the path of the ResourceLocation handed to SoundEvent.m_262824_ are the same string.
 * The namespace literal repeats the one given to the DeferredRegister. register must be called
 * with the mod event bus before any RegistryObject here is read.
 */
package com.talnetro.sa_survival.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SASurvivalSounds {
  /**
   * This namespace and the one in every ResourceLocation below must stay equal. Changing only one
   * of them splits a sound's registry id from the location it was built with.
   */
  public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sa_combat");

  /**
   * To add a sound, copy this shape and keep both name strings identical; for example,
   * "first_aid_apply" appears twice in this entry.
   */
  public static final RegistryObject<SoundEvent> FIRST_AID_APPLY = SOUNDS.register("first_aid_apply",
          () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "first_aid_apply")));

  public static final RegistryObject<SoundEvent> SPRAY = SOUNDS.register("spray",
          () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "spray")));

  /**
   * spray and spray_loop are two independent entries with their own names, and nothing here links
   * them.
   */
  public static final RegistryObject<SoundEvent> SPRAY_LOOP = SOUNDS.register("spray_loop",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "spray_loop")));

  public static final RegistryObject<SoundEvent> FIRST_AID_KIT_OPEN = SOUNDS.register("first_aid_kit_open",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "first_aid_kit_open")));

  /**
   * The registry names drop the underscore before the digit ("bandage1"), while the constant names
   * keep it (BANDAGE_1), so match assets by the string and not by the field name.
   */
  public static final RegistryObject<SoundEvent> BANDAGE_1 = SOUNDS.register("bandage1",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bandage1")));

  public static final RegistryObject<SoundEvent> BANDAGE_2 = SOUNDS.register("bandage2",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bandage2")));

  /**
   * There are four numbered use variants, BANDAGE_USE_1 to BANDAGE_USE_4. A fifth would need its
   * own entry here with matching strings.
   */
  public static final RegistryObject<SoundEvent> BANDAGE_USE_1 = SOUNDS.register("bandage_use1",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bandage_use1")));

  public static final RegistryObject<SoundEvent> BANDAGE_USE_2 = SOUNDS.register("bandage_use2",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bandage_use2")));

  public static final RegistryObject<SoundEvent> BANDAGE_USE_3 = SOUNDS.register("bandage_use3",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bandage_use3")));

  public static final RegistryObject<SoundEvent> BANDAGE_USE_4 = SOUNDS.register("bandage_use4",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bandage_use4")));

  /**
   * The four syringe sounds follow the same one-string pattern, each as a separate event.
   */
  public static final RegistryObject<SoundEvent> SYRINGE_TAMP = SOUNDS.register("syringe_tamp",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "syringe_tamp")));

  public static final RegistryObject<SoundEvent> SYRINGE_OPEN = SOUNDS.register("syringe_open",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "syringe_open")));

  public static final RegistryObject<SoundEvent> SYRINGE_USE = SOUNDS.register("syringe_use",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "syringe_use")));

  public static final RegistryObject<SoundEvent> SYRINGE_INJECTION = SOUNDS.register("syringe_injection",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "syringe_injection")));

  public static final RegistryObject<SoundEvent> SODA_OPEN = SOUNDS.register("soda_open",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "soda_open")));

  public static final RegistryObject<SoundEvent> BOTTLE_OPEN = SOUNDS.register("bottle_open",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "bottle_open")));

  public static final RegistryObject<SoundEvent> FLASHLIGHT_ON = SOUNDS.register("flashlight_on",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "flashlight_on")));

  public static final RegistryObject<SoundEvent> FLASHLIGHT_OFF = SOUNDS.register("flashlight_off",
      () -> SoundEvent.m_262824_(new ResourceLocation("sa_combat", "flashlight_off")));

  /**
   * Run this during mod construction. Calling get on any RegistryObject above before the sound
   * registry has fired throws instead of returning a sound.
   */
  public static void register(IEventBus modEventBus) {
    SOUNDS.register(modEventBus);
  }
}
