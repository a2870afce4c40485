/*
 * Draws a blueprint's unlocked item over its slot, shrunk to 0.82 and tilted -18 degrees about the
 * slot centre at depth 20. The item comes from BlueprintPreviewResolver, and render returns false
 * in both branches.
 */
package com.talnetro.sa_combat.client.tooltip;

import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class BlueprintItemDecorator {
    private BlueprintItemDecorator() {
    }

    public static boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        ItemStack preview = BlueprintPreviewResolver.resolve(stack);
        if (preview.m_41619_()) {
            return false;
        }

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(xOffset + 8.0f, yOffset + 8.0f, 20.0f);
        guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(-18.0f));
        guiGraphics.m_280168_().m_85841_(0.82f, 0.82f, 1.0f);
        // Drawing at -8, -8 after moving to the slot centre makes the tilt and scale pivot around
        // the item's middle.
        guiGraphics.m_280480_(preview, -8, -8);
        guiGraphics.m_280168_().m_85849_();
        return false;
    }
}
