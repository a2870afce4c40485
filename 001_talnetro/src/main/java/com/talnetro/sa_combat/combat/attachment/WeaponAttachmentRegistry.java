/*
 * Holds the built-in attachment definitions and the set loaded from datapacks, and resolves ids to
 * attachments. Datapack entries take precedence over built-ins with the same id, and ids in the
 * disabled set resolve to nothing. Lookups by ResourceLocation and by raw string share that order,
 * and string-keyed maps let stored NBT strings resolve without parsing. values() builds a combined
 * snapshot lazily and rebuilds it only after a registration or a datapack replacement marks it
 * dirty.
 */
package com.talnetro.sa_combat.combat.attachment;

import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;
import com.talnetro.sa_combat.combat.system.AbilityType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class WeaponAttachmentRegistry {
    /**
     * These maps are declared before the constants below, so static initialization creates them
     * before any registerBuiltIn call uses them; moving them after the constants would leave them
     * null during registration.
     */
    private static final Map<ResourceLocation, WeaponAttachment> BUILT_INS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, WeaponAttachment> DATAPACK = new LinkedHashMap<>();
    /**
     * Indexed by the id's toString form, the same text install writes into NBT, so a stored value
     * resolves with a direct map hit.
     */
    private static final Map<String, WeaponAttachment> BUILT_INS_BY_STRING = new LinkedHashMap<>();
    private static final Map<String, WeaponAttachment> DATAPACK_BY_STRING = new LinkedHashMap<>();
    /**
     * Ids listed here fail every getOrNull lookup and remove built-ins from values(); it is
     * rebuilt on each datapack replacement.
     */
    private static final Set<ResourceLocation> DISABLED = new LinkedHashSet<>();
    /**
     * Immutable snapshot returned by values(); volatile so the unsynchronized fast path sees a
     * fully built list once the flag reads false.
     */
    private static volatile List<WeaponAttachment> combinedValues = List.of();
    private static volatile boolean combinedValuesDirty = true;

    /**
     * Registration order here becomes the built-in order in values() and builtIns().
     */
    public static final WeaponAttachment BARBED = registerBuiltIn(WeaponAttachment.builder("barbed", AttachmentSlot.WRAP)
            .visualBone("attach_wrap_barbed").color(ChatFormatting.RED).damage(1.0)
            .grantsAbility(AbilityType.BLEEDING, 1).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment SAW = registerBuiltIn(WeaponAttachment.builder("saw", AttachmentSlot.HEAD)
            .visualBone("attach_head_saw").color(ChatFormatting.GOLD).damage(1.5)
            .grantsAbility(AbilityType.BLEEDING, 1).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment ELECTRIC_KIT = registerBuiltIn(WeaponAttachment.builder("electric_kit", AttachmentSlot.CORE)
            .visualBone("attach_core_electric").color(ChatFormatting.AQUA)
            .grantsAbility(AbilityType.ELECTRIC, 1).families(WeaponFamily.BLUNT, WeaponFamily.TOOL).build());
    public static final WeaponAttachment REINFORCED = registerBuiltIn(WeaponAttachment.builder("reinforced", AttachmentSlot.WRAP)
            .visualBone("attach_wrap_reinforced").color(ChatFormatting.GREEN)
            .damage(0.5).knockback(0.2).durability(100).families(WeaponFamily.BLUNT, WeaponFamily.TOOL).build());
    public static final WeaponAttachment GRIP_TAPE = registerBuiltIn(WeaponAttachment.builder("grip_tape", AttachmentSlot.GRIP)
            .visualBone("attach_grip_tape").color(ChatFormatting.YELLOW)
            .speed(0.15).families(WeaponFamily.BLUNT, WeaponFamily.BLADE, WeaponFamily.TOOL).build());
    /**
     * KNIFE and KNIVES both use EDGE, so canInstall allows only one of them on a weapon at a time.
     */
    public static final WeaponAttachment KNIFE = registerBuiltIn(WeaponAttachment.builder("knife", AttachmentSlot.EDGE)
            .visualBone("attach_knife").color(ChatFormatting.DARK_RED)
            .damage(1.0).durability(60).grantsAbility(AbilityType.BLEEDING, 1).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment KNIVES = registerBuiltIn(WeaponAttachment.builder("knives", AttachmentSlot.EDGE)
            .visualBone("attach_knifes").color(ChatFormatting.DARK_RED)
            .damage(2.0).durability(80).grantsAbility(AbilityType.BLEEDING, 2).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment MACHETES_HEAD = registerBuiltIn(WeaponAttachment.builder("machetes_head", AttachmentSlot.HEAD)
            .visualBone("attach_machetes_head").color(ChatFormatting.DARK_RED)
            .damage(1.0).durability(100).grantsAbility(AbilityType.BLEEDING, 2).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment SPIKED = registerBuiltIn(WeaponAttachment.builder("spiked", AttachmentSlot.WRAP)
            .visualBone("attach_spiked").color(ChatFormatting.GRAY)
            .damage(1.0).knockback(0.1).durability(60).grantsAbility(AbilityType.BLEEDING, 1).families(WeaponFamily.BLUNT).build());
    /**
     * SPYGLASS and SIGHT share SCOPE and are mutually exclusive for the same reason.
     */
    public static final WeaponAttachment SPYGLASS = registerBuiltIn(WeaponAttachment.builder("spyglass", AttachmentSlot.SCOPE)
            .visualBone("spyglass").color(ChatFormatting.AQUA)
            .reach(0.35).families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment SIGHT = registerBuiltIn(WeaponAttachment.builder("sight", AttachmentSlot.SCOPE)
            .visualBone("attach_sight").color(ChatFormatting.GRAY)
            .families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment AUTO_MECHANISM = registerBuiltIn(WeaponAttachment.builder("auto_mechanism", AttachmentSlot.MECHANISM)
            .visualBone("auto_mechanism").color(ChatFormatting.DARK_GRAY)
            .speed(0.1).families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment GRENADE = registerBuiltIn(WeaponAttachment.builder("grenade", AttachmentSlot.GRENADE)
            .visualBone("grenade").color(ChatFormatting.RED).families(WeaponFamily.BLUNT).build());
    public static final WeaponAttachment STOCK = registerBuiltIn(WeaponAttachment.builder("stock", AttachmentSlot.STOCK)
            .visualBone("attach_stock").color(ChatFormatting.GRAY)
            .families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment SILENCER = registerBuiltIn(WeaponAttachment.builder("silencer", AttachmentSlot.SILENCER)
            .visualBone("attach_silencer").color(ChatFormatting.DARK_GRAY)
            .families(WeaponFamily.RANGED).build());
    public static final WeaponAttachment EXTENDED_MAG = registerBuiltIn(WeaponAttachment.builder("extended_mag", AttachmentSlot.MAGAZINE)
            .visualBone("attach_extended_mag").color(ChatFormatting.DARK_GREEN)
            .families(WeaponFamily.RANGED).build());

    private WeaponAttachmentRegistry() {
    }

    /**
     * Adds to both indexes and marks the snapshot stale; a second attachment with the same id
     * replaces the first.
     */
    private static WeaponAttachment registerBuiltIn(WeaponAttachment attachment) {
        BUILT_INS.put(attachment.id(), attachment);
        BUILT_INS_BY_STRING.put(attachment.id().toString(), attachment);
        combinedValuesDirty = true;
        return attachment;
    }

    public static void replaceDatapackAttachments(Map<ResourceLocation, WeaponAttachment> attachments) {
        replaceDatapackAttachments(attachments, Set.of());
    }

    /**
     * Replaces, never merges: previous datapack entries and disabled ids are dropped first. Null
     * arguments act as empty, and null values are kept out of the string index.
     */
    public static void replaceDatapackAttachments(Map<ResourceLocation, WeaponAttachment> attachments, Set<ResourceLocation> disabled) {
        DATAPACK.clear();
        DATAPACK_BY_STRING.clear();
        DISABLED.clear();
        if (disabled != null) {
            DISABLED.addAll(disabled);
        }
        if (attachments != null) {
            DATAPACK.putAll(attachments);
            for (WeaponAttachment attachment : attachments.values()) {
                if (attachment != null) {
                    DATAPACK_BY_STRING.put(attachment.id().toString(), attachment);
                }
            }
        }
        combinedValuesDirty = true;
    }

    public static Optional<WeaponAttachment> get(ResourceLocation id) {
        return Optional.ofNullable(getOrNull(id));
    }

    /**
     * Checks disabled ids first, then datapack entries, then built-ins.
     */
    public static WeaponAttachment getOrNull(ResourceLocation id) {
        if (id == null || DISABLED.contains(id)) {
            return null;
        }
        WeaponAttachment custom = DATAPACK.get(id);
        return custom != null ? custom : BUILT_INS.get(id);
    }

    /**
     * Fast path uses the string indexes; the parsed id is still needed to honour DISABLED and to
     * fall back for text that differs from a stored toString form but parses to a registered id.
     */
    public static WeaponAttachment getOrNull(String rawId) {
        if (rawId == null || rawId.isBlank()) {
            return null;
        }
        // May be null for text that does not parse; each later use checks for that.
        ResourceLocation parsedId = ResourceLocation.m_135820_(rawId);
        if (parsedId != null && DISABLED.contains(parsedId)) {
            return null;
        }
        WeaponAttachment custom = DATAPACK_BY_STRING.get(rawId);
        if (custom != null) {
            return custom;
        }
        WeaponAttachment builtIn = BUILT_INS_BY_STRING.get(rawId);
        if (builtIn != null) {
            return builtIn;
        }
        return parsedId == null ? null : getOrNull(parsedId);
    }

    /**
     * Pairs a modifier with the attachment registered under the same id; this link lets
     * WeaponAttachmentData treat legacy modifiers as attachments.
     */
    public static Optional<WeaponAttachment> fromModifier(WeaponModifier modifier) {
        if (modifier == null) {
            return Optional.empty();
        }
        return get(modifier.id());
    }

    /**
     * Reverse of fromModifier, looking up WeaponModifierRegistry by the attachment's id.
     */
    public static Optional<WeaponModifier> asLegacyModifier(WeaponAttachment attachment) {
        if (attachment == null) {
            return Optional.empty();
        }
        return WeaponModifierRegistry.get(attachment.id());
    }

    /**
     * Double-checked rebuild: the flag is read again under the lock so concurrent callers build
     * the snapshot only once.
     */
    public static Collection<WeaponAttachment> values() {
        if (!combinedValuesDirty) {
            return combinedValues;
        }

        synchronized (WeaponAttachmentRegistry.class) {
            if (combinedValuesDirty) {
                // DISABLED contains built-in attachment ids removed by datapacks.
                Map<ResourceLocation, WeaponAttachment> all = new LinkedHashMap<>(BUILT_INS);
                for (ResourceLocation id : DISABLED) {
                    all.remove(id);
                }
                // On an id present in both maps, LinkedHashMap keeps the built-in's position but
                // takes the datapack value.
                all.putAll(DATAPACK);
                combinedValues = List.copyOf(all.values());
                combinedValuesDirty = false;
            }
            return combinedValues;
        }
    }

    /**
     * Returns a copy, so callers cannot change the registry through it.
     */
    public static Set<ResourceLocation> disabledIds() {
        return Set.copyOf(DISABLED);
    }

    /**
     * Live view of the backing map, unaffected by DISABLED and by datapack overrides.
     */
    public static Collection<WeaponAttachment> builtIns() {
        return BUILT_INS.values();
    }

    /**
     * Live view that changes on the next replaceDatapackAttachments.
     */
    public static Collection<WeaponAttachment> datapackValues() {
        return DATAPACK.values();
    }
}
