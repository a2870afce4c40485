/*
 * Keeps weapon attachments in two insertion-ordered maps keyed by id: built-ins, added by the
 * static constant initializers through registerBuiltIn, and datapack entries, which
 * replaceDatapackAttachments swaps out wholesale on each reload. Lookups check the datapack map
 * first, so a datapack entry with a built-in's id shadows it, and values() merges both the same
 * way. fromModifier and asLegacyModifier link attachments to modifiers only through a shared id.
 * Both maps are shared static state with no synchronization.
 */
package com.talnetro.sa_combat.combat.attachment;

import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;
import com.talnetro.sa_combat.combat.system.AbilityType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * Weapon attachment registry.
 *
 * Built-in SA Combat attachments are registered in code, while datapack
 * definitions loaded from {@code data/<namespace>/sa_combat/attachments/}
 * shadow built-ins with the same id and can introduce new attachments.
 */
public final class WeaponAttachmentRegistry {
    /**
     * This map must be declared before the constants below, because static initializers run top to
     * bottom and registerBuiltIn would otherwise find it still null. It is filled only during
     * class initialization, in the order the constants are declared.
     */
    private static final Map<ResourceLocation, WeaponAttachment> BUILT_INS = new LinkedHashMap<>();
    /**
     * Holds only the latest reload's definitions and keeps the order of the map handed in.
     */
    private static final Map<ResourceLocation, WeaponAttachment> DATAPACK = new LinkedHashMap<>();

    // Blunt attachments.
    public static final WeaponAttachment BARBED = registerBuiltIn(WeaponAttachment.builder(
        "barbed", AttachmentSlot.WRAP).visualBone("attach_wrap_barbed")
        .color(ChatFormatting.RED).damage(1.0D).grantsAbility(AbilityType.BLEEDING, 1)
        .families(WeaponFamily.BLUNT).build());
    /**
     * Same slot as HEAVY_HEAD and MACHETES_HEAD; this code registers them all and does not stop
     * them sharing a slot.
     */
    public static final WeaponAttachment SAW = registerBuiltIn(WeaponAttachment.builder(
        "saw", AttachmentSlot.HEAD).visualBone("attach_head_saw")
        .color(ChatFormatting.GOLD).damage(1.5D).grantsAbility(AbilityType.BLEEDING, 1)
        .families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment ELECTRIC_KIT = registerBuiltIn(WeaponAttachment.builder(
        "electric_kit", AttachmentSlot.CORE).visualBone("attach_core_electric")
        .color(ChatFormatting.AQUA).grantsAbility(AbilityType.ELECTRIC, 1)
        .families(WeaponFamily.BLUNT, WeaponFamily.TOOL).build());
    public static final WeaponAttachment REINFORCED = registerBuiltIn(WeaponAttachment.builder(
        "reinforced", AttachmentSlot.WRAP).visualBone("attach_wrap_reinforced")
        .color(ChatFormatting.GREEN).damage(0.5D).knockback(0.2D).durability(100)
        .families(WeaponFamily.BLUNT, WeaponFamily.TOOL).build());
    public static final WeaponAttachment HEAVY_HEAD = registerBuiltIn(WeaponAttachment.builder(
        "heavy_head", AttachmentSlot.HEAD).visualBone("attach_head_heavy")
        .color(ChatFormatting.YELLOW).grantsAbility(AbilityType.IMPACT, 1)
        .families(WeaponFamily.BLUNT, WeaponFamily.TOOL).build());
    /**
     * Fits three families, so one definition serves blunt, blade and tool weapons alike.
     */
    public static final WeaponAttachment GRIP_TAPE = registerBuiltIn(WeaponAttachment.builder(
        "grip_tape", AttachmentSlot.GRIP).visualBone("attach_grip_tape")
        .color(ChatFormatting.YELLOW).speed(0.15D)
        .families(WeaponFamily.BLUNT, WeaponFamily.BLADE, WeaponFamily.TOOL).build());
    public static final WeaponAttachment KNIFE = registerBuiltIn(WeaponAttachment.builder(
        "knife", AttachmentSlot.EDGE).visualBone("attach_knife")
        .color(ChatFormatting.DARK_RED).damage(1.0D).durability(60)
        .grantsAbility(AbilityType.BLEEDING, 1).families(WeaponFamily.BLUNT).build());
    /**
     * Same slot as KNIFE but with a higher bleeding level (2 instead of 1) and more damage and
     * durability.
     */
    public static final WeaponAttachment KNIVES = registerBuiltIn(WeaponAttachment.builder(
        "knives", AttachmentSlot.EDGE).visualBone("attach_knifes")
        .color(ChatFormatting.DARK_RED).damage(2.0D).durability(80)
        .grantsAbility(AbilityType.BLEEDING, 2).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment MACHETES_HEAD = registerBuiltIn(WeaponAttachment.builder(
        "machetes_head", AttachmentSlot.HEAD).visualBone("attach_machetes_head")
        .color(ChatFormatting.DARK_RED).damage(1.0D).durability(100)
        .grantsAbility(AbilityType.BLEEDING, 2).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment SPIKED = registerBuiltIn(WeaponAttachment.builder(
        "spiked", AttachmentSlot.WRAP).visualBone("attach_spiked")
        .color(ChatFormatting.GRAY).damage(1.0D).knockback(0.1D).durability(60)
        .grantsAbility(AbilityType.BLEEDING, 1).families(WeaponFamily.BLUNT).build());

    // Ranged and special-slot attachments.
    public static final WeaponAttachment SPYGLASS = registerBuiltIn(WeaponAttachment.builder(
        "spyglass", AttachmentSlot.SCOPE).visualBone("spyglass")
        .color(ChatFormatting.AQUA).reach(0.35D).families(WeaponFamily.RANGED).build());
    /**
     * Sets no stat bonus or ability, so it adds only its slot, visual bone, color and family;
     * STOCK, SILENCER and EXTENDED_MAG below are the same.
     */
    public static final WeaponAttachment SIGHT = registerBuiltIn(WeaponAttachment.builder(
        "sight", AttachmentSlot.SCOPE).visualBone("attach_sight")
        .color(ChatFormatting.GRAY).families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment AUTO_MECHANISM = registerBuiltIn(WeaponAttachment.builder(
        "auto_mechanism", AttachmentSlot.MECHANISM).visualBone("auto_mechanism")
        .color(ChatFormatting.DARK_GRAY).speed(0.1D).families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment GRENADE = registerBuiltIn(WeaponAttachment.builder(
        "grenade", AttachmentSlot.GRENADE).visualBone("grenade")
        .color(ChatFormatting.RED).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment STOCK = registerBuiltIn(WeaponAttachment.builder(
        "stock", AttachmentSlot.STOCK).visualBone("attach_stock")
        .color(ChatFormatting.GRAY).families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment SILENCER = registerBuiltIn(WeaponAttachment.builder(
        "silencer", AttachmentSlot.SILENCER).visualBone("attach_silencer")
        .color(ChatFormatting.DARK_GRAY).families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment EXTENDED_MAG = registerBuiltIn(WeaponAttachment.builder(
        "extended_mag", AttachmentSlot.MAGAZINE).visualBone("attach_extended_mag")
        .color(ChatFormatting.DARK_GREEN).families(WeaponFamily.RANGED).build());

    /**
     * Static-only holder; never instantiated.
     */
    private WeaponAttachmentRegistry() {}

    /**
     * Returns its argument so each constant can be registered and assigned in one expression. A
     * second built-in with the same id would replace the first in the map, while the first
     * constant would still point at the replaced object.
     */
    private static WeaponAttachment registerBuiltIn(WeaponAttachment attachment) {
        BUILT_INS.put(attachment.id(), attachment);
        return attachment;
    }

    /**
     * Clears first, so attachments removed from datapacks vanish on reload rather than lingering.
     * A null map counts as empty. The entries are copied, so later changes to the caller's map do
     * not reach the registry.
     */
    public static void replaceDatapackAttachments(Map<ResourceLocation, WeaponAttachment> attachments) {
        DATAPACK.clear();
        if (attachments != null) {
            DATAPACK.putAll(attachments);
        }
    }

    /**
     * Example: if a datapack defines an attachment with the same id as SAW, this returns the
     * datapack one, and SAW returns only once a reload drops it. Empty when neither map has the
     * id.
     */
    public static Optional<WeaponAttachment> get(ResourceLocation id) {
        WeaponAttachment custom = DATAPACK.get(id);
        if (custom != null) {
            return Optional.of(custom);
        }
        return Optional.ofNullable(BUILT_INS.get(id));
    }

    /**
     * Resolves the attachment that shares the given modifier's id.
     */
    public static Optional<WeaponAttachment> fromModifier(WeaponModifier modifier) {
        // Null gives empty instead of looking up a null id.
        if (modifier == null) {
            return Optional.empty();
        }
        return get(modifier.id());
    }

    /**
     * Relies on the modifier registry using the same id; empty when it has no such entry or the
     * attachment is null.
     */
    public static Optional<WeaponModifier> asLegacyModifier(WeaponAttachment attachment) {
        if (attachment == null) {
            return Optional.empty();
        }
        return WeaponModifierRegistry.get(attachment.id());
    }

    /**
     * Builds a new map on every call. Built-ins go in first, then datapack entries; a datapack
     * entry with a built-in's id keeps the built-in's position but replaces its value, and new
     * datapack ids are appended. The result is not affected by later reloads.
     */
    public static Collection<WeaponAttachment> values() {
        Map<ResourceLocation, WeaponAttachment> all = new LinkedHashMap<>();
        all.putAll(BUILT_INS);
        all.putAll(DATAPACK);
        return all.values();
    }

    /**
     * Returns a live view of the built-in map rather than a copy.
     */
    public static Collection<WeaponAttachment> builtIns() {
        return BUILT_INS.values();
    }

    /**
     * A live view: after the next reload it shows the new entries, because the map is cleared and
     * refilled in place.
     */
    public static Collection<WeaponAttachment> datapackValues() {
        return DATAPACK.values();
    }
}
