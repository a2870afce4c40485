/*
 * Draws a fixed-size tooltip for a blueprint. On the left is a scaled background texture with the
 * unlocked item drawn large over it. On the right are the item's name, its rarity and an Unlock
 * line, followed by either compact weapon stats with up to two abilities or a Recipe Unlock line.
 * The result stack is resolved from the BlueprintTooltipComponent once per instance and cached for
 * every later render call. Text comes from translation keys with English fallbacks, and an empty
 * result switches the right side to an Unknown Unlock message.
 */
package com.talnetro.sa_combat.client.tooltip;

import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.SACombatTextIcons;
import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.item.BlueprintTooltipComponent;
import com.talnetro.sa_combat.util.TextFormatUtil;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

public class BlueprintClientTooltipComponent implements ClientTooltipComponent {
    private static final ResourceLocation BLUEPRINT_BG = new ResourceLocation("sa_combat", "textures/gui/arsenal_table/blueprint_bg.png");

    /**
     * Both size methods return these values whatever the content or font, so all drawing below has
     * to fit inside 250 by 88.
     */
    private static final int WIDTH = 250;
    private static final int HEIGHT = 88;
    private static final int PADDING = 4;
    /**
     * The source texture size. Drawing it at the render size scales it by 82/64 = 1.28125
     * horizontally and 65/51 ≈ 1.2745 vertically.
     */
    private static final int BG_TEXTURE_W = 64;
    private static final int BG_TEXTURE_H = 51;
    private static final int BG_RENDER_W = 82;
    private static final int BG_RENDER_H = 65;

    private final BlueprintTooltipComponent data;
    /**
     * Stays at the empty stack until the first render. An empty result is cached too, so a failed
     * lookup is not repeated.
     */
    private ItemStack cachedResult = ItemStack.f_41583_;
    private boolean resolved;

    public BlueprintClientTooltipComponent(BlueprintTooltipComponent data) {
        this.data = data;
    }

    @Override
    public int m_142103_() {
        return HEIGHT;
    }

    @Override
    public int m_142069_(Font font) {
        return WIDTH;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {
        ItemStack result = resolveResultStack();
        int bgX = x + PADDING;
        int bgY = y + 8;
        renderBlueprintBackground(guiGraphics, bgX, bgY);
        renderResultItem(guiGraphics, result, bgX, bgY);

        // The info column starts 9 px right of the background, so infoX = x + 4 + 82 + 9 = x + 95
        // and infoW = 250 - 95 - 4 - 2 = 149.
        int infoX = bgX + BG_RENDER_W + 9;
        int infoY = y + 10;
        int infoW = WIDTH - (infoX - x) - PADDING - 2;
        if (result.m_41619_()) {
            guiGraphics.m_280614_(font, tr("tooltip.sa_combat.blueprint.unknown", "Unknown Unlock"), infoX, infoY, 0xEFEFEF, false);
            guiGraphics.m_280614_(font, tr("tooltip.sa_combat.blueprint.check_data", "Check blueprint data"), infoX, infoY + 12, 0x8C8C8C, false);
            return;
        }

        String rarity = prettyRarity(data.rarity());
        // The rarity width plus a 4 px gap is reserved, so the name is trimmed to leave room for
        // it, but the name always gets at least 32 px.
        int rarityW = rarity.isBlank() ? 0 : font.m_92895_(rarity) + 4;
        String unlockName = trimToWidth(font, result.m_41786_().getString(), Math.max(32, infoW - rarityW));
        guiGraphics.m_280056_(font, unlockName, infoX, infoY, 0xFFFFFF, false);
        if (!rarity.isBlank()) {
            // The rarity is right-aligned on the info column's right edge, on the same row as the
            // name.
            guiGraphics.m_280056_(font, rarity, infoX + infoW - font.m_92895_(rarity), infoY, rarityColor(data.rarity()), false);
        }

        infoY += 12;
        guiGraphics.m_280614_(font, tr("tooltip.sa_combat.blueprint.unlock", "Unlock"), infoX, infoY, 0x76D6FF, false);

        infoY += 12;
        // Melee weapons get a stats row and, 13 px lower, the ability summary. Any other result
        // shows only the Recipe Unlock line.
        if (result.m_41720_() instanceof BaseMeleeWeapon) {
            drawCompactWeaponStats(font, guiGraphics, result, infoX, infoY, infoW);
            infoY += 13;
            drawCompactAbilitySummary(font, guiGraphics, result, infoX, infoY, infoW);
        } else {
            guiGraphics.m_280614_(font, tr("tooltip.sa_combat.blueprint.recipe_unlock", "Recipe Unlock"), infoX, infoY, 0xB8DFFF, false);
        }
    }

    private ItemStack resolveResultStack() {
        // Returns the cached stack from the second call on, even when that stack is empty.
        if (resolved) {
            return cachedResult;
        }
        resolved = true;
        cachedResult = BlueprintPreviewResolverFromData.resolve(data);
        return cachedResult;
    }

    private void renderBlueprintBackground(GuiGraphics guiGraphics, int x, int y) {
        // The texture region is drawn at its own 64x51 size inside a scaled pose, which stretches
        // it to 82x65 on screen.
        float scaleX = BG_RENDER_W / (float) BG_TEXTURE_W;
        float scaleY = BG_RENDER_H / (float) BG_TEXTURE_H;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scaleX, scaleY, 1.0F);
        guiGraphics.m_280163_(BLUEPRINT_BG, 0, 0, 0, 0, BG_TEXTURE_W, BG_TEXTURE_H, BG_TEXTURE_W, BG_TEXTURE_H);
        guiGraphics.m_280168_().m_85849_();
    }

    private void renderResultItem(GuiGraphics guiGraphics, ItemStack result, int bgX, int bgY) {
        if (result.m_41619_()) {
            return;
        }

        float scale = 2.85F;
        // Center of the background minus half the scaled item size (8 * 2.85)
        int itemX = Math.round(bgX + 41.0F - 22.8F) + 2;
        // Vertical centering works the same way as horizontal: with bgX = 4 and bgY = 8, itemX =
        // round(22.2) + 2 = 24 and itemY = round(17.7) + 2 = 20.
        int itemY = Math.round(bgY + 32.5F - 22.8F) + 2;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(itemX, itemY, 120.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280480_(result, 0, 0);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Speed starts from 4.0 and range from 2.5 before the weapon's modifiers are added, so a speed
     * modifier of -2.4 shows as 1.6.
     */
    private void drawCompactWeaponStats(Font font, GuiGraphics guiGraphics, ItemStack stack, int x, int y, int width) {
        double damage = sumAttribute(stack, Attributes.f_22281_);
        double speed = 4.0D + sumAttribute(stack, Attributes.f_22283_);
        double range = 2.5D + sumCombatRangeAttribute(stack);

        // Each stat returns its right edge, and the next one starts 8 px after it, so all three
        // share one row.
        int cursorX = x;
        cursorX = drawCompactStat(font, guiGraphics, "\u4f24\u5bb3", formatNumber(damage), cursorX, y, 0xFFD85A5A);
        cursorX = drawCompactStat(font, guiGraphics, "\u653b\u901f", formatNumber(speed), cursorX + 8, y, 0xFFFFC857);
        drawCompactStat(font, guiGraphics, "\u5c04\u7a0b", formatNumber(range), cursorX + 8, y, 0xFF65C7FF);
    }

    private int drawCompactStat(Font font, GuiGraphics guiGraphics, String label, String value, int x, int y, int color) {
        guiGraphics.m_280056_(font, label, x, y, 0xAFAFAF, false);
        int valueX = x + font.m_92895_(label) + 3;
        guiGraphics.m_280056_(font, value, valueX, y, 0xFFFFFF, false);
        int endX = valueX + font.m_92895_(value);
        // A 1 px colored bar is drawn under the label and value, spanning from the label's start
        // to the value's end.
        guiGraphics.m_280509_(x, y + 9, endX, y + 10, color);
        return endX;
    }

    private void drawCompactAbilitySummary(Font font, GuiGraphics guiGraphics, ItemStack stack, int x, int y, int width) {
        // Draws nothing for stacks that are not melee weapons or whose weapon has no definition.
        if (!(stack.m_41720_() instanceof BaseMeleeWeapon meleeWeapon) || meleeWeapon.getDefinition() == null) {
            return;
        }
        List<AbilityInstance> abilities = meleeWeapon.getDefinition().abilities();
        if (abilities.isEmpty()) {
            guiGraphics.m_280614_(font, tr("tooltip.sa_combat.blueprint.no_abilities", "No abilities"), x, y, 0x6F6F6F, false);
            return;
        }

        guiGraphics.m_280614_(font, tr("tooltip.sa_combat.blueprint.on_hit", "On Hit"), x, y, 0xD9C57B, false);
        int lineY = y + 11;
        // At most two abilities are listed, 10 px apart. With five abilities the first two are
        // shown and "+3" is right-aligned on the second line.
        int max = Math.min(2, abilities.size());
        for (int i = 0; i < max; i++) {
            drawAbilityLine(font, guiGraphics, abilities.get(i), x, lineY + i * 10, width);
        }
        if (abilities.size() > max) {
            String extra = "+" + (abilities.size() - max);
            guiGraphics.m_280056_(font, extra, x + width - font.m_92895_(extra), lineY + (max - 1) * 10, 0x777777, false);
        }
    }

    private void drawAbilityLine(Font font, GuiGraphics guiGraphics, AbilityInstance ability, int x, int y, int maxWidth) {
        Component icon = SACombatTextIcons.abilityIcon(ability.type());
        String label = abilityDisplayName(ability) + " " + TextFormatUtil.tierRoman(ability.tier());
        // The width drops by 14 px for the icon column, with text starting 13 px in, but never
        // falls below 20 px.
        String trimmed = trimToWidth(font, label, Math.max(20, maxWidth - 14));
        guiGraphics.m_280614_(font, icon, x, y, 0xFFFFFFFF, false);
        guiGraphics.m_280056_(font, trimmed, x + 13, y, abilityColor(ability), false);
    }

    /**
     * When the translated text equals the key itself, the key counts as untranslated and the
     * fallback text is shown instead.
     */
    private Component tr(String key, String fallback) {
        Component translated = Component.m_237115_(key);
        return translated.getString().equals(key) ? Component.m_237113_(fallback) : translated;
    }

    private String abilityDisplayName(AbilityInstance instance) {
        // The switch has no default, so any new ability type needs a case here and in abilityColor
        // before these switches compile.
        return switch (instance.type()) {
            case BLEEDING -> "\u6d41\u8840";
            case ELECTRIC -> "\u7535\u51fb";
            case IMPACT -> "\u51b2\u51fb";
            case CONCUSSION -> "\u8111\u9707\u8361";
        };
    }

    private int abilityColor(AbilityInstance instance) {
        return switch (instance.type()) {
            case BLEEDING -> 0xFFFF5A5A;
            case ELECTRIC -> 0xFF55E8FF;
            case IMPACT -> 0xFFFFD54A;
            case CONCUSSION -> 0xFFB388FF;
        };
    }

    /**
     * Uses the bettercombat:attack_range attribute when the registry has it, and otherwise sums
     * ForgeMod.ENTITY_REACH.
     */
    private double sumCombatRangeAttribute(ItemStack stack) {
        Attribute betterCombatAttackRange = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("bettercombat", "attack_range"));
        if (betterCombatAttackRange != null) {
            return sumAttribute(stack, betterCombatAttackRange);
        }
        return sumAttribute(stack, ForgeMod.ENTITY_REACH.get());
    }

    /**
     * Only ADDITION modifiers in the MAINHAND slot are summed, so multiplied bonuses are left out.
     * A stack with no matching modifiers gives 0.
     */
    private double sumAttribute(ItemStack stack, Attribute attribute) {
        return stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(attribute)
                .stream()
                .filter(modifier -> modifier.m_22217_() == AttributeModifier.Operation.ADDITION)
                .mapToDouble(AttributeModifier::m_22218_)
                .sum();
    }

    /**
     * Title-cases the rarity id, so "very_rare" becomes "Very Rare". Blank pieces from repeated
     * spaces are skipped, and a null or blank rarity gives "", so no rarity label is drawn.
     */
    private static String prettyRarity(String rarity) {
        if (rarity == null || rarity.isBlank()) {
            return "";
        }

        String normalized = rarity.replace('_', ' ').trim().toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder();
        String[] parts = normalized.split(" ");
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /**
     * Matches the raw rarity, not the prettyRarity form, against six fixed strings. Null and any
     * other value get 0xBDBDBD.
     */
    private static int rarityColor(String rarity) {
        if (rarity == null) {
            return 0xBDBDBD;
        }
        return switch (rarity.toLowerCase(Locale.ROOT)) {
            case "\u666e\u901a" -> 0xBDBDBD;
            case "\u7cbe\u826f" -> 0x73D677;
            case "\u7a00\u6709" -> 0x5AA7FF;
            case "\u53f2\u8bd7" -> 0xB388FF;
            case "\u4f20\u8bf4" -> 0xFFB13B;
            case "\u72ec\u7279" -> 0xFF5AF2;
            default -> 0xBDBDBD;
        };
    }

    /**
     * Values within 0.001 of a whole number print as integers, so 6.0004 gives "6". Any other
     * value prints with one decimal in the root locale, so 3.14 gives "3.1".
     */
    private static String formatNumber(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.001D) {
            return String.valueOf((int) Math.rint(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops characters from the end until the
     * text plus "..." fits, and ends with just "..." if no prefix fits, even when "..." alone is
     * wider than maxWidth.
     */
    private static String trimToWidth(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && font.m_92895_(text.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return text.substring(0, Math.max(0, end)) + ellipsis;
    }
}
