/*
 * Removes Curios slot-modifier blocks from the client tooltips of ClothingStorageItem stacks. The
 * tooltip handler runs at lowest priority, after other listeners of the event, and makes one pass
 * over the lines with a flag. A recognised header line is removed and turns the flag on. Blank
 * lines and signed lines after it are then removed until the first other line turns the flag off.
 * Headers are matched by translation key or by fixed English and Portuguese slot text.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;

import java.util.Iterator;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_survival", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClothingTooltipCleanupHandler {

    private ClothingTooltipCleanupHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        if (!(event.getItemStack().m_41720_() instanceof ClothingStorageItem)) {
            return;
        }

        // Kept across loop passes so that one header can be followed by any number of attribute
        // lines.
        boolean removingCuriosAttributeLines = false;
        Iterator<Component> iterator = event.getToolTip().iterator();
        while (iterator.hasNext()) {
            Component component = iterator.next();

            // Each header is removed, so consecutive slot blocks all disappear.
            if (isCuriosModifierHeader(component)) {
                iterator.remove();
                removingCuriosAttributeLines = true;
                continue;
            }

            if (!removingCuriosAttributeLines) {
                continue;
            }

            // Formatting codes are stripped before trimming so a colour prefix can't hide a
            // leading sign.
            String plain = ChatFormatting.m_126649_(component.getString());
            if (plain != null) {
                plain = plain.trim();
            }

            // For example "+2 Armor" or an empty line is removed while the block is open, but a
            // line like "Durability" is kept and closes the block.
            if (plain == null || plain.isEmpty() || isAttributeLine(plain)) {
                iterator.remove();
                continue;
            }

            removingCuriosAttributeLines = false;
        }
    }

    /**
     * The translation key is checked first and works in any language. Failing that, the trimmed,
     * lowercased plain text is compared against the fixed header strings. A null plain string
     * counts as no header.
     */
    private static boolean isCuriosModifierHeader(Component component) {
        if (component.m_214077_() instanceof TranslatableContents translatable) {
            String key = translatable.m_237508_();
            if (key != null && key.startsWith("curios.modifiers.")) {
                return true;
            }
        }

        String plain = ChatFormatting.m_126649_(component.getString());
        if (plain == null) {
            return false;
        }

        plain = plain.trim().toLowerCase(Locale.ROOT);
        return plain.startsWith("curios.modifiers.")
                || plain.equals("when in pants slot:")
                || plain.equals("when in body slot:")
                || plain.equals("when in chest slot:")
                || plain.equals("quando no slot de cal\u00e7a:")
                || plain.equals("quando no slot de corpo:")
                || plain.equals("quando no slot de peitoral:");
    }

    private static boolean isAttributeLine(String plain) {
        // Accepts the ASCII plus, the ASCII minus and the Unicode minus sign.
        return plain.startsWith("+") || plain.startsWith("-") || plain.startsWith("\u2212");
    }
}
