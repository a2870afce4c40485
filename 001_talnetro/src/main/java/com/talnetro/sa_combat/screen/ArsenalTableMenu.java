/*
 * Container menu for the arsenal table: one weapon slot backed by the block entity's handler, then
 * the player's 36 inventory slots, plus the recipe queries and crafting that a screen drives.
 * Recipes are loaded once, filtered by isValid and sorted by id, and that order is the index space
 * for the button ids decoded in m_6366_. Tab queries filter those recipes against the weapon in
 * the slot and sort them by visual group, then by a priority read from a per-recipe
 * RecipeAvailability cache. That cache is rebuilt when the player's f_19797_ value or the weapon
 * changes. tryCraft rechecks availability, builds the changed weapon on a copy, consumes
 * ingredients and only then writes the result back.
 */
package com.talnetro.sa_combat.screen;

import com.talnetro.sa_combat.block.entity.ArsenalTableBlockEntity;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeRegistry;
import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.item.BlueprintItem;
import com.talnetro.sa_combat.recipe.ArsenalCategory;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.registry.ModRecipes;
import com.talnetro.sa_combat.registry.ModSounds;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class ArsenalTableMenu extends AbstractContainerMenu {

    /**
     * Button ids at or above this value encode a craft request: the id minus 1000 is an index into
     * getAllRecipes, so 1003 selects the fourth recipe in id order.
     */
    public static final int CRAFT_BUTTON_ID_BASE = 1000;

    /**
     * Index of the weapon slot both in the block entity's handler and in this menu's slot list,
     * because it is the first slot added; m_7648_ relies on it being slot 0.
     */
    public static final int UPGRADE_SLOT_INDEX = 0;

    private final Player player;
    private final Level level;
    private final ContainerLevelAccess access;
    private final ArsenalTableBlockEntity blockEntity;

    /**
     * Filled lazily by getAllRecipes; null until first use, then fixed for the menu's lifetime.
     */
    private List<ArsenalTableRecipe> allRecipes;
    /**
     * Keyed by identity, matching how recipes are always taken from the single allRecipes list;
     * entries hold only for the tick and weapon snapshot stored below.
     */
    private final Map<ArsenalTableRecipe, RecipeAvailability> recipeAvailabilityCache = new IdentityHashMap<>();
    /**
     * Sentinel so that the next availabilityFor call rebuilds the cache unless the player's
     * f_19797_ value happens to equal it.
     */
    private int recipeAvailabilityTick = Integer.MIN_VALUE;
    /**
     * Copy of the weapon stack the cache was built against; a reused entry needs both its m_41613_
     * value and the m_150942_ comparison to match.
     */
    private ItemStack recipeAvailabilityUpgradeSnapshot = ItemStack.f_41583_;

    /**
     * Read by the weapon slot's m_6659_ override; public so other code can toggle it.
     */
    public boolean upgradeSlotActive = true;

    /**
     * Constructor used with a network buffer: reads a BlockPos with m_130135_ and looks it up in
     * the player's level; a missing or different block entity becomes null.
     */
    public ArsenalTableMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, resolveBlockEntity(inv, buf.m_130135_()));
    }

    /**
     * With a null block entity the menu still builds: access falls back to f_39287_ and the weapon
     * slot uses a fresh one-slot handler not tied to any block.
     */
    public ArsenalTableMenu(int id, Inventory inv, ArsenalTableBlockEntity be) {
        super(ModMenus.ARSENAL_TABLE_MENU.get(), id);
        this.player = inv.f_35978_;
        this.level = inv.f_35978_.m_9236_();
        this.blockEntity = be;
        this.access = be != null
                ? ContainerLevelAccess.m_39289_(level, be.m_58899_())
                : ContainerLevelAccess.f_39287_;

        ItemStackHandler upgradeHandler = be != null
                ? be.getUpgradeSlot()
                : new ItemStackHandler(1);

        // Weapon slot: holds a single upgradeable weapon and can be hidden
        this.m_38897_(new SlotItemHandler(upgradeHandler, UPGRADE_SLOT_INDEX, 23, 118) {
            // Only stacks accepted by WeaponSlotProfile.isUpgradeableWeapon may be placed here.
            @Override public boolean m_5857_(ItemStack stack) {
                return WeaponSlotProfile.isUpgradeableWeapon(stack);
            }

            // Caps the slot at one item.
            @Override public int m_6641_() {
                return 1;
            }

            @Override public boolean m_6659_() {
                return upgradeSlotActive;
            }
        });

        // Player slots are added after the weapon slot, so they take menu indices 1 to 36, which
        // m_7648_ hard-codes.
        layoutPlayerInventory(inv);
    }

    private static ArsenalTableBlockEntity resolveBlockEntity(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
        return be instanceof ArsenalTableBlockEntity arsenal ? arsenal : null;
    }

    /**
     * Inventory indices 9 to 35 fill three rows of nine at y 159, 177 and 195, columns 18 pixels
     * apart from x 43; indices 0 to 8 go in a row at y 217. Menu index 1 is thus inventory index
     * 9, and menu index 28 is inventory index 0.
     */
    private void layoutPlayerInventory(Inventory inv) {
        final int invX = 43;
        final int invY = 159;
        // Main inventory: 3 rows starting 58px above hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inv, col + row * 9 + 9,
                        invX + col * 18, invY + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, invX + col * 18, invY + 58));
        }
    }

    /**
     * Recipes failing isValid are dropped and the rest sorted by m_6423_ id, giving the stable
     * order that craft button ids and globalIndexOf depend on; built once, so later recipe manager
     * changes are not seen by this menu.
     */
    private List<ArsenalTableRecipe> getAllRecipes() {
        if (allRecipes == null) {
            allRecipes = new ArrayList<>(
                    level.m_7465_().m_44013_(ModRecipes.ARSENAL_TABLE_TYPE.get())
            );
            allRecipes.removeIf(r -> !r.isValid());
            allRecipes.sort((a, b) -> a.m_6423_().compareTo(b.m_6423_()));
        }
        return allRecipes;
    }

    /**
     * Read live from the block entity on each call; with no block entity it is always f_41583_.
     */
    public ItemStack getUpgradeStack() {
        return blockEntity != null ? blockEntity.getUpgradeItem() : ItemStack.f_41583_;
    }

    /**
     * Every public availability getter goes through here, so the cache is checked before each
     * lookup and each recipe is computed at most once per tick and weapon state.
     */
    private RecipeAvailability availabilityFor(ArsenalTableRecipe recipe) {
        refreshRecipeAvailabilityCache();
        return recipeAvailabilityCache.computeIfAbsent(recipe, this::computeAvailability);
    }

    private void refreshRecipeAvailabilityCache() {
        ItemStack currentUpgrade = getUpgradeStack();
        // A different weapon in the same tick, such as a swap in the slot, fails this check and
        // clears the cache.
        boolean sameUpgrade = currentUpgrade.m_41613_() == recipeAvailabilityUpgradeSnapshot.m_41613_()
                && ItemStack.m_150942_(currentUpgrade, recipeAvailabilityUpgradeSnapshot);
        if (recipeAvailabilityTick == player.f_19797_ && sameUpgrade) return;

        recipeAvailabilityTick = player.f_19797_;
        // Stored as a copy so in-place changes to the slot's stack cannot also move the baseline
        // and hide the difference.
        recipeAvailabilityUpgradeSnapshot = currentUpgrade.m_41777_();
        recipeAvailabilityCache.clear();
    }

    /**
     * Used around crafting and quick-moves, where the inventory changes within a tick and the
     * tick-and-weapon check alone would not notice.
     */
    private void invalidateRecipeAvailabilityCache() {
        recipeAvailabilityTick = Integer.MIN_VALUE;
        recipeAvailabilityUpgradeSnapshot = ItemStack.f_41583_;
        recipeAvailabilityCache.clear();
    }

    /**
     * Blueprint and missing ingredients come first because computeCanCraft needs both; all four
     * values land in one record.
     */
    private RecipeAvailability computeAvailability(ArsenalTableRecipe recipe) {
        boolean hasBlueprint = computeHasBlueprint(recipe);
        List<Ingredient> missing = computeMissingIngredients(recipe);
        boolean hasAnyIngredient = computeHasAnyInventoryIngredient(recipe);
        boolean canCraft = computeCanCraft(recipe, hasBlueprint, missing);

        return new RecipeAvailability(hasBlueprint, canCraft, hasAnyIngredient, missing);
    }

    // ========================================================================
    // Recipe List Queries
    // ========================================================================

    public List<ArsenalTableRecipe> getRecipesForTabIncludingLocked(ArsenalCategory category) {
        // Weapon tabs (UPGRADE and MODIFIERS) list only recipes whose matchesBase accepts the
        // current weapon; every other tab lists all recipes of that category regardless of the
        // weapon. Locked recipes are kept, and sortByPriority sets the order.
        List<ArsenalTableRecipe> out = new ArrayList<>();

        if (category == ArsenalCategory.UPGRADE || category == ArsenalCategory.MODIFIERS) {
            ItemStack base = getUpgradeStack();
            // Without a weapon both weapon tabs are empty, and the MODIFIERS tab is also empty for
            // weapons that supportsModifiers rejects.
            if (base.m_41619_()) return out;
            if (category == ArsenalCategory.MODIFIERS && !WeaponSlotProfile.supportsModifiers(base)) {
                return out;
            }

            for (ArsenalTableRecipe r : getAllRecipes()) {
                if (!r.matchesBase(base)) continue;

                boolean modifierRecipe = r.appliesWeaponModifier() || r.removesWeaponModifier();
                // The UPGRADE tab drops recipes of other categories, all modifier apply or remove
                // recipes, and upgrade recipes whose upgrade is not basic, is unsupported by the
                // weapon, or gets zero or fewer slots from maxSlotsFor. An upgrade recipe with no
                // upgrade present passes, because orElse(false) keeps it.
                if (category == ArsenalCategory.UPGRADE
                        && (r.getCategory() != ArsenalCategory.UPGRADE
                        || modifierRecipe
                        || r.appliesWeaponUpgrade()
                        && r.getUpgradeToApply()
                                .map(upgrade -> !isBasicUpgrade(upgrade)
                                || !WeaponSlotProfile.supportsUpgrade(base, upgrade)
                                || maxSlotsFor(base, upgrade) <= 0)
                                .orElse(false))) {
                    continue;
                }
                // The MODIFIERS tab keeps only modifier recipes filed under MODIFIERS or UPGRADE;
                // removal recipes pass this step but not the next.
                if (category == ArsenalCategory.MODIFIERS) {
                    boolean categoryMatches = r.getCategory() == ArsenalCategory.MODIFIERS
                            || (r.getCategory() == ArsenalCategory.UPGRADE && modifierRecipe);
                    if (!categoryMatches || !modifierRecipe) {
                        continue;
                    }
                }
                // Removal recipes are never listed here; findRemoveModifierRecipeForCurrentWeapon
                // reaches them instead. In the MODIFIERS tab an apply recipe must also pass
                // isCompatibleModifierRecipe.
                if (!r.removesWeaponModifier()
                        && (category != ArsenalCategory.MODIFIERS
                        || !r.appliesWeaponModifier()
                        || isCompatibleModifierRecipe(r, base))) {
                    out.add(r);
                }
            }
        } else {
            for (ArsenalTableRecipe r : getAllRecipes()) {
                if (r.getCategory() == category) {
                    out.add(r);
                }
            }
        }

        sortByPriority(out);
        return out;
    }

    /**
     * Only DAMAGE, ATTACK_SPEED, CRITICAL and REACH count as basic, matched by id; null is never
     * basic.
     */
    private static boolean isBasicUpgrade(WeaponUpgrade upgrade) {
        if (upgrade == null) return false;
        return upgrade.id().equals(WeaponUpgradeRegistry.DAMAGE.id())
                || upgrade.id().equals(WeaponUpgradeRegistry.ATTACK_SPEED.id())
                || upgrade.id().equals(WeaponUpgradeRegistry.CRITICAL.id())
                || upgrade.id().equals(WeaponUpgradeRegistry.REACH.id());
    }

    /**
     * Returns true for cases it does not judge: no recipe, an m_41619_ weapon, or not a modifier
     * recipe. A modifier with no registered attachment fails; otherwise the weapon needs the
     * attachment's slot and canApplyTo must accept it.
     */
    private boolean isCompatibleModifierRecipe(ArsenalTableRecipe recipe, ItemStack stack) {
        if (recipe == null || stack.m_41619_() || !recipe.appliesWeaponModifier()) return true;

        WeaponAttachment attachment = recipe.getModifierToApply()
                .flatMap(WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (attachment == null) return false;

        return WeaponSlotProfile.supportsAttachmentSlot(stack, attachment.slot())
                && attachment.canApplyTo(stack);
    }

    /**
     * Priorities are computed once per recipe into a map, so the comparator does not query the
     * cache on each comparison. Order is group, then priority, then id. With no attachment
     * installed, a modifier recipe (group 0) comes before a craftable attribute upgrade (group 1,
     * priority 1), even when the modifier recipe is locked at priority 5.
     */
    private void sortByPriority(List<ArsenalTableRecipe> list) {
        Map<ArsenalTableRecipe, Integer> prio = new IdentityHashMap<>();
        for (ArsenalTableRecipe r : list) prio.put(r, priorityOf(r));

        list.sort((a, b) -> {
            int ga = visualGroup(a);
            int gb = visualGroup(b);
            if (ga != gb) return Integer.compare(ga, gb);
            int pa = prio.get(a), pb = prio.get(b);
            if (pa != pb) return Integer.compare(pa, pb);
            return a.m_6423_().compareTo(b.m_6423_());
        });
    }

    /**
     * Display bands, lower first. With any attachment installed: attribute upgrades 0, modifier
     * installs 1, removals 2, everything else 3. Without one: modifier installs 0, attribute
     * upgrades 1, other upgrades 2, everything else 3. An upgrade recipe with no upgrade present
     * takes the last upgrade band.
     */
    private int visualGroup(ArsenalTableRecipe recipe) {
        boolean hasInstalledModifier = WeaponAttachmentData.hasAnyAttachment(getUpgradeStack());

        if (hasInstalledModifier) {
            if (recipe.appliesWeaponUpgrade()) {
                return recipe.getUpgradeToApply()
                        .map(upgrade -> upgrade.category() == WeaponUpgradeCategory.ATTRIBUTE ? 0 : 3)
                        .orElse(3);
            }
            if (recipe.appliesWeaponModifier()) return 1;
            if (recipe.removesWeaponModifier()) return 2;
            return 3;
        }

        if (recipe.appliesWeaponModifier()) return 0;
        if (recipe.appliesWeaponUpgrade()) {
            return recipe.getUpgradeToApply()
                    .map(upgrade -> upgrade.category() == WeaponUpgradeCategory.ATTRIBUTE ? 1 : 2)
                    .orElse(2);
        }
        if (recipe.removesWeaponModifier()) return 3;
        return 3;
    }

    /**
     * Lower sorts first: 0 blueprint required and held, 1 craftable, 2 at least one ingredient
     * present, 3 none present, 5 blueprint required but missing. A recipe with a held blueprint
     * ranks 0 even when it cannot be crafted.
     */
    private int priorityOf(ArsenalTableRecipe recipe) {
        boolean needsBlueprint = recipe.requiresBlueprint();
        boolean hasBlueprint = hasBlueprint(recipe);

        if (needsBlueprint && !hasBlueprint) return 5;
        if (needsBlueprint) return 0;
        if (canCraft(recipe)) return 1;
        if (hasAnyInventoryIngredient(recipe)) return 2;
        return 3;
    }

    /**
     * Same list and order as the locked listing, filtered to recipes whose cached availability
     * says they can be crafted now.
     */
    public List<ArsenalTableRecipe> getCraftableForTab(ArsenalCategory category) {
        List<ArsenalTableRecipe> out = new ArrayList<>();
        for (ArsenalTableRecipe r : getRecipesForTabIncludingLocked(category)) {
            if (canCraft(r)) out.add(r);
        }
        return out;
    }

    public boolean hasBlueprint(ArsenalTableRecipe recipe) {
        return availabilityFor(recipe).hasBlueprint();
    }

    public boolean canCraft(ArsenalTableRecipe recipe) {
        return availabilityFor(recipe).canCraft();
    }

    /**
     * Blueprint-free recipes, and players meeting hasInfiniteIngredients, always pass; otherwise
     * one stack in f_35974_ that unlocks the recipe is enough.
     */
    private boolean computeHasBlueprint(ArsenalTableRecipe recipe) {
        if (hasInfiniteIngredients(player)) return true;
        if (!recipe.requiresBlueprint()) return true;
        Ingredient bp = recipe.getBlueprint();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (blueprintUnlocksRecipe(bp, recipe, stack)) return true;
        }
        return false;
    }

    /**
     * A BlueprintItem naming a recipe id unlocks only that exact recipe and skips the Ingredient
     * test; a BlueprintItem with null unlocks, or any other item, is judged by the recipe's
     * blueprint Ingredient.
     */
    private boolean blueprintUnlocksRecipe(Ingredient requiredBlueprint, ArsenalTableRecipe recipe, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        if (stack.m_41720_() instanceof BlueprintItem) {
            ResourceLocation unlocks = BlueprintItem.getBlueprintUnlocks(stack);
            if (unlocks != null) {
                return unlocks.equals(recipe.m_6423_());
            }
        }

        return requiredBlueprint.test(stack);
    }

    /**
     * Checks run in order: blueprint, weapon base for weapon categories, removal needing an
     * installed attachment, then the modifier and upgrade rules. A modifier recipe whose
     * attachment is already installed returns true before any ingredient check, since tryCraft
     * then takes it off instead of installing it.
     */
    private boolean computeCanCraft(ArsenalTableRecipe recipe, boolean hasBlueprint,
                                    List<Ingredient> missingIngredients) {
        if (recipe.requiresBlueprint() && !hasBlueprint) return false;
        if ((recipe.getCategory() == ArsenalCategory.UPGRADE || recipe.getCategory() == ArsenalCategory.MODIFIERS)
                && !recipe.matchesBase(getUpgradeStack())) {
            return false;
        }
        if (recipe.removesWeaponModifier() && !canRemoveWeaponModifier()) {
            return false;
        }
        if (recipe.appliesWeaponModifier() && isInstalledAttachmentRecipe(recipe)) {
            return true;
        }
        if (recipe.appliesWeaponModifier() && !canApplyWeaponModifier(recipe)) {
            return false;
        }
        if (recipe.appliesWeaponUpgrade() && !canApplyWeaponUpgrade(recipe)) {
            return false;
        }

        if (!recipe.hasIngredientsForTargetLevel(getUpgradeStack())) return false;
        return missingIngredients.isEmpty();
    }

    /**
     * True when the weapon's slot for this recipe's attachment already holds an attachment with
     * the same id.
     */
    private boolean isInstalledAttachmentRecipe(ArsenalTableRecipe recipe) {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_() || !recipe.appliesWeaponModifier()) return false;

        WeaponAttachment recipeAttachment = recipe.getModifierToApply()
                .flatMap(WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (recipeAttachment == null) return false;

        WeaponAttachment installed = WeaponAttachmentData.getInstalledAttachment(stack, recipeAttachment.slot());
        return installed != null && installed.id().equals(recipeAttachment.id());
    }

    /**
     * Clears the whole slot used by the recipe's attachment and reports clearSlot's result; it
     * changes the stack passed in, which tryCraft supplies as a copy.
     */
    private boolean removeInstalledAttachmentForRecipe(ArsenalTableRecipe recipe, ItemStack stack) {
        WeaponAttachment recipeAttachment = recipe.getModifierToApply()
                .flatMap(WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (recipeAttachment == null) return false;
        return WeaponAttachmentData.clearSlot(stack, recipeAttachment.slot());
    }

    /**
     * Needs a weapon that supports modifiers and a recipe that carries a modifier; the install
     * rules live in WeaponAttachmentData.canInstallModifier.
     */
    private boolean canApplyWeaponModifier(ArsenalTableRecipe recipe) {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_()) return false;
        if (!WeaponSlotProfile.supportsModifiers(stack)) return false;
        return recipe.getModifierToApply()
                .map(modifier -> WeaponAttachmentData.canInstallModifier(stack, modifier))
                .orElse(false);
    }

    /**
     * Any installed attachment allows removal; which one is not considered.
     */
    private boolean canRemoveWeaponModifier() {
        ItemStack stack = getUpgradeStack();
        return !stack.m_41619_() && WeaponAttachmentData.hasAnyAttachment(stack);
    }

    /**
     * The upgrade must be supported by the weapon profile and addable or levelable within
     * maxSlotsFor; a recipe with no upgrade is rejected.
     */
    private boolean canApplyWeaponUpgrade(ArsenalTableRecipe recipe) {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_()) return false;
        return recipe.getUpgradeToApply()
                .filter(upgrade -> WeaponSlotProfile.supportsUpgrade(stack, upgrade))
                .map(upgrade -> WeaponUpgradeData.canAddOrLevelUpgrade(stack, upgrade, maxSlotsFor(stack, upgrade)))
                .orElse(false);
    }

    /**
     * Attribute upgrades are uncapped (Integer.MAX_VALUE) on items that are not BaseMeleeWeapon or
     * whose profile reports unlimited attribute upgrades; everything else uses slotsFor. A null
     * upgrade or an m_41619_ stack gives 0.
     */
    private int maxSlotsFor(ItemStack stack, WeaponUpgrade upgrade) {
        if (stack.m_41619_() || upgrade == null) return 0;
        if (upgrade.category() == WeaponUpgradeCategory.ATTRIBUTE) {
            if (!(stack.m_41720_() instanceof BaseMeleeWeapon)) return Integer.MAX_VALUE;
            if (WeaponSlotProfile.hasUnlimitedAttributeUpgrades(stack)) return Integer.MAX_VALUE;
        }
        return WeaponSlotProfile.slotsFor(stack, upgrade);
    }

    public List<Ingredient> countMissing(ArsenalTableRecipe recipe) {
        return availabilityFor(recipe).missingIngredients();
    }

    /**
     * Each ingredient entry claims one unit from the first matching stack that still has unclaimed
     * units, counted per slot in reserved, so repeated entries need separate units. Two entries of
     * one ingredient against a single slot whose m_41613_ is 1: the first reserves it, the second
     * sees 1 minus 1 and is listed as missing.
     */
    private List<Ingredient> computeMissingIngredients(ArsenalTableRecipe recipe) {
        if (hasInfiniteIngredients(player)) return List.of();

        List<ItemStack> items = player.m_150109_().f_35974_;
        int[] reserved = new int[items.size()];
        List<Ingredient> missing = new ArrayList<>();

        for (Ingredient ing : recipe.getInventoryIngredients(getUpgradeStack())) {
            // Ingredients passing m_43947_ cost nothing and are skipped.
            if (ing.m_43947_()) continue;
            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (stack.m_41619_()) continue;
                if (stack.m_41613_() - reserved[i] <= 0) continue;
                if (ing.test(stack)) {
                    reserved[i]++;
                    found = true;
                    break;
                }
            }
            if (!found) missing.add(ing);
        }
        // Immutable because the list is kept in the shared cache and handed out by countMissing.
        return List.copyOf(missing);
    }

    public boolean hasAnyInventoryIngredient(ArsenalTableRecipe recipe) {
        return availabilityFor(recipe).hasAnyInventoryIngredient();
    }

    /**
     * True as soon as any costed ingredient matches any stack, without counting units; a recipe
     * whose ingredients are all skipped counts as available.
     */
    private boolean computeHasAnyInventoryIngredient(ArsenalTableRecipe recipe) {
        if (hasInfiniteIngredients(player)) return true;
        List<Ingredient> required = recipe.getInventoryIngredients(getUpgradeStack());
        boolean hasCost = false;

        for (Ingredient ing : required) {
            if (ing.m_43947_()) continue;
            hasCost = true;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (stack.m_41619_()) continue;
                if (ing.test(stack)) return true;
            }
        }

        return !hasCost;
    }

    /**
     * Tab listing narrowed to recipes whose blueprint, if needed, is held and that have at least
     * one ingredient present.
     */
    public List<ArsenalTableRecipe> getAvailableMaterialsForTab(ArsenalCategory category) {
        List<ArsenalTableRecipe> out = new ArrayList<>();
        for (ArsenalTableRecipe r : getRecipesForTabIncludingLocked(category)) {
            if (r.requiresBlueprint() && !hasBlueprint(r)) continue;
            if (hasAnyInventoryIngredient(r)) out.add(r);
        }
        return out;
    }

    /**
     * Same one-unit reservation pass as computeMissingIngredients, but it records each matched
     * slot and removes nothing until every ingredient is found, so a failed match leaves the
     * inventory unchanged. A slot matched twice appears twice and loses two units.
     */
    private boolean consumeInventoryIngredients(ArsenalTableRecipe recipe, Player p) {
        if (hasInfiniteIngredients(p)) return true;
        List<ItemStack> items = p.m_150109_().f_35974_;
        int[] reserved = new int[items.size()];
        List<Integer> matchedSlots = new ArrayList<>();

        for (Ingredient ing : recipe.getInventoryIngredients(getUpgradeStack())) {
            if (ing.m_43947_()) continue;
            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (stack.m_41619_()) continue;
                if (stack.m_41613_() - reserved[i] <= 0) continue;
                if (ing.test(stack)) {
                    reserved[i]++;
                    matchedSlots.add(i);
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }

        for (int slotIndex : matchedSlots) {
            consumeSingleIngredientFromSlot(p, slotIndex);
        }
        return true;
    }

    /**
     * Either flag checked here lets the player skip the blueprint and ingredient checks and
     * ingredient consumption.
     */
    private boolean hasInfiniteIngredients(Player p) {
        return p != null && (p.m_7500_() || p.m_150110_().f_35937_);
    }

    /**
     * Removes one unit. A one-unit copy is asked for the crafting remainder; if more units remain,
     * the remainder is given or dropped, and if it was the last unit, the remainder takes the
     * slot's place.
     */
    private void consumeSingleIngredientFromSlot(Player p, int slotIndex) {
        List<ItemStack> items = p.m_150109_().f_35974_;
        ItemStack stack = items.get(slotIndex);
        if (stack.m_41619_()) return;

        ItemStack singleUse = stack.m_41777_();
        singleUse.m_41764_(1);
        if (singleUse.hasCraftingRemainingItem()) {
            ItemStack remainder = singleUse.getCraftingRemainingItem();
            if (stack.m_41613_() > 1) {
                stack.m_41774_(1);
                giveOrDropCraftingRemainder(p, remainder);
            } else {
                items.set(slotIndex, remainder);
            }
            return;
        }
        stack.m_41774_(1);
    }

    /**
     * Tries to add the remainder to the inventory and drops it at the player only when m_36054_
     * fails.
     */
    private void giveOrDropCraftingRemainder(Player p, ItemStack remainder) {
        if (remainder.m_41619_()) return;
        if (!p.m_150109_().m_36054_(remainder)) {
            p.m_36176_(remainder, false);
        }
    }

    // ========================================================================
    // Craft Logic
    // ========================================================================

    @Override
    public boolean m_6366_(Player p, int id) {
        // Decodes craft requests: id 1002 crafts getAllRecipes().get(2) when at least three
        // recipes are loaded; lower ids and out-of-range indices return false.
        if (id >= CRAFT_BUTTON_ID_BASE) {
            int recipeIndex = id - CRAFT_BUTTON_ID_BASE;
            List<ArsenalTableRecipe> all = getAllRecipes();

            if (recipeIndex >= 0 && recipeIndex < all.size()) {
                return tryCraft(all.get(recipeIndex), p);
            }
        }
        return false;
    }

    /**
     * Position in the id-sorted list, or -1 if absent; adding CRAFT_BUTTON_ID_BASE gives the id
     * m_6366_ decodes.
     */
    public int globalIndexOf(ArsenalTableRecipe recipe) {
        return getAllRecipes().indexOf(recipe);
    }

    /**
     * Linear scan by m_6423_ over valid recipes only; null or unknown ids give null.
     */
    public ArsenalTableRecipe findRecipeById(ResourceLocation recipeId) {
        if (recipeId == null) return null;

        for (ArsenalTableRecipe recipe : getAllRecipes()) {
            if (recipeId.equals(recipe.m_6423_())) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * First removal recipe in id order from a weapon category whose base matches the weapon; null
     * when no weapon is present or it has no attachment.
     */
    public ArsenalTableRecipe findRemoveModifierRecipeForCurrentWeapon() {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_() || !WeaponAttachmentData.hasAnyAttachment(stack)) return null;

        for (ArsenalTableRecipe recipe : getAllRecipes()) {
            if (recipe.getCategory() != ArsenalCategory.UPGRADE
                    && recipe.getCategory() != ArsenalCategory.MODIFIERS)
                continue;
            if (!recipe.removesWeaponModifier()) continue;
            if (!recipe.matchesBase(stack)) continue;

            return recipe;
        }
        return null;
    }

    public boolean tryCraft(ArsenalTableRecipe recipe, Player p) {
        // Does nothing and returns false when level.m_5776_() is true.
        if (level.m_5776_()) return false;
        if (!recipe.isValid()) return false;
        // Cleared first so canCraft sees the current inventory and weapon rather than values
        // cached earlier in this tick.
        invalidateRecipeAvailabilityCache();

        if (!canCraft(recipe)) return false;

        // Toggle path: crafting a modifier recipe whose attachment is already installed clears
        // that attachment's slot on a copy of the weapon and writes it back, consuming no
        // ingredients.
        if ((recipe.getCategory() == ArsenalCategory.UPGRADE || recipe.getCategory() == ArsenalCategory.MODIFIERS)
                && recipe.appliesWeaponModifier()
                && isInstalledAttachmentRecipe(recipe)
                && blockEntity != null) {
            ItemStack upgraded = blockEntity.getUpgradeSlot().getStackInSlot(0).m_41777_();
            if (!removeInstalledAttachmentForRecipe(recipe, upgraded)) {
                return false;
            }
            blockEntity.getUpgradeSlot().setStackInSlot(0, upgraded);
            playCraftSound();
            p.m_150109_().m_6596_();
            invalidateRecipeAvailabilityCache();
            return true;
        }

        // Weapon handling needs a block entity; without one, an UPGRADE or MODIFIERS recipe is
        // treated like any other, and its result goes to the inventory.
        boolean weaponRecipe = (recipe.getCategory() == ArsenalCategory.UPGRADE
                || recipe.getCategory() == ArsenalCategory.MODIFIERS) && blockEntity != null;
        ItemStack preparedWeapon = ItemStack.f_41583_;
        ItemStack legacyWeaponResult = ItemStack.f_41583_;
        // Changes are made on a copy of the weapon, and any failing step returns before
        // ingredients are taken or the slot is written, so both stay as they were. A removal
        // clears every attachment first, and an install or upgrade may follow on the same copy.
        if (weaponRecipe) {
            if (recipe.appliesWeaponUpgrade() || recipe.appliesWeaponModifier() || recipe.removesWeaponModifier()) {
                preparedWeapon = blockEntity.getUpgradeSlot().getStackInSlot(0).m_41777_();
                if (recipe.removesWeaponModifier() && !WeaponAttachmentData.clearAll(preparedWeapon)) {
                    return false;
                }
                if (recipe.appliesWeaponModifier()) {
                    WeaponModifier modifier = recipe.getModifierToApply().orElse(null);
                    if (modifier == null || !WeaponAttachmentData.installModifier(preparedWeapon, modifier)) {
                        return false;
                    }
                }
                if (recipe.appliesWeaponUpgrade()) {
                    WeaponUpgrade upgrade = recipe.getUpgradeToApply().orElse(null);
                    if (upgrade == null) return false;
                    boolean applied = WeaponUpgradeData.addOrLevelUpgrade(preparedWeapon, upgrade, maxSlotsFor(preparedWeapon, upgrade));
                    if (!applied) return false;
                }
            } else {
                // Weapon-category recipes that neither upgrade nor touch modifiers replace the
                // weapon with their result display stack; an m_41619_ result aborts.
                legacyWeaponResult = recipe.getResultDisplay();
                if (legacyWeaponResult.m_41619_()) return false;
            }
        }
        // Ingredients are taken only after the new weapon has been built.
        if (!consumeInventoryIngredients(recipe, p)) return false;

        if (weaponRecipe) {
            // preparedWeapon is set only on the modifier or upgrade path, so otherwise the legacy
            // result is written.
            blockEntity.getUpgradeSlot().setStackInSlot(0,
                    !preparedWeapon.m_41619_() ? preparedWeapon : legacyWeaponResult);
        } else {
            // Non-weapon results go to the inventory, or are dropped at the player when m_36054_
            // fails.
            ItemStack result = recipe.getResultDisplay();
            if (!p.m_150109_().m_36054_(result)) {
                p.m_36176_(result, false);
            }
        }

        playCraftSound();
        p.m_150109_().m_6596_();
        // Cleared again because ingredients and the weapon just changed within the same tick.
        invalidateRecipeAvailabilityCache();
        return true;
    }

    /**
     * Plays ARSENAL_TABLE_CRAFT in the BLOCKS source at the table position held by access.
     */
    private void playCraftSound() {
        access.m_39292_((lvl, pos) ->
                lvl.m_5594_(null, pos, ModSounds.ARSENAL_TABLE_CRAFT.get(),
                        SoundSource.BLOCKS, 0.8f, 1.0f));
    }

    /**
     * Menu slot 0 is the weapon, 1 to 27 the main inventory and 28 to 36 the hotbar. From slot 0,
     * items move into 1 to 36 with the reverse flag true. From the inventory, an upgradeable
     * weapon first tries slot 0 when that slot's m_6657_ is false; otherwise main rows go to the
     * hotbar and the hotbar to main rows. A failed move returns f_41583_; success returns the copy
     * taken before moving.
     */
    @Override
    public ItemStack m_7648_(Player p, int index) {
        ItemStack result = ItemStack.f_41583_;
        if (index < 0 || index >= this.f_38839_.size()) return result;

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return result;

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        final int TABLE_SLOTS = 1;
        final int INV_START = TABLE_SLOTS;
        final int INV_END = INV_START + 36;

        if (index < TABLE_SLOTS) {
            if (!m_38903_(stack, INV_START, INV_END, true)) return ItemStack.f_41583_;
        } else {
            boolean moved = false;
            if (blockEntity != null && WeaponSlotProfile.isUpgradeableWeapon(stack)
                    && !this.f_38839_.get(UPGRADE_SLOT_INDEX).m_6657_()) {
                moved = m_38903_(stack, UPGRADE_SLOT_INDEX, UPGRADE_SLOT_INDEX + 1, false);
            }

            if (!moved) {
                int mainStart = INV_START;
                int mainEnd   = INV_START + 27;
                int hotStart  = INV_START + 27;
                int hotEnd    = INV_START + 36;

                if (index < hotStart) {
                    if (!m_38903_(stack, hotStart, hotEnd, false)) return ItemStack.f_41583_;
                } else {
                    if (!m_38903_(stack, mainStart, mainEnd, false)) return ItemStack.f_41583_;
                }
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Moved items can change ingredient or weapon state within the tick, so cached
        // availability is dropped.
        invalidateRecipeAvailabilityCache();
        return result;
    }

    @Override
    public boolean m_6875_(Player p) {
        // Delegates to m_38889_ with the access built in the constructor and the arsenal table
        // block.
        return AbstractContainerMenu.m_38889_(access, p, ModBlocks.ARSENAL_TABLE.get());
    }

    public ArsenalTableBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * One recipe's cached result for a single tick and weapon state; missingIngredients is the
     * immutable list from computeMissingIngredients.
     */
    private record RecipeAvailability(
            boolean hasBlueprint,
            boolean canCraft,
            boolean hasAnyInventoryIngredient,
            List<Ingredient> missingIngredients
    ) {}
}
