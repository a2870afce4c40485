/*
 * Once per client tick, this checks the equipped backpack and the pants and chest clothing, and
 * plays a sound when a new item appears in one of them. Each tick reduces what the resolvers
 * return to a registry-id key, where an empty string means nothing relevant is equipped. That key
 * is compared with the one saved on the tick before. The three saved keys and the initialized flag
 * are the only state carried between ticks. Removing an item is silent, because only a non-empty
 * new key leads to a sound.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;
import com.talnetro.sa_survival.item.clothing.ClothingResolver;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BackpackCurioEquipSoundHandler {

    /**
     * False until the first tick on which both f_91074_ and f_91073_ are set, so that tick only
     * records a baseline and items already worn at that point make no sound.
     */
    private static boolean initialized;
    private static String lastBackpackKey = "";
    private static String lastPantsKey = "";
    private static String lastChestKey = "";

    private BackpackCurioEquipSoundHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only on the END phase keeps the comparison to one run per tick instead of two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Clearing the state here means the next tick with both values present starts again from a
        // fresh baseline.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            initialized = false;
            lastBackpackKey = "";
            lastPantsKey = "";
            lastChestKey = "";
            return;
        }

        BackpackResolver.Found backpackFound = BackpackResolver.resolveEquipped(minecraft.f_91074_);
        String currentBackpackKey = getBackpackKey(backpackFound.isPresent() ? backpackFound.stack() : ItemStack.f_41583_);
        ClothingResolver.Found pantsFound = ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.Found chestFound = ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);
        String currentPantsKey = getClothingKey(pantsFound.isPresent() ? pantsFound.stack() : ItemStack.f_41583_, ClothingStorageItem.StorageArea.PANTS);
        String currentChestKey = getClothingKey(chestFound.isPresent() ? chestFound.stack() : ItemStack.f_41583_, ClothingStorageItem.StorageArea.CHEST);
        if (!initialized) {
            initialized = true;
            lastBackpackKey = currentBackpackKey;
            lastPantsKey = currentPantsKey;
            lastChestKey = currentChestKey;
            return;
        }

        boolean hadBackpack = !lastBackpackKey.isEmpty();
        boolean hasBackpack = !currentBackpackKey.isEmpty();

        // Keys are item ids, so swapping for another backpack with the same item id stays silent.
        // Going from "" to an id plays f_11678_, and going from one id to a different id plays
        // f_184215_. The backpack call passes 0.75f where the clothing call passes 1.0f.
        if (hasBackpack && !currentBackpackKey.equals(lastBackpackKey)) {
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    hadBackpack ? SoundEvents.f_184215_ : SoundEvents.f_11678_,
                    1.0f,
                    0.75f
            ));
        }

        playClothingEquipSoundIfChanged(minecraft, lastPantsKey, currentPantsKey);
        playClothingEquipSoundIfChanged(minecraft, lastChestKey, currentChestKey);

        lastBackpackKey = currentBackpackKey;
        lastPantsKey = currentPantsKey;
        lastChestKey = currentChestKey;
    }

    private static void playClothingEquipSoundIfChanged(Minecraft minecraft, String previousKey, String currentKey) {
        if (!currentKey.isEmpty() && !currentKey.equals(previousKey)) {
            minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11678_, 1.0f, 1.0f));
        }
    }

    private static String getBackpackKey(ItemStack stack) {
        // Anything that is empty or not a BackpackItem yields "", which the tick treats as no
        // backpack.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BackpackItem)) {
            return "";
        }
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    private static String getClothingKey(ItemStack stack, ClothingStorageItem.StorageArea area) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ClothingStorageItem clothingItem)) {
            return "";
        }
        // A clothing item whose storage area differs from the one asked for also yields "", so it
        // counts as nothing in that area.
        if (clothingItem.getStorageArea() != area) {
            return "";
        }
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }
}
