/*
 * Packages the weapon upgrade, modifier and attachment registries, each with its set of disabled
 * ids, along with the datapack slot profiles and the blueprint definitions, so they can be sent
 * over the network and installed into the receiver's registries. capture reads the live
 * registries. encode writes each section to the buffer in a fixed order, decode reads the sections
 * back in that same order through per-type read helpers, and handle swaps the result in on the
 * work queue. Each record type has a write helper and a read helper that must agree on field
 * order, presence flags and string limits, because the stream carries no field tags. Decoded
 * counts pass through safeCount, and several numeric fields are clamped as they are read.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.blueprint.BlueprintDefinitionRegistry;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.attachment.WeaponFamily;
import com.talnetro.sa_combat.combat.modifier.ModifierOnHitEffect;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeRegistry;
import com.talnetro.sa_combat.combat.weapon.WeaponProcMode;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Instances come either from capture on the sending side or from decode on receipt, and every
 * section is held as an unmodifiable copy.
 */
public final class SyncArsenalDataS2CPacket {
    private final List<WeaponUpgrade> upgrades;
    private final Set<ResourceLocation> disabledUpgrades;
    private final List<WeaponModifier> modifiers;
    private final Set<ResourceLocation> disabledModifiers;
    private final List<WeaponAttachment> attachments;
    private final Set<ResourceLocation> disabledAttachments;
    private final List<WeaponSlotProfile.ExternalProfile> profiles;
    private final List<BlueprintDefinitionRegistry.Definition> blueprints;

    public SyncArsenalDataS2CPacket(List<WeaponUpgrade> upgrades,
                                    Set<ResourceLocation> disabledUpgrades,
                                    List<WeaponModifier> modifiers,
                                    Set<ResourceLocation> disabledModifiers,
                                    List<WeaponAttachment> attachments,
                                    Set<ResourceLocation> disabledAttachments,
                                    List<WeaponSlotProfile.ExternalProfile> profiles,
                                    List<BlueprintDefinitionRegistry.Definition> blueprints) {
        // List.copyOf and Set.copyOf throw NullPointerException on a null collection or a null
        // element, so every section must be non-null and free of null entries. Set.copyOf also
        // collapses duplicate ids.
        this.upgrades = List.copyOf(upgrades);
        this.disabledUpgrades = Set.copyOf(disabledUpgrades);
        this.modifiers = List.copyOf(modifiers);
        this.disabledModifiers = Set.copyOf(disabledModifiers);
        this.attachments = List.copyOf(attachments);
        this.disabledAttachments = Set.copyOf(disabledAttachments);
        this.profiles = List.copyOf(profiles);
        this.blueprints = List.copyOf(blueprints);
    }

    public static SyncArsenalDataS2CPacket capture() {
        // Takes a snapshot of the registries at call time. The ArrayList wrap and the
        // constructor's copies mean that later additions to or removals from a registry do not
        // change a packet that has already been captured.
        return new SyncArsenalDataS2CPacket(new ArrayList<>(WeaponUpgradeRegistry.values()),
                WeaponUpgradeRegistry.disabledIds(),
                new ArrayList<>(WeaponModifierRegistry.values()),
                WeaponModifierRegistry.disabledIds(),
                new ArrayList<>(WeaponAttachmentRegistry.values()),
                WeaponAttachmentRegistry.disabledIds(),
                WeaponSlotProfile.datapackProfiles(),
                new ArrayList<>(BlueprintDefinitionRegistry.values()));
    }

    /**
     * This section order is the wire format. Each list is written as a size followed by its
     * entries, and each disabled set follows its own list. decode must read in exactly this order;
     * moving or adding a section here without the matching change there misaligns every later
     * field.
     */
    public static void encode(SyncArsenalDataS2CPacket message, FriendlyByteBuf buf) {
        buf.m_130130_(message.upgrades.size());
        for (WeaponUpgrade upgrade : message.upgrades) writeUpgrade(buf, upgrade);
        writeIds(buf, message.disabledUpgrades);
        buf.m_130130_(message.modifiers.size());
        for (WeaponModifier modifier : message.modifiers) writeModifier(buf, modifier);
        writeIds(buf, message.disabledModifiers);
        buf.m_130130_(message.attachments.size());
        for (WeaponAttachment attachment : message.attachments) writeAttachment(buf, attachment);
        writeIds(buf, message.disabledAttachments);
        buf.m_130130_(message.profiles.size());
        for (WeaponSlotProfile.ExternalProfile profile : message.profiles) writeProfile(buf, profile);
        buf.m_130130_(message.blueprints.size());
        for (BlueprintDefinitionRegistry.Definition definition : message.blueprints) writeBlueprint(buf, definition);
    }

    public static SyncArsenalDataS2CPacket decode(FriendlyByteBuf buf) {
        // Each count goes through safeCount before it sizes an ArrayList, so a negative or
        // oversized count such as 100000 fails with IllegalArgumentException instead of
        // allocating. A count of 0 gives an empty list and the loop reads nothing.
        int uc = safeCount(buf.m_130242_());
        List<WeaponUpgrade> upgrades = new ArrayList<>(uc);
        for (int i = 0; i < uc; i++) upgrades.add(readUpgrade(buf));
        Set<ResourceLocation> disabledUpgrades = readIds(buf);
        int mc = safeCount(buf.m_130242_());
        List<WeaponModifier> modifiers = new ArrayList<>(mc);
        for (int i = 0; i < mc; i++) modifiers.add(readModifier(buf));
        Set<ResourceLocation> disabledModifiers = readIds(buf);
        int ac = safeCount(buf.m_130242_());
        List<WeaponAttachment> attachments = new ArrayList<>(ac);
        for (int i = 0; i < ac; i++) attachments.add(readAttachment(buf));
        Set<ResourceLocation> disabledAttachments = readIds(buf);
        int pc = safeCount(buf.m_130242_());
        List<WeaponSlotProfile.ExternalProfile> profiles = new ArrayList<>(pc);
        for (int i = 0; i < pc; i++) profiles.add(readProfile(buf));
        int bc = safeCount(buf.m_130242_());
        List<BlueprintDefinitionRegistry.Definition> blueprints = new ArrayList<>(bc);
        for (int i = 0; i < bc; i++) blueprints.add(readBlueprint(buf));
        return new SyncArsenalDataS2CPacket(upgrades, disabledUpgrades, modifiers, disabledModifiers, attachments, disabledAttachments, profiles, blueprints);
    }

    public static void handle(SyncArsenalDataS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork runs the registry replacement on the main game thread instead of the network
        // thread that delivered the packet.
        context.enqueueWork(() -> {
            // LinkedHashMap keeps the packet's order. If two upgrades share an id, the later one
            // replaces the earlier value but stays in the earlier position. The same applies to
            // modifiers and attachments below.
            Map<ResourceLocation, WeaponUpgrade> upgrades = new LinkedHashMap<>();
            for (WeaponUpgrade upgrade : message.upgrades) upgrades.put(upgrade.id(), upgrade);
            WeaponUpgradeRegistry.replaceDatapackUpgrades(upgrades, message.disabledUpgrades);

            Map<ResourceLocation, WeaponModifier> modifiers = new LinkedHashMap<>();
            for (WeaponModifier modifier : message.modifiers) modifiers.put(modifier.id(), modifier);
            WeaponModifierRegistry.replaceDatapackModifiers(modifiers, message.disabledModifiers);

            Map<ResourceLocation, WeaponAttachment> attachments = new LinkedHashMap<>();
            for (WeaponAttachment attachment : message.attachments) attachments.put(attachment.id(), attachment);
            WeaponAttachmentRegistry.replaceDatapackAttachments(attachments, message.disabledAttachments);

            // Profiles and blueprints are passed as plain lists, with no id map and no disabled
            // set.
            WeaponSlotProfile.replaceDatapackProfiles(message.profiles);
            BlueprintDefinitionRegistry.replace(message.blueprints);
        });
        // Marks the packet handled right away, before the queued replacement has necessarily run.
        context.setPacketHandled(true);
    }

    private static void writeUpgrade(FriendlyByteBuf buf, WeaponUpgrade u) {
        buf.m_130085_(u.id());
        buf.m_130068_(u.category());
        buf.m_130130_(u.maxLevel());
        // The 128 limit must match the one passed to the string read in readUpgrade.
        buf.m_130072_(u.icon(), 128);
        buf.m_130068_(u.color());
        buf.writeDouble(u.damagePerLevel());
        buf.writeDouble(u.speedPerLevel());
        // A negative durability is sent as 0. The double per-level values are sent unclamped.
        buf.m_130130_(Math.max(0, u.durabilityPerLevel()));
        buf.writeDouble(u.reachPerLevel());
        buf.writeDouble(u.knockbackPerLevel());
        buf.writeDouble(u.criticalChancePerLevel());
        buf.writeDouble(u.criticalDamagePerLevel());
        // A presence flag comes first, and the enum follows only when the type is set. readUpgrade
        // reads the flag to decide whether an enum follows.
        buf.writeBoolean(u.abilityType() != null);
        if (u.abilityType() != null) buf.m_130068_(u.abilityType());
        writeNullableId(buf, u.iconTexture());
    }

    private static WeaponUpgrade readUpgrade(FriendlyByteBuf buf) {
        ResourceLocation id = buf.m_130281_();
        WeaponUpgradeCategory category = buf.m_130066_(WeaponUpgradeCategory.class);
        // A maxLevel below 1 is raised to 1, so 0 on the wire becomes 1. writeUpgrade sends the
        // value unclamped.
        int maxLevel = Math.max(1, buf.m_130242_());
        String icon = buf.m_130136_(128);
        ChatFormatting color = buf.m_130066_(ChatFormatting.class);
        double damage = buf.readDouble();
        double speed = buf.readDouble();
        int durability = buf.m_130242_();
        double reach = buf.readDouble();
        double knockback = buf.readDouble();
        double crit = buf.readDouble();
        double critDamage = buf.readDouble();
        AbilityType ability = buf.readBoolean() ? buf.m_130066_(AbilityType.class) : null;
        ResourceLocation iconTexture = readNullableId(buf);
        // The category only chooses the builder. ABILITY with a decoded ability type uses
        // WeaponUpgrade.ability; any other pairing, including ABILITY with no type, falls back to
        // WeaponUpgrade.attribute. The category value itself is not passed on.
        WeaponUpgrade.Builder b = category == WeaponUpgradeCategory.ABILITY && ability != null
                ? WeaponUpgrade.ability(id, ability)
                : WeaponUpgrade.attribute(id);
        return b.maxLevel(maxLevel).icon(icon).color(color)
                .damage(damage).speed(speed).durability(durability).reach(reach).knockback(knockback)
                .critical(crit, critDamage).iconTexture(iconTexture).build();
    }

    private static void writeModifier(FriendlyByteBuf buf, WeaponModifier m) {
        buf.m_130085_(m.id());
        buf.m_130072_(m.icon(), 128);
        buf.m_130068_(m.color());
        buf.m_130130_(m.modelPredicateValue());
        buf.writeBoolean(m.grantedAbilityType() != null);
        if (m.grantedAbilityType() != null) buf.m_130068_(m.grantedAbilityType());
        // The level is written even when no ability type is present, floored at 0, because
        // readModifier always reads this field.
        buf.m_130130_(Math.max(0, m.grantedAbilityLevel()));
        writeIds(buf, m.allowedWeapons());
        writeIds(buf, m.allowedTags());
        writeNullableId(buf, m.iconTexture());
        writeEffects(buf, m.onHitEffects());
    }

    private static WeaponModifier readModifier(FriendlyByteBuf buf) {
        ResourceLocation id = buf.m_130281_();
        String icon = buf.m_130136_(128);
        ChatFormatting color = buf.m_130066_(ChatFormatting.class);
        int predicate = buf.m_130242_();
        AbilityType ability = buf.readBoolean() ? buf.m_130066_(AbilityType.class) : null;
        int abilityLevel = buf.m_130242_();
        // readIds returns an insertion-ordered set, so duplicate weapon or tag ids in the stream
        // collapse to one before they become a list.
        List<ResourceLocation> weapons = new ArrayList<>(readIds(buf));
        List<ResourceLocation> tags = new ArrayList<>(readIds(buf));
        ResourceLocation iconTexture = readNullableId(buf);
        List<ModifierOnHitEffect> effects = readEffects(buf);
        WeaponModifier.Builder b = WeaponModifier.builder(id, predicate).icon(icon).color(color)
                .allowedWeapons(weapons).allowedTags(tags).iconTexture(iconTexture).onHitEffects(effects);
        // The ability is granted only when there is both a type and a level above 0. A type sent
        // with level 0 is dropped.
        if (ability != null && abilityLevel > 0) b.grantsAbility(ability, abilityLevel);
        return b.build();
    }

    private static void writeAttachment(FriendlyByteBuf buf, WeaponAttachment a) {
        buf.m_130085_(a.id());
        buf.m_130068_(a.slot());
        // The bone name uses a 256 limit, the same as the read in readAttachment, rather than the
        // 128 used for icons.
        buf.m_130072_(a.visualBoneName(), 256);
        buf.m_130068_(a.color());
        buf.writeBoolean(a.grantedAbilityType() != null);
        if (a.grantedAbilityType() != null) buf.m_130068_(a.grantedAbilityType());
        buf.m_130130_(Math.max(0, a.grantedAbilityLevel()));
        // Families are written as a count followed by bare enum entries. readAttachment passes
        // that count through safeCount, so more than 8192 families fail to decode.
        buf.m_130130_(a.allowedFamilies().size());
        for (WeaponFamily family : a.allowedFamilies()) buf.m_130068_(family);
        buf.writeDouble(a.damageBonus());
        buf.writeDouble(a.speedBonus());
        buf.writeDouble(a.knockbackBonus());
        buf.writeDouble(a.reachBonus());
        buf.m_130130_(Math.max(0, a.durabilityBonus()));
        writeEffects(buf, a.onHitEffects());
    }

    private static WeaponAttachment readAttachment(FriendlyByteBuf buf) {
        ResourceLocation id = buf.m_130281_();
        AttachmentSlot slot = buf.m_130066_(AttachmentSlot.class);
        String bone = buf.m_130136_(256);
        ChatFormatting color = buf.m_130066_(ChatFormatting.class);
        AbilityType ability = buf.readBoolean() ? buf.m_130066_(AbilityType.class) : null;
        // The level is clamped to at least 0 on read as well as on write.
        int abilityLevel = Math.max(0, buf.m_130242_());
        int fc = safeCount(buf.m_130242_());
        WeaponFamily[] families = new WeaponFamily[fc];
        for (int i = 0; i < fc; i++) families[i] = buf.m_130066_(WeaponFamily.class);
        double damage = buf.readDouble();
        double speed = buf.readDouble();
        double kb = buf.readDouble();
        double reach = buf.readDouble();
        int durability = Math.max(0, buf.m_130242_());
        List<ModifierOnHitEffect> effects = readEffects(buf);
        WeaponAttachment.Builder b = WeaponAttachment.builder(id, slot).visualBone(bone).color(color)
                .families(families).damage(damage).speed(speed).knockback(kb).reach(reach).durability(durability)
                .onHitEffects(effects);
        if (ability != null && abilityLevel > 0) b.grantsAbility(ability, abilityLevel);
        return b.build();
    }

    private static void writeEffects(FriendlyByteBuf buf, List<ModifierOnHitEffect> raw) {
        // A null effect list is written as count 0, so readEffects returns an empty list and never
        // null.
        List<ModifierOnHitEffect> effects = raw == null ? List.of() : raw;
        buf.m_130130_(effects.size());
        for (ModifierOnHitEffect effect : effects) {
            buf.m_130085_(effect.effectId());
            // Duration and amplifier are written raw; readEffects clamps them.
            buf.m_130130_(effect.durationTicks());
            buf.m_130130_(effect.amplifier());
            buf.writeFloat(effect.chance());
            buf.m_130068_(effect.target());
            buf.writeBoolean(effect.ambient());
            buf.writeBoolean(effect.showParticles());
            buf.writeBoolean(effect.showIcon());
        }
    }

    private static List<ModifierOnHitEffect> readEffects(FriendlyByteBuf buf) {
        int count = safeCount(buf.m_130242_());
        List<ModifierOnHitEffect> effects = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ResourceLocation effectId = buf.m_130281_();
            // Incoming values are clamped: duration to at least 1 tick, amplifier to at least 0,
            // and chance to the range 0..1. For example, a chance of 1.5 becomes 1.0 and -0.2
            // becomes 0.0.
            int durationTicks = Math.max(1, buf.m_130242_());
            int amplifier = Math.max(0, buf.m_130242_());
            float chance = Math.max(0f, Math.min(1f, buf.readFloat()));
            ModifierOnHitEffect.Target target = buf.m_130066_(ModifierOnHitEffect.Target.class);
            boolean ambient = buf.readBoolean();
            boolean showParticles = buf.readBoolean();
            boolean showIcon = buf.readBoolean();
            effects.add(new ModifierOnHitEffect(effectId, durationTicks, amplifier, chance, target, ambient, showParticles, showIcon));
        }
        // Returns an unmodifiable list, so decoded effect lists cannot be changed later.
        return List.copyOf(effects);
    }

    private static void writeProfile(FriendlyByteBuf buf, WeaponSlotProfile.ExternalProfile p) {
        buf.m_130085_(p.id());
        writeIds(buf, p.items());
        writeIds(buf, p.tags());
        buf.m_130068_(p.family());
        buf.m_130130_(p.attributeSlots());
        buf.m_130130_(p.abilitySlots());
        buf.m_130130_(p.attachmentSlots().size());
        for (AttachmentSlot slot : p.attachmentSlots()) buf.m_130068_(slot);
        buf.writeBoolean(p.unlimitedAttributeUpgrades());
        // Each base ability is written as its type followed by its tier, which is the argument
        // order readProfile reads them in.
        buf.m_130130_(p.baseAbilities().size());
        for (AbilityInstance ability : p.baseAbilities()) {
            buf.m_130068_(ability.type());
            buf.m_130130_(ability.tier());
        }
        buf.m_130068_(p.procMode());
        writeIds(buf, p.allowedUpgrades());
        writeIds(buf, p.blockedUpgrades());
        writeIds(buf, p.allowedModifiers());
        writeIds(buf, p.blockedModifiers());
    }

    private static WeaponSlotProfile.ExternalProfile readProfile(FriendlyByteBuf buf) {
        ResourceLocation id = buf.m_130281_();
        List<ResourceLocation> items = new ArrayList<>(readIds(buf));
        List<ResourceLocation> tags = new ArrayList<>(readIds(buf));
        WeaponFamily family = buf.m_130066_(WeaponFamily.class);
        // Slot counts below 0 become 0.
        int attributeSlots = Math.max(0, buf.m_130242_());
        int abilitySlots = Math.max(0, buf.m_130242_());
        int slotCount = safeCount(buf.m_130242_());
        List<AttachmentSlot> slots = new ArrayList<>(slotCount);
        for (int i = 0; i < slotCount; i++) slots.add(buf.m_130066_(AttachmentSlot.class));
        boolean unlimited = buf.readBoolean();
        int abilityCount = safeCount(buf.m_130242_());
        List<AbilityInstance> abilities = new ArrayList<>(abilityCount);
        for (int i = 0; i < abilityCount; i++)
            abilities.add(new AbilityInstance(buf.m_130066_(AbilityType.class), Math.max(1, buf.m_130242_())));
        WeaponProcMode procMode = buf.m_130066_(WeaponProcMode.class);
        // The four id lists follow in the same order as in writeProfile. Swapping two of them
        // would quietly exchange the allowed and blocked lists.
        List<ResourceLocation> allowedUpgrades = new ArrayList<>(readIds(buf));
        List<ResourceLocation> blockedUpgrades = new ArrayList<>(readIds(buf));
        List<ResourceLocation> allowedModifiers = new ArrayList<>(readIds(buf));
        List<ResourceLocation> blockedModifiers = new ArrayList<>(readIds(buf));
        return new WeaponSlotProfile.ExternalProfile(id, items, tags, family, attributeSlots, abilitySlots,
                slots, unlimited, abilities, procMode, allowedUpgrades, blockedUpgrades, allowedModifiers, blockedModifiers);
    }

    private static void writeBlueprint(FriendlyByteBuf buf, BlueprintDefinitionRegistry.Definition d) {
        buf.m_130085_(d.dataId());
        // itemId and unlocks may be null, so each is written behind a presence flag.
        writeNullableId(buf, d.itemId());
        buf.m_130085_(d.blueprintId());
        writeNullableId(buf, d.unlocks());
        buf.m_130072_(d.name(), 256);
        buf.m_130072_(d.rarity(), 64);
    }

    private static BlueprintDefinitionRegistry.Definition readBlueprint(FriendlyByteBuf buf) {
        // Relies on left-to-right argument evaluation to read the fields in write order: dataId,
        // optional itemId, blueprintId, optional unlocks, name up to 256 and rarity up to 64.
        // Rearranging these arguments needs a matching change in writeBlueprint.
        return new BlueprintDefinitionRegistry.Definition(buf.m_130281_(), readNullableId(buf),
                buf.m_130281_(), readNullableId(buf), buf.m_130136_(256), buf.m_130136_(64));
    }

    private static void writeNullableId(FriendlyByteBuf buf, ResourceLocation id) {
        // A boolean flag comes before the id, so null round-trips as null without writing an id.
        buf.writeBoolean(id != null);
        if (id != null) buf.m_130085_(id);
    }

    private static ResourceLocation readNullableId(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130281_() : null;
    }

    private static void writeIds(FriendlyByteBuf buf, Collection<ResourceLocation> ids) {
        // A null collection is written as an empty one, with count 0.
        Collection<ResourceLocation> safe = ids == null ? List.of() : ids;
        buf.m_130130_(safe.size());
        for (ResourceLocation id : safe) buf.m_130085_(id);
    }

    private static Set<ResourceLocation> readIds(FriendlyByteBuf buf) {
        int size = safeCount(buf.m_130242_());
        // LinkedHashSet keeps the stream order and drops repeated ids, so callers that copy the
        // set into a list get each id once.
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (int i = 0; i < size; i++) ids.add(buf.m_130281_());
        return ids;
    }

    private static int safeCount(int value) {
        // Rejects counts below 0 or above 8192 with IllegalArgumentException, which aborts the
        // whole decode; 8192 passes and 8193 throws. Every list, set, family, slot, ability and
        // effect count read from the stream goes through here.
        if (value < 0 || value > 8192) throw new IllegalArgumentException("Invalid SA Arsenal sync list size: " + value);
        return value;
    }
}
