// Stand-in for Minecraft 1.20.1: net.minecraft.core.registries.BuiltInRegistries. Not the real class; only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

// The same registry objects as ForgeRegistries, seen as vanilla Registry.
public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = (ForgeRegistry<Item>) ForgeRegistries.ITEMS;
    public static final Registry<SoundEvent> f_256894_ = (ForgeRegistry<SoundEvent>) ForgeRegistries.SOUND_EVENTS;
}
