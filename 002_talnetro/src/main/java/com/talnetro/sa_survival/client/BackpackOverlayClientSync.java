/*
 * Applies a server-sent snapshot on the client. The carried stack goes to f_36096_ through
 * m_142503_. The tag replaces the tag of the backpack that BackpackResolver finds equipped, and a
 * null or empty tag clears that tag.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.item.backpack.BackpackResolver;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class BackpackOverlayClientSync {

    private BackpackOverlayClientSync() {
    }

    public static void apply(ItemStack carried, CompoundTag backpackTag) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        minecraft.f_91074_.f_36096_.m_142503_(carried.m_41777_());

        BackpackResolver.Found found = BackpackResolver.resolveEquipped(minecraft.f_91074_);
        // If no backpack resolves, the tag is dropped, while the carried stack has still been
        // applied above.
        if (found.isPresent()) {
            if (backpackTag != null && !backpackTag.m_128456_()) {
                found.stack().m_41751_(backpackTag.m_6426_());
            } else {
                found.stack().m_41751_(null);
            }
        }
    }
}
