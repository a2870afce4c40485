/*
 * Turns Ctrl plus right-click on a backpack in the player inventory screen into a quick-swap
 * request. The click is mapped to a menu slot index by a hit test against slot positions, checked
 * against the menu, sent to the server as QuickSwapBackpackPacket, and then cancelled so the
 * screen does not also handle it.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.network.QuickSwapBackpackPacket;
import com.talnetro.sa_survival.network.SANetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BackpackQuickSwapHandler {
    /**
     * GLFW numbers the right mouse button 1.
     */
    private static final int RIGHT_MOUSE_BUTTON = 1;

    private BackpackQuickSwapHandler() {}

    @SubscribeEvent
    public static void onInventoryMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;

        // Ctrl + RMB
        if (event.getButton() != RIGHT_MOUSE_BUTTON) return;
        if (!Screen.m_96637_()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Only when carried item empty
        if (!mc.f_91074_.f_36096_.m_142621_().m_41619_()) return;

        int menuSlotIndex = findSlotUnderMouse(screen, event.getMouseX(), event.getMouseY());
        // Rejects both the -1 miss result and any index past the menu's slot list.
        if (menuSlotIndex < 0 || menuSlotIndex >= screen.m_6262_().f_38839_.size()) return;

        Slot slot = screen.m_6262_().f_38839_.get(menuSlotIndex);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BackpackItem)) return;

        // The sent index is a position in the screen's menu slot list, not a player inventory
        // index.
        SANetwork.CHANNEL.sendToServer(new QuickSwapBackpackPacket(menuSlotIndex));
        event.setCanceled(true);
    }

    /**
     * Hit-tests each active slot as a 16x16 square at gui origin plus slot offset; the first hit
     * wins and -1 means none. Example: leftPos 100 and slot x 8 cover mouseX from 108 up to, but
     * not including, 124.
     */
    private static int findSlotUnderMouse(InventoryScreen screen, double mouseX, double mouseY) {
        int leftPos = screen.getGuiLeft();
        int topPos = screen.getGuiTop();

        for (int i = 0; i < screen.m_6262_().f_38839_.size(); i++) {
            Slot slot = screen.m_6262_().f_38839_.get(i);
            if (slot == null || !slot.m_6659_()) continue;

            int slotX = leftPos + slot.f_40220_;
            int slotY = topPos + slot.f_40221_;
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                return i;
            }
        }
        return -1;
    }
}
