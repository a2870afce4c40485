/*
 * Plays a client-side sound when the equipped backpack, pants or chest clothing changes, found by
 * polling once per client tick. Each tick resolves the three equipped stacks to items or null,
 * compares them by identity with the items kept from the previous tick, plays any sounds, then
 * stores the new items. The kept items and the initialized flag are static and are cleared
 * whenever the player or level is absent, so the first tick in a world only records a baseline.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;
import com.talnetro.sa_survival.item.clothing.ClothingResolver;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BackpackCurioEquipSoundHandler {
    /**
     * False until a baseline has been recorded; while false, no comparison or sound happens.
     */
    private static boolean initialized;
    private static Item lastBackpackItem;
    private static Item lastPantsItem;
    private static Item lastChestItem;

    private BackpackCurioEquipSoundHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Leaving a world clears the baseline, so gear worn on the next join does not count as a
        // change.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            initialized = false;
            lastBackpackItem = null;
            lastPantsItem = null;
            lastChestItem = null;
            return;
        }

        BackpackResolver.Found foundBackpack = BackpackResolver.resolveEquipped(mc.f_91074_);
        Item currentBackpackItem = getBackpackItem(foundBackpack.isPresent() ? foundBackpack.stack() : ItemStack.f_41583_);

        ClothingResolver.Found foundPants = ClothingResolver.resolveEquipped(mc.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.Found foundChest = ClothingResolver.resolveEquipped(mc.f_91074_, ClothingStorageItem.StorageArea.CHEST);
        Item currentPantsItem = getClothingItem(foundPants.isPresent() ? foundPants.stack() : ItemStack.f_41583_, ClothingStorageItem.StorageArea.PANTS);
        Item currentChestItem = getClothingItem(foundChest.isPresent() ? foundChest.stack() : ItemStack.f_41583_, ClothingStorageItem.StorageArea.CHEST);

        // The first tick with a player only records what is worn, so joining with a backpack on
        // plays nothing.
        if (!initialized) {
            initialized = true;
            lastBackpackItem = currentBackpackItem;
            lastPantsItem = currentPantsItem;
            lastChestItem = currentChestItem;
            return;
        }

        // Backpack
        if (currentBackpackItem != null && currentBackpackItem != lastBackpackItem) {
            // Reached only when a different non-null backpack item appears, so taking one off is
            // silent; a previous backpack means a swap and picks the replace sound, e.g. black
            // satchel to brown satchel, while two stacks of the same item never count as a change.
            boolean isReplacing = lastBackpackItem != null;
            SoundEvent soundEvent = isReplacing ? SoundEvents.f_184215_ : SoundEvents.f_11678_;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(soundEvent, 1.0F, 0.75F));
        }

        // Pants: equip-only (no "replace" sound when swapping)
        playClothingEquipSoundIfChanged(mc, lastPantsItem, currentPantsItem);

        // Chest: equip-only
        playClothingEquipSoundIfChanged(mc, lastChestItem, currentChestItem);

        // Stored after the checks so the next tick compares against this tick's gear.
        lastBackpackItem = currentBackpackItem;
        lastPantsItem = currentPantsItem;
        lastChestItem = currentChestItem;
    }

    private static void playClothingEquipSoundIfChanged(Minecraft mc, Item previous, Item current) {
        if (current == null || current == previous) return;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11678_, 1.0F, 1.0F));
    }

    private static Item getBackpackItem(ItemStack stack) {
        if (stack.m_41619_()) return null;
        if (!(stack.m_41720_() instanceof BackpackItem)) return null;
        return stack.m_41720_();
    }

    private static Item getClothingItem(ItemStack stack, ClothingStorageItem.StorageArea area) {
        if (stack.m_41619_()) return null;
        if (!(stack.m_41720_() instanceof ClothingStorageItem clothing)) return null;
        // An item whose storage area differs from the requested one yields null, so a chest item
        // cannot register as pants and the two areas are tracked apart.
        return clothing.getStorageArea() == area ? stack.m_41720_() : null;
    }
}
