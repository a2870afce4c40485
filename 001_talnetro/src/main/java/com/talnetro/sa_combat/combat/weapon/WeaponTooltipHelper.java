/*
 * Builds the tooltip lines for an upgradeable weapon stack: a socket section showing installed
 * attachments, a stored modifier or empty sockets, then an on-hit section listing abilities and
 * on-hit effects. Abilities are gathered from the base definition, or from the slot profile when
 * no definition is given. Attachments, the stored modifier and ability upgrades add more, and the
 * result is merged by type so that repeated abilities add their tiers together.
 * buildExternalTooltip emits only the on-hit section. A blank spacer line separates sections only
 * when the previous line has text.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.modifier.ModifierOnHitEffect;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.combat.system.SACombatTextIcons;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public final class WeaponTooltipHelper {
    private WeaponTooltipHelper() {
    }

    /**
     * Adds the same lines buildTooltip returns to the end of the caller's list.
     */
    public static void appendTooltip(ItemStack stack, @Nullable WeaponDefinition definition, List<Component> tooltip) {
        tooltip.addAll(buildTooltip(stack, definition));
    }

    public static List<Component> buildTooltip(ItemStack stack, @Nullable WeaponDefinition definition) {
        List<Component> lines = new ArrayList<>();
        // Stacks that fail either check get an empty list, so callers can always add the result
        // without checking it.
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return lines;
        }

        // The socket section comes first, so the ability section's spacer sees its lines as the
        // previous output.
        appendModifierSection(stack, definition, lines);
        appendAbilitySection(stack, definition, lines);
        return lines;
    }

    public static List<Component> buildExternalTooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return lines;
        }

        // Passing null makes collectAbilities take base abilities from WeaponSlotProfile instead
        // of a definition.
        appendAbilitySection(stack, null, lines);
        return lines;
    }

    private static void appendModifierSection(ItemStack stack, @Nullable WeaponDefinition definition, List<Component> tooltip) {
        Map<AttachmentSlot, WeaponAttachment> installed = WeaponAttachmentData.installedAttachments(stack);
        // Copied into a mutable list because it may be filled from the installed map below.
        List<AttachmentSlot> slots = new ArrayList<>(WeaponSlotProfile.attachmentSlots(stack));
        // When the profile declares no slots but attachments are stored, their slots are listed so
        // those attachments still appear.
        if (slots.isEmpty() && !installed.isEmpty()) {
            slots.addAll(installed.keySet());
        }

        // The socket count is at least the number of listed slots, and a definition may ask for
        // more; with a definition of 3 and 2 slots, 3 sockets are shown.
        int modifierSlots = definition != null ? Math.max(definition.modifierSlots(), slots.size()) : slots.size();
        // A stored modifier without attachment slots still gets one socket shown
        boolean hasLegacyModifier = WeaponUpgradeData.getModifier(stack).isPresent();
        if (modifierSlots <= 0 && hasLegacyModifier) {
            modifierSlots = 1;
        }
        // With no sockets and no stored modifier, the whole section, header included, is left out.
        if (modifierSlots <= 0) {
            return;
        }

        addSectionSpacer(tooltip);
        tooltip.add(Component.m_237115_("tooltip.sa_combat.modifier_section").m_130940_(ChatFormatting.GRAY));

        int filled = 0;
        // Each slot gives exactly one line, either its attachment or an empty socket, in slot-list
        // order.
        for (AttachmentSlot slot : slots) {
            WeaponAttachment attachment = installed.get(slot);
            if (attachment != null) {
                tooltip.add(attachmentLine(attachment));
                filled++;
            } else {
                tooltip.add(emptySocketLine());
            }
        }

        // The stored modifier is shown only when there are no attachment slots, and it then counts
        // as one filled socket.
        if (slots.isEmpty() && hasLegacyModifier) {
            WeaponUpgradeData.getModifier(stack).ifPresent(modifier -> tooltip.add(modifierLine(modifier)));
            filled++;
        }

        // Pads with empty sockets up to modifierSlots; with 3 sockets and 2 slots one is added,
        // and with only a stored modifier (1 socket, 1 filled) none is added.
        int emptySlots = Math.max(0, modifierSlots - Math.max(slots.size(), filled));
        for (int i = 0; i < emptySlots; i++) {
            tooltip.add(emptySocketLine());
        }
    }

    private static void appendAbilitySection(ItemStack stack, @Nullable WeaponDefinition definition, List<Component> tooltip) {
        List<WeaponUpgradeData.Entry> abilityUpgrades = WeaponUpgradeData.getAbilityUpgrades(stack);
        // The modifier is read once and shared by ability collection and on-hit effect collection.
        WeaponModifier modifier = WeaponUpgradeData.getModifier(stack).orElse(null);
        List<AbilityInstance> abilities = collectAbilities(stack, definition, abilityUpgrades, modifier);
        List<AbilityInstance> mergedAbilities = mergeAbilities(abilities);
        List<ModifierOnHitEffect> onHitEffects = collectOnHitEffects(stack, modifier);

        // The header is added only when at least one ability or effect will follow it.
        if (mergedAbilities.isEmpty() && onHitEffects.isEmpty()) {
            return;
        }

        addSectionSpacer(tooltip);
        tooltip.add(Component.m_237115_("tooltip.sa_combat.on_hit").m_130940_(ChatFormatting.GRAY));
        for (AbilityInstance ability : mergedAbilities) {
            appendAbilityLine(tooltip, ability);
        }
        // On-hit effects are listed after all abilities, each as one indented line.
        for (ModifierOnHitEffect effect : onHitEffects) {
            tooltip.add(Component.m_237113_("  ✦ ").m_130940_(ChatFormatting.DARK_GREEN)
                    .m_7220_(Component.m_237113_(effect.shortDescription()).m_130940_(ChatFormatting.WHITE)));
        }
    }

    private static void appendAbilityLine(List<Component> tooltip, AbilityInstance ability) {
        // The title key comes from the ability id, and the description key adds ".desc" to it; the
        // tier is passed to the title as a Roman numeral.
        String abilityKey = "ability.sa_combat." + ability.type().getId();
        String descKey = abilityKey + ".desc";

        tooltip.add(SACombatTextIcons.abilityIcon(ability.type())
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(Component.m_237110_(abilityKey, TextFormatUtil.romanNumeral(ability.tier())).m_130940_(ChatFormatting.WHITE)));
        // The description goes on an indented second line under the title.
        tooltip.add(Component.m_237113_("  ").m_7220_(Component.m_237115_(descKey).m_130940_(ChatFormatting.DARK_GRAY)));
    }

    private static void addSectionSpacer(List<Component> tooltip) {
        // Skips the spacer when the list is empty or already ends in a blank line, so there is no
        // leading or doubled gap.
        if (!tooltip.isEmpty() && !tooltip.get(tooltip.size() - 1).getString().isEmpty()) {
            tooltip.add(Component.m_237119_());
        }
    }

    private static Component modifierLine(WeaponModifier modifier) {
        MutableComponent line = Component.m_237113_(modifier.icon() + " ").m_130940_(modifier.color());
        // The icon takes the modifier's color, while the name after it is white.
        return line.m_7220_(Component.m_237113_(displayName(modifier.translationKey(), modifier.id().m_135815_())).m_130940_(ChatFormatting.WHITE));
    }

    private static Component attachmentLine(WeaponAttachment attachment) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(displayName(attachment.translationKey(), attachment.id().m_135815_())).m_130940_(attachment.color()));
    }

    private static Component emptySocketLine() {
        return Component.m_237113_("• ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237115_("tooltip.sa_combat.empty_socket").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Sources are added in order: base, attachments, modifier, upgrades; mergeAbilities keeps the
     * order in which each type is first seen, so this order sets the display order.
     */
    private static List<AbilityInstance> collectAbilities(ItemStack stack,
                                                          @Nullable WeaponDefinition definition,
                                                          List<WeaponUpgradeData.Entry> abilityUpgrades,
                                                          @Nullable WeaponModifier modifier) {
        List<AbilityInstance> abilities = new ArrayList<>();
        if (definition != null) {
            abilities.addAll(definition.abilities());
        } else {
            abilities.addAll(WeaponSlotProfile.baseAbilities(stack));
        }

        for (WeaponAttachment attachment : WeaponAttachmentData.installedAttachments(stack).values()) {
            AbilityInstance instance = attachment.createGrantedAbility();
            if (instance != null) {
                abilities.add(instance);
            }
        }

        if (modifier != null) {
            AbilityInstance instance = modifier.createGrantedAbility();
            if (instance != null) {
                abilities.add(instance);
            }
        }

        // An entry is skipped if its upgrade is absent, is not in the ABILITY category, or creates
        // a null ability at the stored level.
        for (WeaponUpgradeData.Entry entry : abilityUpgrades) {
            entry.upgrade()
                    .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ABILITY)
                    .map(upgrade -> upgrade.createAbility(entry.level()))
                    .filter(created -> created != null)
                    .ifPresent(abilities::add);
        }

        return abilities;
    }

    private static List<ModifierOnHitEffect> collectOnHitEffects(ItemStack stack, @Nullable WeaponModifier modifier) {
        List<ModifierOnHitEffect> effects = new ArrayList<>();
        for (WeaponAttachment attachment : WeaponAttachmentData.installedAttachments(stack).values()) {
            if (attachment.onHitEffects() != null) {
                effects.addAll(attachment.onHitEffects());
            }
        }
        // The modifier's effects are used only as a fallback when no installed attachment
        // contributes any.
        if (effects.isEmpty() && modifier != null && modifier.onHitEffects() != null) {
            effects.addAll(modifier.onHitEffects());
        }
        return effects;
    }

    /**
     * If the translation resolves to something other than the key itself it is used; otherwise a
     * title is made from the id path, with "Modifier" as the default.
     */
    private static String displayName(String translationKey, String fallbackPath) {
        Component translated = Component.m_237115_(translationKey);
        if (!translated.getString().equals(translationKey)) {
            return translated.getString();
        }
        return TextFormatUtil.titleFromPath(fallbackPath, "Modifier");
    }

    private static List<AbilityInstance> mergeAbilities(List<AbilityInstance> abilities) {
        if (abilities.isEmpty()) {
            // An empty input gives an immutable empty list.
            return List.of();
        }

        // Same ability from several sources adds up its tiers
        Map<AbilityType, Integer> totals = new LinkedHashMap<>();
        for (AbilityInstance ability : abilities) {
            // Tiers below 1 count as 1, so tiers 2 and 0 of the same type merge into tier 3.
            totals.merge(ability.type(), Math.max(1, ability.tier()), Integer::sum);
        }

        List<AbilityInstance> merged = new ArrayList<>();
        for (Map.Entry<AbilityType, Integer> entry : totals.entrySet()) {
            merged.add(new AbilityInstance(entry.getKey(), entry.getValue()));
        }
        return merged;
    }
}
