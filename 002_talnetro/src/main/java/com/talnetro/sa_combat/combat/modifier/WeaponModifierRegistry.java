/*
 * Holds weapon modifiers in two tables: built-ins registered while the class initialises, and
 * datapack entries swapped in as a whole by replaceDatapackModifiers. Lookups by id check datapack
 * entries first, then built-ins, then convert a weapon attachment into a modifier on the fly.
 * values merges the two tables so that a datapack entry replaces a built-in with the same id;
 * attachments are reachable only through get.
 */
package com.talnetro.sa_combat.combat.modifier;

import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.system.AbilityType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class WeaponModifierRegistry {
    /**
     * Must be declared before the constants below: static initialisers run top to bottom, and
     * registerBuiltIn would otherwise write into a null map.
     */
    private static final Map<ResourceLocation, WeaponModifier> BUILT_INS = new LinkedHashMap<>();
    /**
     * Replaced wholesale on each datapack load and never merged with earlier loads.
     */
    private static final Map<ResourceLocation, WeaponModifier> DATAPACK = new LinkedHashMap<>();

    // ─── Weapon Modifiers -------------------------------------------------------

    public static final WeaponModifier BARBED = registerBuiltIn(
            WeaponModifier.builder("barbed", 1)
                    .icon("□").color(ChatFormatting.RED)
                    .grantsAbility(AbilityType.BLEEDING, 1)
                    .build()
    );

    /**
     * The second builder argument is the model predicate number, and the builder places these
     * plain paths in the sa_combat namespace.
     */
    public static final WeaponModifier SAW = registerBuiltIn(
            WeaponModifier.builder("saw", 2)
                    .icon("□").color(ChatFormatting.GOLD)
                    .grantsAbility(AbilityType.BLEEDING, 1)
                    .build()
    );

    public static final WeaponModifier ELECTRIC_KIT = registerBuiltIn(
            WeaponModifier.builder("electric_kit", 3)
                    .icon("□").color(ChatFormatting.AQUA)
                    .grantsAbility(AbilityType.ELECTRIC, 1)
                    .build()
    );

    public static final WeaponModifier REINFORCED = registerBuiltIn(
            WeaponModifier.builder("reinforced", 4)
                    .icon("□").color(ChatFormatting.GREEN)
                    .build()
    );

    public static final WeaponModifier HEAVY_HEAD = registerBuiltIn(
            WeaponModifier.builder("heavy_head", 5)
                    .icon("□").color(ChatFormatting.YELLOW)
                    .grantsAbility(AbilityType.IMPACT, 1)
                    .build()
    );

    public static final WeaponModifier GRIP_TAPE = registerBuiltIn(
            WeaponModifier.builder("grip_tape", 6)
                    .icon("□").color(ChatFormatting.YELLOW)
                    .build()
    );

    /**
     * Predicate numbers don't follow declaration order (knife 12, knives 14, machetes_head 10) and
     * run from 1 to 17 across these constants.
     */
    public static final WeaponModifier KNIFE = registerBuiltIn(
            WeaponModifier.builder("knife", 12)
                    .icon("□").color(ChatFormatting.DARK_RED)
                    .grantsAbility(AbilityType.BLEEDING, 1)
                    .build()
    );

    public static final WeaponModifier KNIVES = registerBuiltIn(
            WeaponModifier.builder("knives", 14)
                    .icon("□").color(ChatFormatting.DARK_RED)
                    .grantsAbility(AbilityType.BLEEDING, 2)
                    .build()
    );

    public static final WeaponModifier MACHETES_HEAD = registerBuiltIn(
            WeaponModifier.builder("machetes_head", 10)
                    .icon("□").color(ChatFormatting.DARK_RED)
                    .grantsAbility(AbilityType.BLEEDING, 2)
                    .build()
    );

    public static final WeaponModifier SPIKED = registerBuiltIn(
            WeaponModifier.builder("spiked", 11)
                    .icon("□").color(ChatFormatting.GRAY)
                    .grantsAbility(AbilityType.BLEEDING, 1)
                    .build()
    );

    public static final WeaponModifier SPYGLASS = registerBuiltIn(
            WeaponModifier.builder("spyglass", 7)
                    .icon("□").color(ChatFormatting.AQUA)
                    .build()
    );

    public static final WeaponModifier SIGHT = registerBuiltIn(
            WeaponModifier.builder("sight", 13)
                    .icon("□").color(ChatFormatting.GRAY)
                    .build()
    );

    public static final WeaponModifier AUTO_MECHANISM = registerBuiltIn(
            WeaponModifier.builder("auto_mechanism", 8)
                    .icon("□").color(ChatFormatting.DARK_GRAY)
                    .build()
    );

    public static final WeaponModifier GRENADE = registerBuiltIn(
            WeaponModifier.builder("grenade", 9)
                    .icon("□").color(ChatFormatting.RED)
                    .build()
    );

    public static final WeaponModifier STOCK = registerBuiltIn(
            WeaponModifier.builder("stock", 15)
                    .icon("□").color(ChatFormatting.GRAY)
                    .build()
    );

    public static final WeaponModifier SILENCER = registerBuiltIn(
            WeaponModifier.builder("silencer", 16)
                    .icon("□").color(ChatFormatting.DARK_GRAY)
                    .build()
    );

    public static final WeaponModifier EXTENDED_MAG = registerBuiltIn(
            WeaponModifier.builder("extended_mag", 17)
                    .icon("□").color(ChatFormatting.DARK_GREEN)
                    .build()
    );

    private WeaponModifierRegistry() {}

    /**
     * A repeated id overwrites the earlier map entry, though both constants keep their own
     * instance.
     */
    private static WeaponModifier registerBuiltIn(WeaponModifier modifier) {
        BUILT_INS.put(modifier.id(), modifier);
        return modifier;
    }

    /**
     * Clearing first means an empty map removes every datapack modifier. The entries are copied
     * in, so later changes to the caller's map are not seen.
     */
    public static void replaceDatapackModifiers(Map<ResourceLocation, WeaponModifier> modifiers) {
        DATAPACK.clear();
        DATAPACK.putAll(modifiers);
    }

    /**
     * A datapack id shadows a built-in with the same id. An attachment is consulted only when
     * neither table has the id, and a new modifier is built on each such call.
     */
    public static Optional<WeaponModifier> get(ResourceLocation id) {
        WeaponModifier custom = DATAPACK.get(id);
        if (custom != null) return Optional.of(custom);
        WeaponModifier builtIn = BUILT_INS.get(id);
        if (builtIn != null) return Optional.of(builtIn);
        // Weapon attachments are exposed through the same lookup as modifiers
        return WeaponAttachmentRegistry.get(id).map(WeaponModifierRegistry::fromAttachment);
    }

    /**
     * Modifiers built from attachments always report predicate 0 and carry no weapon or tag
     * filters, so canApplyTo accepts any non-empty stack. The builder raises the granted level to
     * at least 1.
     */
    private static WeaponModifier fromAttachment(WeaponAttachment attachment) {
        WeaponModifier.Builder builder = WeaponModifier.builder(attachment.id(), 0)
                .icon("□")
                .color(attachment.color())
                .onHitEffects(attachment.onHitEffects());
        if (attachment.grantsAbility()) {
            builder.grantsAbility(attachment.grantedAbilityType(), attachment.grantedAbilityLevel());
        }
        return builder.build();
    }

    /**
     * Built from a fresh map on each call. A datapack entry with a built-in's id replaces its
     * value but keeps the built-in's position, and new datapack ids follow in their own order.
     */
    public static Collection<WeaponModifier> values() {
        Map<ResourceLocation, WeaponModifier> all = new LinkedHashMap<>();
        all.putAll(BUILT_INS);
        all.putAll(DATAPACK);
        return all.values();
    }

    /**
     * Returns a live view of the internal map rather than a snapshot.
     */
    public static Collection<WeaponModifier> builtIns() {
        return BUILT_INS.values();
    }

    /**
     * Live view, so it changes after the next replaceDatapackModifiers call.
     */
    public static Collection<WeaponModifier> datapackValues() {
        return DATAPACK.values();
    }
}
