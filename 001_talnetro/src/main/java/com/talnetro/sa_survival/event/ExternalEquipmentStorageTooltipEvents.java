/*
 * Adds storage hints to the client tooltips of items that ExternalEquipmentStorage resolves to a
 * positive slot count, skipping this module's own clothing items. onItemTooltip inserts two text
 * lines: a slot count and a Shift preview hint. onGatherTooltipComponents inserts a
 * BackpackContentsTooltip preview element. Both handlers run at lowest priority and first check
 * whether their content is already present, so repeated events add nothing twice.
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

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ExternalEquipmentStorageTooltipEvents {
    private ExternalEquipmentStorageTooltipEvents() {}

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
        // Requested at index 1, just under the first line. The hint below asks for index 2, so it
        // follows this line.
        insertIfMissing(tooltip, "extra slots", Component.m_237113_("额外提供 " + entry.slots() + " 个槽位").m_130940_(ChatFormatting.GRAY), 1);
        insertIfMissing(tooltip, "按住Shift：预览内容", Component.m_237113_("按住Shift：预览内容").m_130940_(ChatFormatting.DARK_GRAY), 2);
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

        // Skipped when any BackpackContentsTooltip is already listed, such as one from the item's
        // own tooltip image, so the preview appears once.
        if (hasStoragePreview(event.getTooltipElements())) {
            return;
        }

        // Index 1 puts the preview after the first element. An empty list gets index 0 instead.
        int insertIndex = Math.min(1, event.getTooltipElements().size());
        event.getTooltipElements().add(
                insertIndex,
                Either.right(BackpackContentsTooltip.fromClothing(stack, entry.slots()))
        );
    }

    private static void insertIfMissing(List<Component> tooltip, String marker, Component component, int desiredIndex) {
        for (Component line : tooltip) {
            // Matching uses a substring of each line's plain text, so any line containing the
            // marker counts as present.
            if (line.getString().contains(marker)) {
                return;
            }
        }
        // An empty tooltip takes the line at index 0. Otherwise the index is clamped to between 1
        // and the list size, so the first line stays first. Example: desiredIndex 2 on a one-line
        // tooltip gives min(2, 1) = 1, then max(1, 1) = 1.
        int insertIndex = tooltip.isEmpty() ? 0 : Math.max(1, Math.min(desiredIndex, tooltip.size()));
        tooltip.add(insertIndex, component);
    }

    private static boolean hasStoragePreview(List<Either<FormattedText, TooltipComponent>> tooltipElements) {
        for (Either<FormattedText, TooltipComponent> either : tooltipElements) {
            // Only component entries are checked; plain text entries map to false.
            boolean matches = either.right()
                    .map(component -> component instanceof BackpackContentsTooltip)
                    .orElse(false);
            if (matches) {
                return true;
            }
        }
        return false;
    }
}
