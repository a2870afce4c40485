/*
 * Adds client-side tooltip hints and a contents preview for non-clothing items that
 * ExternalEquipmentStorage resolves to a positive slot count. onItemTooltip inserts two text
 * lines, and onGatherTooltipComponents inserts a BackpackContentsTooltip element. Both handlers
 * run at lowest priority, skip ClothingStorageItem stacks, and first check the tooltip so they do
 * not add text or a preview already present.
 */
package com.talnetro.sa_survival.event;

import com.mojang.datafixers.util.Either;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sa_survival.item.clothing.ExternalEquipmentStorage;
import com.talnetro.sa_survival.item.tooltip.BackpackContentsTooltip;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_survival", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ExternalEquipmentStorageTooltipEvents {

    private ExternalEquipmentStorageTooltipEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || stack.m_41720_() instanceof ClothingStorageItem) {
            return;
        }

        ExternalEquipmentStorage.Entry entry = ExternalEquipmentStorage.resolve(stack).orElse(null);
        if (entry == null || entry.slots() <= 0) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        // Markers match by substring of each line's plain string, so any existing line containing
        // "extra slots", from any source, suppresses this one.
        insertIfMissing(tooltip, "extra slots",
                Component.m_237113_("Gives " + entry.slots() + " extra slots").m_130940_(ChatFormatting.GRAY), 1);
        insertIfMissing(tooltip, "Hold Shift: preview contents",
                Component.m_237113_("Hold Shift: preview contents").m_130940_(ChatFormatting.DARK_GRAY), 2);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || stack.m_41720_() instanceof ClothingStorageItem) {
            return;
        }

        ExternalEquipmentStorage.Entry entry = ExternalEquipmentStorage.resolve(stack).orElse(null);
        if (entry == null || entry.slots() <= 0) {
            return;
        }

        // Stops if any right-hand element is already a BackpackContentsTooltip, so the preview
        // appears once.
        if (hasStoragePreview(event.getTooltipElements())) {
            return;
        }

        // Index 1 places the preview right after the first element; an empty list gets index 0.
        int insertIndex = Math.min(1, event.getTooltipElements().size());
        event.getTooltipElements().add(insertIndex, Either.right(BackpackContentsTooltip.fromClothing(stack, entry.slots())));
    }

    private static void insertIfMissing(List<Component> tooltip, String marker, Component line, int preferredIndex) {
        for (Component component : tooltip) {
            if (component.getString().contains(marker)) {
                return;
            }
        }

        // When the list has entries, the index is clamped to between 1 and size, so the first line
        // stays first. For example, preferredIndex 2 on a one-line tooltip gives min(2, 1) = 1,
        // which appends after that line. An empty list inserts at 0.
        int index = tooltip.isEmpty() ? 0 : Math.max(1, Math.min(preferredIndex, tooltip.size()));
        tooltip.add(index, line);
    }

    private static boolean hasStoragePreview(List<Either<FormattedText, TooltipComponent>> tooltipElements) {
        for (Either<FormattedText, TooltipComponent> element : tooltipElements) {
            if (element.right().map(component -> component instanceof BackpackContentsTooltip).orElse(false)) {
                return true;
            }
        }
        return false;
    }
}
