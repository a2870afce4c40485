/*
 * Builds and paints a fixed-width tooltip panel for a weapon stack. It shows installed attachments
 * per slot, then an "on hit" section with abilities and on-hit effects. The constructor computes
 * everything once: attachment rows from the slot profile and installed attachments, and abilities
 * from the weapon definition or base abilities plus attachment grants and ability upgrades, merged
 * by type. It also collects on-hit effects from attachments and then the panel height. The render
 * method and computeHeight must add the same spacing in the same order, or the reported height
 * will not match what is painted.
 */
package com.talnetro.sa_combat.client.tooltip;

import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.modifier.ModifierOnHitEffect;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.combat.system.SACombatTextIcons;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.SAShieldItem;
import com.talnetro.sa_combat.combat.weapon.WeaponDefinition;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.item.WeaponTooltipComponent;
import com.talnetro.sa_combat.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class WeaponClientTooltipComponent implements ClientTooltipComponent {
    /**
     * Drawn under every attachment row, whether or not the slot is filled, so attachment icons sit
     * on top of it.
     */
    private static final ResourceLocation EMPTY_SLOT_TEX = new ResourceLocation("sa_combat", "textures/gui/tooltips/weapon_empty_socket.png");
    private static final int WIDTH = 168;
    private static final int PADDING = 4;
    /**
     * Height of one attachment row as well as the size of the socket and icon textures.
     */
    private static final int SLOT_SIZE = 12;
    private static final int LINE_HEIGHT = 10;

    private final ItemStack stack;
    private final WeaponDefinition definition;
    private final List<String> descriptionLines;
    private final List<AttachmentRow> attachmentRows;
    private final List<AbilityInstance> abilityLines;
    private final List<ModifierOnHitEffect> effectLines;
    private final int height;

    public WeaponClientTooltipComponent(WeaponTooltipComponent data) {
        // A null stack in the data is replaced by a constant stack, so every helper called below
        // can use this.stack without null checks.
        this.stack = data.stack() == null ? ItemStack.f_41583_ : data.stack().m_41777_();
        // Null for any item that is not a BaseMeleeWeapon; collectAbilities then falls back to
        // WeaponSlotProfile.baseAbilities.
        this.definition = this.stack.m_41720_() instanceof BaseMeleeWeapon weapon ? weapon.getDefinition() : null;
        // Always empty, so the description loop in rendering draws nothing, and computeHeight
        // reserves no space for it.
        this.descriptionLines = List.of();
        this.attachmentRows = buildAttachmentRows();
        this.abilityLines = mergeAbilities(collectAbilities());
        this.effectLines = collectOnHitEffects();
        // Must run last because the height is derived from the three lists built above.
        this.height = computeHeight();
    }

    @Override
    public int m_142103_() {
        return this.height;
    }

    @Override
    public int m_142069_(Font font) {
        return WIDTH;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {
        int cursorY = y;
        int contentX = x;
        for (String line : descriptionLines) {
            guiGraphics.m_280056_(font, line, contentX, cursorY, 0x656565, false);
            cursorY += LINE_HEIGHT;
        }

        // The whole modifier section is skipped when buildAttachmentRows returned nothing,
        // matching computeHeight.
        if (!attachmentRows.isEmpty()) {
            if (!descriptionLines.isEmpty()) {
                cursorY += PADDING;
            }
            guiGraphics.m_280614_(font, Component.m_237115_("tooltip.sa_combat.modifier_section"), contentX, cursorY, 0xBDBDBD, false);
            // The header takes 11 px and each row 12 px; for example, two slots give 11 + 24 = 35
            // px.
            cursorY += LINE_HEIGHT + 1;
            for (AttachmentRow row : attachmentRows) {
                drawAttachmentRow(font, guiGraphics, row, contentX, cursorY);
                cursorY += SLOT_SIZE;
            }
        }

        if (!abilityLines.isEmpty() || !effectLines.isEmpty()) {
            // The gap is 4 px when no attachment section precedes it and 3 px otherwise, the same
            // rule as in computeHeight.
            cursorY += attachmentRows.isEmpty() ? PADDING : PADDING - 1;
            guiGraphics.m_280614_(font, Component.m_237115_("tooltip.sa_combat.on_hit"), contentX, cursorY, 0xA0A0A0, false);
            cursorY += LINE_HEIGHT + 2;
            for (AbilityInstance ability : abilityLines) {
                // drawAbility returns the row's full height, so the cursor also steps past that
                // ability's wrapped description lines.
                cursorY += drawAbility(font, guiGraphics, ability, contentX, cursorY);
            }

            for (ModifierOnHitEffect effect : effectLines) {
                // Each effect is a single unwrapped line, indented by 1 px.
                guiGraphics.m_280056_(font, "\u2726 " + effect.shortDescription(), contentX + 1, cursorY, 0x7FD08A, false);
                cursorY += LINE_HEIGHT;
            }
        }
    }

    /**
     * Greedy word wrap by character count, not pixel width; null or blank text gives an empty
     * list. For example, "aa bb cc" with maxChars 5 gives "aa bb" (2+1+2 = 5) and "cc". A word
     * longer than maxChars is kept whole on its own line.
     */
    private List<String> simpleWrap(String text, int maxChars) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isBlank()) return out;
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            if (line.length() == 0) {
                line.append(word);
            } else if (line.length() + 1 + word.length() <= maxChars) {
                line.append(' ').append(word);
            } else {
                out.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    private List<AttachmentRow> buildAttachmentRows() {
        List<AttachmentRow> rows = new ArrayList<>();
        // Stacks without modifier support get no rows, which hides the whole modifier section.
        if (!WeaponSlotProfile.supportsModifiers(this.stack)) {
            return rows;
        }
        Map<AttachmentSlot, WeaponAttachment> installed = WeaponAttachmentData.installedAttachments(this.stack);
        List<AttachmentSlot> slots = new ArrayList<>(WeaponSlotProfile.attachmentSlots(this.stack));
        // If the profile lists no slots but attachments are installed, their slots become rows so
        // installed attachments are still shown, in the map's key order.
        if (slots.isEmpty() && !installed.isEmpty()) {
            slots.addAll(installed.keySet());
        }
        for (AttachmentSlot slot : slots) {
            // installed.get gives null for an unfilled slot, which drawAttachmentRow paints as an
            // empty socket.
            rows.add(new AttachmentRow(slot, installed.get(slot)));
        }
        return rows;
    }

    private int computeHeight() {
        int height = 0;
        if (!this.attachmentRows.isEmpty()) {
            height += LINE_HEIGHT + 1;
            height += this.attachmentRows.size() * SLOT_SIZE;
        }
        if (!this.abilityLines.isEmpty() || !this.effectLines.isEmpty()) {
            height += this.attachmentRows.isEmpty() ? PADDING : PADDING - 1;
            height += LINE_HEIGHT + 2;
            for (AbilityInstance ability : this.abilityLines) {
                height += abilityRowHeight(ability);
            }
            height += this.effectLines.size() * LINE_HEIGHT;
        }
        return Math.max(0, height);
    }

    private int abilityRowHeight(AbilityInstance ability) {
        // At least one description line is reserved even for a blank translation; for example, two
        // wrapped lines give 10 + 2*9 + 3 = 31 px.
        int descLines = Math.max(1, abilityDescriptionLines(ability).size());
        return LINE_HEIGHT + descLines * 9 + 3;
    }

    private void drawAttachmentRow(Font font, GuiGraphics guiGraphics, AttachmentRow row, int x, int y) {
        guiGraphics.m_280163_(EMPTY_SLOT_TEX, x, y, 0.0F, 0.0F, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
        if (row.attachment() != null) {
            // The icon path is built from the attachment id's namespace and path under the
            // modifiers icon folder.
            ResourceLocation iconTex = new ResourceLocation(row.attachment().id().m_135827_(),
                "textures/gui/arsenal_table/recipe_icons/modifiers/" + row.attachment().id().m_135815_() + ".png");
            guiGraphics.m_280163_(iconTex, x, y, 0.0F, 0.0F, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
            guiGraphics.m_280056_(font, attachmentDisplayName(row.attachment()), x + SLOT_SIZE + 4, y + 2, 0xCFCFCF, false);
        } else {
            guiGraphics.m_280614_(font, Component.m_237115_("tooltip.sa_combat.empty_socket"), x + SLOT_SIZE + 4, y + 2, 0x8D8D8D, false);
        }
    }

    private int drawAbility(Font font, GuiGraphics guiGraphics, AbilityInstance ability, int x, int y) {
        guiGraphics.m_280614_(font, SACombatTextIcons.abilityIcon(ability.type()), x, y, 0xFFFFFF, false);
        // The title key is "ability.sa_combat.<id>", with the tier formatted by TextFormatUtil as
        // its argument.
        guiGraphics.m_280614_(font, Component.m_237110_("ability.sa_combat." + ability.type().getId(), TextFormatUtil.tierRomanAtLeastOne(ability.tier())), x + SLOT_SIZE + 4, y, 0xD8D8D8, false);

        // The description starts 9 px below the title and advances 9 px per line. The method
        // returns abilityRowHeight rather than descY, so the 3 px trailer and the one-line minimum
        // are included.
        int descY = y + 9;
        for (String line : abilityDescriptionLines(ability)) {
            guiGraphics.m_280056_(font, line, x + SLOT_SIZE + 4, descY, 0x727272, false);
            descY += 9;
        }
        return abilityRowHeight(ability);
    }

    private List<String> abilityDescriptionLines(AbilityInstance ability) {
        Component desc = Component.m_237115_("ability.sa_combat." + ability.type().getId() + ".desc");
        // Wrapped at 25 characters; both computeHeight and drawAbility call this, so the line
        // counts agree.
        return simpleWrap(desc.getString(), 25);
    }

    private List<AbilityInstance> collectAbilities() {
        // Shields list no abilities, but collectOnHitEffects still gathers their attachment
        // effects.
        if (this.stack.m_41720_() instanceof SAShieldItem) {
            return List.of();
        }
        List<AbilityInstance> abilities = new ArrayList<>();
        if (this.definition != null) {
            abilities.addAll(this.definition.abilities());
        } else {
            abilities.addAll(WeaponSlotProfile.baseAbilities(this.stack));
        }

        for (WeaponAttachment attachment : WeaponAttachmentData.installedAttachments(this.stack).values()) {
            AbilityInstance instance = attachment.createGrantedAbility();
            // Attachments that grant no ability return null and are skipped.
            if (instance != null) {
                abilities.add(instance);
            }
        }

        for (WeaponUpgradeData.Entry entry : WeaponUpgradeData.getAbilityUpgrades(this.stack)) {
            // An entry adds an ability only if its upgrade is present, belongs to the ABILITY
            // category and yields a non-null instance at the entry's level.
            entry.upgrade()
                .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ABILITY)
                .map(upgrade -> upgrade.createAbility(entry.level()))
                .filter(instance -> instance != null)
                .ifPresent(abilities::add);
        }

        return abilities;
    }

    private List<ModifierOnHitEffect> collectOnHitEffects() {
        List<ModifierOnHitEffect> effects = new ArrayList<>();
        for (WeaponAttachment attachment : WeaponAttachmentData.installedAttachments(this.stack).values()) {
            // A null effect list on an attachment is treated as having no effects.
            if (attachment.onHitEffects() != null) {
                effects.addAll(attachment.onHitEffects());
            }
        }
        return effects;
    }

    private List<AbilityInstance> mergeAbilities(List<AbilityInstance> abilities) {
        // LinkedHashMap keeps each type in the order it first appears. Tiers below 1 count as 1
        // and are summed per type; for example, tiers 0 and 2 of the same type become one entry of
        // tier 3.
        Map<AbilityType, Integer> totals = new LinkedHashMap<>();
        for (AbilityInstance ability : abilities) {
            totals.merge(ability.type(), Math.max(1, ability.tier()), Integer::sum);
        }
        List<AbilityInstance> merged = new ArrayList<>();
        for (Map.Entry<AbilityType, Integer> entry : totals.entrySet()) {
            merged.add(new AbilityInstance(entry.getKey(), entry.getValue()));
        }
        return merged;
    }

    private String attachmentDisplayName(WeaponAttachment attachment) {
        String key = attachment.translationKey();
        Component translated = Component.m_237115_(key);
        // A translatable component whose text equals its key has no translation, so the id-based
        // fallback is used instead.
        if (!translated.getString().equals(key)) {
            return translated.getString();
        }

        // The fallback title-cases the id path: "heavy_edge" becomes "Heavy Edge". Empty parts
        // from doubled underscores are skipped.
        String path = attachment.id().m_135815_().replace('_', ' ');
        StringBuilder result = new StringBuilder();
        for (String part : path.split(" ")) {
            if (part.isEmpty()) continue;
            if (result.length() > 0) result.append(' ');
            result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return result.toString();
    }

    /**
     * A null attachment marks an unfilled slot.
     */
    private record AttachmentRow(AttachmentSlot slot, WeaponAttachment attachment) {
    }
}
