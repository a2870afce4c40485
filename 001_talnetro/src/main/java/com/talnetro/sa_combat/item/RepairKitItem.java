/*
 * Repair kit item: right-clicking a damaged item with the kit in an inventory screen restores a
 * share of that item's durability and uses up one of the kit's own uses. Both click hooks pass the
 * target to repairTarget, which checks the config toggles and whether the item is allowed. It then
 * checks the kit tier against the tier the item requires before changing any damage. Allowed items
 * come from config allow and block lists, item and tag tier lists and overrides, with built-in
 * item classes as the fallback. The repair percent and max uses are read from the synced server
 * config on every call.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;
import com.talnetro.sa_combat.combat.weapon.WeaponDefinition;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.config.SyncedServerGameplayConfig;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RepairKitItem extends Item {
    /**
     * Kit tier, always 1 to 3 after construction; compared against the required tier of the
     * target.
     */
    private final int tier;
    /**
     * Used only when the synced config has no repair percent for this tier; floored at 0.01 so a
     * kit always repairs something.
     */
    private final float fallbackRepairPercent;

    public RepairKitItem(Properties properties, int tier, float repairPercent) {
        super(properties);
        this.tier = Mth.m_14045_(tier, 1, 3);
        this.fallbackRepairPercent = Math.max(0.01F, repairPercent);
    }

    public int getRepairTier() {
        return tier;
    }

    /**
     * Config value kept within 0.01 to 1.0, so a config of 0 still gives 1% and anything above 1
     * repairs at most full durability.
     */
    public float getRepairPercent() {
        return Mth.m_14036_(
                SyncedServerGameplayConfig.repairPercent(tier, fallbackRepairPercent),
                0.01F,
                1.0F
        );
    }

    /**
     * Floored at 1 so a misconfigured zero or negative value still leaves the kit usable once.
     */
    public int getConfiguredMaxUses() {
        return Math.max(1, SyncedServerGameplayConfig.repairMaxUses(tier, 1));
    }

    /**
     * Kit durability equals its configured use count, so every repair adds one damage and the kit
     * breaks after that many uses.
     */
    @Override
    public int getMaxDamage(ItemStack stack) {
        return getConfiguredMaxUses();
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    @Override
    public int m_6473_() {
        return 0;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return false;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return false;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_142207_(ItemStack kitStack, Slot slot, ClickAction action, Player player) {
        if (action != ClickAction.SECONDARY || kitStack.m_41619_()) {
            return false;
        }

        ItemStack targetStack = slot.m_7993_();
        if (targetStack.m_41619_() || !shouldHandleRepairClick(targetStack)) {
            return false;
        }

        // On the client the click is claimed so the vanilla stack swap does not happen, but the
        // repair itself only runs on the server.
        if (player.m_9236_().m_5776_()) {
            return true;
        }

        // Returns true even when the repair was refused, so a refused click still consumes the
        // interaction instead of moving stacks.
        boolean repaired = repairTarget(kitStack, targetStack, player);
        if (repaired) {
            // The slot gets a copy of the repaired stack, and the change is broadcast so the
            // client sees the new damage.
            slot.m_5852_(targetStack.m_41777_());
            slot.m_6654_();
            player.f_36096_.m_38946_();
        }
        return true;
    }

    @Override
    public boolean m_142305_(ItemStack kitStack, ItemStack cursorStack, Slot slot, ClickAction action,
                             Player player, SlotAccess cursorAccess) {
        if (action != ClickAction.SECONDARY || kitStack.m_41619_() || cursorStack.m_41619_()) {
            return false;
        }

        if (!shouldHandleRepairClick(cursorStack)) {
            return false;
        }

        if (player.m_9236_().m_5776_()) {
            return true;
        }

        boolean repaired = repairTarget(kitStack, cursorStack, player);
        if (repaired) {
            cursorAccess.m_142104_(cursorStack.m_41777_());
            slot.m_5852_(kitStack.m_41777_());
            slot.m_6654_();
            player.f_36096_.m_38946_();
        }
        return true;
    }

    /**
     * Only damageable items take the click; for anything else vanilla slot handling proceeds.
     */
    private boolean shouldHandleRepairClick(ItemStack targetStack) {
        return targetStack.m_41763_();
    }

    /**
     * Runs the checks in this order: feature toggle, damageable, allowed list, already full, kit
     * tier. Each failure shows a coloured action-bar message and leaves both stacks untouched.
     * When tier requirements are on and the item sits in a tier list above this kit,
     * isAllowedRepairTarget already refuses it, so that case shows the not-allowed message rather
     * than too-low.
     */
    private boolean repairTarget(ItemStack kitStack, ItemStack targetStack, Player player) {
        // Enchantments are stripped before and after every use so a kit can never keep them.
        sanitizeKitEnchantments(kitStack);
        if (!MerchantCurrencyConfig.ENABLE_INVENTORY_REPAIR.get()) {
            showActionBar(player, Component.m_237115_("message.sa_combat.repair_kit.disabled"), ChatFormatting.RED);
            return false;
        }

        if (!targetStack.m_41763_()) {
            showActionBar(player, Component.m_237115_("message.sa_combat.repair_kit.not_repairable"), ChatFormatting.RED);
            return false;
        }

        if (!isAllowedRepairTarget(targetStack, tier)) {
            showActionBar(player, Component.m_237115_("message.sa_combat.repair_kit.not_allowed"), ChatFormatting.RED);
            return false;
        }

        // Zero damage means full durability, so the kit is not spent.
        if (targetStack.m_41773_() <= 0) {
            showActionBar(player, Component.m_237115_("message.sa_combat.repair_kit.full"), ChatFormatting.YELLOW);
            return false;
        }

        // With tier requirements switched off every item needs only tier 1, so any kit passes.
        int requiredTier = MerchantCurrencyConfig.ENABLE_TIER_REQUIREMENTS.get()
                ? getRequiredRepairTier(targetStack)
                : 1;
        if (tier < requiredTier) {
            showActionBar(player, Component.m_237110_("message.sa_combat.repair_kit.too_low", requiredTier), ChatFormatting.RED);
            return false;
        }

        int maxDamage = targetStack.m_41776_();
        int missingDamage = targetStack.m_41773_();
        float repairPercent = getRepairPercent();
        // Repair is the given share of max durability, rounded up, at least 1, capped at the
        // missing damage. Example: max 250 at 25% gives 62.5, rounded up to 63; with 40 missing
        // only 40 is repaired, and damage ends at 0.
        int repairAmount = Math.min(missingDamage, Math.max(1, Mth.m_14167_(maxDamage * repairPercent)));

        targetStack.m_41721_(Math.max(0, missingDamage - repairAmount));
        // Players with the instant-build ability do not wear down the kit; otherwise one use is
        // spent and ItemBreakEffects plays if it breaks.
        if (!player.m_150110_().f_35937_) {
            kitStack.m_41622_(1, player, ItemBreakEffects::play);
        }
        sanitizeKitEnchantments(kitStack);

        // Pitch is 1.35 plus up to 0.12 of random jitter, so repeated repairs do not sound
        // identical.
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11671_,
                SoundSource.PLAYERS,
                0.55F,
                1.35F + player.m_217043_().m_188501_() * 0.12F
        );

        showActionBar(player, Component.m_237110_("message.sa_combat.repair_kit.repaired", repairAmount), ChatFormatting.GREEN);
        return true;
    }

    /**
     * Clears both enchantment tags, but only on a kit stack that already has NBT.
     */
    private static void sanitizeKitEnchantments(ItemStack kitStack) {
        if (kitStack.m_41619_() || !(kitStack.m_41720_() instanceof RepairKitItem) || kitStack.m_41783_() == null) {
            return;
        }
        kitStack.m_41749_("Enchantments");
        kitStack.m_41749_("StoredEnchantments");
    }

    private static void showActionBar(Player player, Component message, ChatFormatting color) {
        player.m_5661_(message.m_6881_().m_130940_(color), true);
    }

    /**
     * Precedence: kits can never repair kits, the block list beats everything, and a tier list
     * entry decides alone. Only then do the allow lists and, if enabled, the built-in item classes
     * apply.
     */
    private static boolean isAllowedRepairTarget(ItemStack targetStack, int kitTier) {
        if (targetStack.m_41619_() || !targetStack.m_41763_() || targetStack.m_41720_() instanceof RepairKitItem) {
            return false;
        }
        if (isBlockedByConfig(targetStack)) {
            return false;
        }

        OptionalInt configuredTier = getConfiguredRepairableTier(targetStack);
        if (configuredTier.isPresent()) {
            // A tier-listed item is refused to a lower kit only while tier requirements are
            // enabled.
            return kitTier >= configuredTier.getAsInt() || !MerchantCurrencyConfig.ENABLE_TIER_REQUIREMENTS.get();
        }

        if (isAllowedByConfig(targetStack)) {
            return true;
        }
        if (!MerchantCurrencyConfig.USE_DEFAULT_REPAIRABLES.get()) {
            return false;
        }
        return isDefaultRepairableTarget(targetStack);
    }

    private static boolean isDefaultRepairableTarget(ItemStack targetStack) {
        Item item = targetStack.m_41720_();
        return item instanceof ArmorItem
                || item instanceof TieredItem
                || item instanceof SAWeaponItem
                || item instanceof ProjectileWeaponItem
                || item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof ShieldItem
                || item instanceof TridentItem
                || item instanceof FishingRodItem
                || item instanceof ShearsItem;
    }

    /**
     * Item ids are matched by exact string against lowercased, trimmed config entries, so
     * "Minecraft:Shield " still matches minecraft:shield; tags are checked only when no id entry
     * matches.
     */
    private static boolean isBlockedByConfig(ItemStack targetStack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(targetStack.m_41720_());
        if (id != null) {
            String value = id.toString();
            boolean directMatch = MerchantCurrencyConfig.BLOCKED_REPAIR_ITEMS.get().stream()
                    .map(String::valueOf)
                    .map(s -> s.toLowerCase(Locale.ROOT).trim())
                    .anyMatch(value::equals);
            if (directMatch) {
                return true;
            }
        }
        return matchesAnyTag(targetStack, MerchantCurrencyConfig.BLOCKED_REPAIR_TAGS.get());
    }

    private static boolean isAllowedByConfig(ItemStack targetStack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(targetStack.m_41720_());
        if (id != null) {
            String value = id.toString();
            boolean directMatch = MerchantCurrencyConfig.ADDITIONAL_REPAIRABLE_ITEMS.get().stream()
                    .map(String::valueOf)
                    .map(s -> s.toLowerCase(Locale.ROOT).trim())
                    .anyMatch(value::equals);
            if (directMatch) {
                return true;
            }
        }
        return matchesAnyTag(targetStack, MerchantCurrencyConfig.ADDITIONAL_REPAIRABLE_TAGS.get());
    }

    /**
     * Tag entries are trimmed but not lowercased; entries that fail to parse as a resource
     * location are skipped instead of failing the whole list.
     */
    private static boolean matchesAnyTag(ItemStack targetStack, List<? extends String> rawTags) {
        for (Object entry : rawTags) {
            ResourceLocation tagId = ResourceLocation.m_135820_(String.valueOf(entry).trim());
            if (tagId == null) {
                continue;
            }
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
            if (targetStack.m_204117_(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists are checked from tier 1 upward, so an item found in both the tier 1 and tier 3 lists
     * counts as tier 1.
     */
    private static OptionalInt getConfiguredRepairableTier(ItemStack targetStack) {
        if (matchesAnyItem(targetStack, MerchantCurrencyConfig.TIER_1_REPAIRABLE_ITEMS.get())
                || matchesAnyTag(targetStack, MerchantCurrencyConfig.TIER_1_REPAIRABLE_TAGS.get())) {
            return OptionalInt.of(1);
        }
        if (matchesAnyItem(targetStack, MerchantCurrencyConfig.TIER_2_REPAIRABLE_ITEMS.get())
                || matchesAnyTag(targetStack, MerchantCurrencyConfig.TIER_2_REPAIRABLE_TAGS.get())) {
            return OptionalInt.of(2);
        }
        if (matchesAnyItem(targetStack, MerchantCurrencyConfig.TIER_3_REPAIRABLE_ITEMS.get())
                || matchesAnyTag(targetStack, MerchantCurrencyConfig.TIER_3_REPAIRABLE_TAGS.get())) {
            return OptionalInt.of(3);
        }
        return OptionalInt.empty();
    }

    private static boolean matchesAnyItem(ItemStack targetStack, List<? extends String> rawItems) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(targetStack.m_41720_());
        if (id == null) {
            return false;
        }
        String value = id.toString();
        for (Object entry : rawItems) {
            String raw = String.valueOf(entry).trim().toLowerCase(Locale.ROOT);
            if (value.equals(raw)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required tier precedence: item override, tag override, tier lists, then built-in rules for
     * specific outfit items, weapon definitions, tool tiers, armor stats and other equipment
     * types; anything else needs tier 1.
     */
    private static int getRequiredRepairTier(ItemStack targetStack) {
        OptionalInt configOverride = getConfiguredRequiredTier(targetStack);
        if (configOverride.isPresent()) {
            return configOverride.getAsInt();
        }

        OptionalInt tagOverride = getConfiguredRequiredTierFromTags(targetStack);
        if (tagOverride.isPresent()) {
            return tagOverride.getAsInt();
        }

        OptionalInt configuredRepairableTier = getConfiguredRepairableTier(targetStack);
        if (configuredRepairableTier.isPresent()) {
            return configuredRepairableTier.getAsInt();
        }

        if (targetStack.m_41619_()) {
            return 1;
        }

        Item item = targetStack.m_41720_();
        if (item instanceof UmbrellaCorpUniformItem
                || item instanceof FirefighterSuitItem
                || targetStack.m_150930_(ModItems.UMBRELLA_VEST.get())) {
            return 3;
        }
        if (item instanceof TacticalVestItem
                || item instanceof RpdPoliceUniformItem) {
            return 2;
        }
        // Weapons without a definition fall through to the tool-tier and later checks.
        if (item instanceof SAWeaponItem weapon && weapon.getDefinition() != null) {
            return tierFromWeaponDefinition(weapon.getDefinition());
        }
        if (item instanceof TieredItem tieredItem) {
            return tierFromToolTier(tieredItem.m_43314_());
        }
        if (item instanceof ArmorItem armorItem) {
            return tierFromArmor(armorItem);
        }
        if (item instanceof ProjectileWeaponItem
                || item instanceof ShieldItem
                || item instanceof FishingRodItem
                || item instanceof ShearsItem) {
            return 2;
        }
        return 1;
    }

    /**
     * Override entries look like "namespace:item=2". Entries with '=' first or last, or with a
     * value that is not a number, are skipped, and the scan goes on to later entries.
     */
    private static OptionalInt getConfiguredRequiredTier(ItemStack targetStack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(targetStack.m_41720_());
        if (id == null) {
            return OptionalInt.empty();
        }

        String targetId = id.toString();
        for (Object entryObj : MerchantCurrencyConfig.REPAIR_TIER_OVERRIDES.get()) {
            String entry = String.valueOf(entryObj).trim();
            int separator = entry.indexOf('=');
            // Example: "=2" and "minecraft:bow=" are skipped; "minecraft:bow=2" gives separator 13
            // and value "2".
            if (separator <= 0 || separator >= entry.length() - 1) {
                continue;
            }
            String itemId = entry.substring(0, separator).trim().toLowerCase(Locale.ROOT);
            if (!targetId.equals(itemId)) {
                continue;
            }

            OptionalInt tier = parseTier(entry.substring(separator + 1));
            if (tier.isPresent()) {
                return tier;
            }
        }
        return OptionalInt.empty();
    }

    private static OptionalInt getConfiguredRequiredTierFromTags(ItemStack targetStack) {
        for (Object entryObj : MerchantCurrencyConfig.REPAIR_TIER_TAG_OVERRIDES.get()) {
            String entry = String.valueOf(entryObj).trim();
            int separator = entry.indexOf('=');
            if (separator <= 0 || separator >= entry.length() - 1) {
                continue;
            }

            // Same entry format as the item overrides, but the left side is a tag id; the first
            // matching tag with a valid number wins.
            ResourceLocation tagId = ResourceLocation.m_135820_(entry.substring(0, separator).trim());
            if (tagId == null) {
                continue;
            }
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
            if (!targetStack.m_204117_(tag)) {
                continue;
            }

            OptionalInt tier = parseTier(entry.substring(separator + 1));
            if (tier.isPresent()) {
                return tier;
            }
        }
        return OptionalInt.empty();
    }

    /**
     * Numbers are kept within 1 to 3, so "5" gives 3 and "0" gives 1; only non-numeric text gives
     * empty.
     */
    private static OptionalInt parseTier(String rawTier) {
        try {
            int configuredTier = Integer.parseInt(rawTier.trim());
            return OptionalInt.of(Mth.m_14045_(configuredTier, 1, 3));
        } catch (NumberFormatException ignored) {
            return OptionalInt.empty();
        }
    }

    /**
     * A missing tool tier counts as level 0. Level 4 and up, rarity level 5 and up, or a unique
     * weapon needs tier 3; level 2 to 3 or rarity 3 to 4 needs tier 2. Example: level 2, rarity 1
     * gives tier 2.
     */
    private static int tierFromWeaponDefinition(WeaponDefinition definition) {
        Tier weaponTier = definition.tier();
        int toolLevel = weaponTier == null ? 0 : weaponTier.m_6604_();
        if (toolLevel >= 4 || definition.rarity().level() >= 5 || definition.unique()) {
            return 3;
        }
        if (toolLevel >= 2 || definition.rarity().level() >= 3) {
            return 2;
        }
        return 1;
    }

    private static int tierFromToolTier(Tier toolTier) {
        if (toolTier == null) {
            return 1;
        }
        int level = toolTier.m_6604_();
        if (level >= 4) {
            return 3;
        }
        if (level >= 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Defense is the material's value for this piece's slot type. Example: defense 5 with
     * toughness 0 gives tier 2; defense 2 with toughness 0.5 also gives 2, since any toughness
     * counts.
     */
    private static int tierFromArmor(ArmorItem armorItem) {
        ArmorMaterial material = armorItem.m_40401_();
        int defense = material.m_7366_(armorItem.m_266204_());
        float toughness = material.m_6651_();
        if (defense >= 6 || toughness >= 2.0F) {
            return 3;
        }
        if (defense >= 3 || toughness > 0.0F) {
            return 2;
        }
        return 1;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Remaining uses are configured max minus current damage, floored at 0. Example: 5 uses
        // with damage 2 shows 3 of 5; the percent is shown rounded, so 0.25 shows as 25.
        int usesLeft = Math.max(0, getMaxDamage(stack) - stack.m_41773_());
        tooltip.add(Component.m_237110_("tooltip.sa_combat.repair_kit.tier", tier)
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_("tooltip.sa_combat.repair_kit.amount", Math.round(getRepairPercent() * 100.0F))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.sa_combat.repair_kit.uses", usesLeft, getConfiguredMaxUses())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.repair_kit.targets")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.repair_kit.use")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
