/*
 * Backs the arsenal table screen: it binds an optional one-item weapon slot from the block entity
 * plus the player's 36 inventory slots, builds per-tab recipe lists, and crafts when a button id
 * arrives. Recipes are read once from the level's recipe manager, filtered to valid ones and
 * sorted by id. That cached order is the global index that globalIndexOf returns and that a button
 * id carries, offset by CRAFT_BUTTON_ID_BASE. Tab lists are filtered against the weapon in the
 * upgrade slot and ordered by visual group, then blueprint and ingredient priority, then id.
 * Crafting either edits a copy of the slotted weapon and writes it back, or gives a result item to
 * the player.
 */
package com.talnetro.sa_combat.screen;

import com.talnetro.sa_combat.block.entity.ArsenalTableBlockEntity;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

public class ArsenalTableMenu extends AbstractContainerMenu {

    /**
     * Menu index of the weapon slot; it only exists when a block entity is present, because that
     * slot is added first and only then.
     */
    public static final int UPGRADE_SLOT_INDEX = 0;
    /**
     * Button ids at or above this value are craft requests; for example id 1003 selects the fourth
     * recipe of the cached sorted list.
     */
    public static final int CRAFT_BUTTON_ID_BASE = 1000;

    private final Player player;
    private final Level level;
    private final ContainerLevelAccess access;

    private final ArsenalTableBlockEntity blockEntity;
    /**
     * Read by the weapon slot's active check, so setting this false makes that slot report itself
     * inactive.
     */
    public boolean upgradeSlotActive = true;

    /**
     * Null until getAllRecipes first runs, then reused for the rest of the menu's life.
     */
    private List<ArsenalTableRecipe> allRecipes;

    public ArsenalTableMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        // A missing or different block entity at the read position yields null, which the other
        // constructor handles by adding no weapon slot.
        this(windowId, inv, resolveBlockEntity(inv, buf.m_130135_()));
    }

    public ArsenalTableMenu(int windowId, Inventory inv, ArsenalTableBlockEntity be) {
        super(ModMenus.ARSENAL_TABLE_MENU.get(), windowId);
        this.player = inv.f_35978_;
        this.level = inv.f_35978_.m_9236_();
        this.blockEntity = be;
        // With no block entity the static access constant is used instead of one bound to a block
        // position.
        this.access = be != null
                ? ContainerLevelAccess.m_39289_(level, be.m_58899_())
                : ContainerLevelAccess.f_39287_;

        if (be != null) {
            // The weapon slot holds a single item and accepts only stacks the slot profile calls
            // upgradeable; it is added before the player slots, so it takes menu index 0.
            this.m_38897_(new SlotItemHandler(be.getUpgradeSlot(), UPGRADE_SLOT_INDEX, 23, 118) {
                @Override public boolean m_5857_(ItemStack stack) {
                    return com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.isUpgradeableWeapon(stack);
                }
                @Override public int m_6641_() { return 1; }
                @Override public boolean m_6659_() { return upgradeSlotActive; }
            });
        }

        layoutPlayerInventory(inv);
    }

    private static ArsenalTableBlockEntity resolveBlockEntity(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
        return be instanceof ArsenalTableBlockEntity arsenal ? arsenal : null;
    }

    private void layoutPlayerInventory(Inventory inv) {
        final int invX = 43;
        final int invY = 159;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the three main rows, 18 pixels apart; for example
                // row 1, column 2 maps to inventory index 20 at x 79, y 177.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, invX + col * 18, invY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 go 58 pixels below the top main row and come after the 27 main
            // slots in menu order.
            this.m_38897_(new Slot(inv, col, invX + col * 18, invY + 58));
        }
    }

    private List<ArsenalTableRecipe> getAllRecipes() {
        if (allRecipes == null) {
            allRecipes = new ArrayList<>(level.m_7465_()
                    .m_44013_(ModRecipes.ARSENAL_TABLE_TYPE.get()));
            // Invalid recipes are dropped here, so they never get an index and can never be
            // crafted by button id.
            allRecipes.removeIf(r -> !r.isValid());
            // Sorting by id gives the fixed order that button ids rely on; changing this order
            // changes which recipe an index selects.
            allRecipes.sort((a, b) -> a.m_6423_().compareTo(b.m_6423_()));
        }
        return allRecipes;
    }

    public ItemStack getUpgradeStack() {
        return blockEntity != null ? blockEntity.getUpgradeItem() : ItemStack.f_41583_;
    }

    public List<ArsenalTableRecipe> getRecipesForTabIncludingLocked(ArsenalCategory category) {
        List<ArsenalTableRecipe> out = new ArrayList<>();
        // These two tabs depend on the slotted weapon, so an empty weapon slot gives an empty
        // list, and the modifiers tab is also empty for weapons without modifier support.
        if (category == ArsenalCategory.UPGRADE || category == ArsenalCategory.MODIFIERS) {
            ItemStack base = getUpgradeStack();
            if (base.m_41619_()) return out;
            if (category == ArsenalCategory.MODIFIERS && !com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.supportsModifiers(base)) return out;

            com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.installedAttachments(base);

            for (ArsenalTableRecipe r : getAllRecipes()) {
                // Recipes whose base does not match the slotted weapon are skipped before any tab
                // rule.
                if (!r.matchesBase(base)) continue;
                boolean modifierRecipe = r.appliesWeaponModifier() || r.removesWeaponModifier();

                // Upgrade tab: only upgradeable recipes (hide upgrades without slots + all modifier recipes).
                if (category == ArsenalCategory.UPGRADE) {
                    // Only upgrade-category recipes that neither apply nor remove a modifier stay
                    // on this tab.
                    if (r.getCategory() != ArsenalCategory.UPGRADE || modifierRecipe) continue;
                    if (r.appliesWeaponUpgrade()) {
                        // An upgrade with zero slots on this weapon is hidden; a recipe flagged as
                        // applying an upgrade but holding no upgrade value is still shown because
                        // of the orElse(true).
                        boolean canUpgrade = r.getUpgradeToApply()
                                .map(upgrade -> maxSlotsFor(base, upgrade) > 0)
                                .orElse(true);
                        if (!canUpgrade) continue;
                    }
                } else {
                    // Modifiers tab: modifier-category recipes plus upgrade-category
                    // recipes that apply or remove a modifier.
                    boolean categoryMatches = r.getCategory() == ArsenalCategory.MODIFIERS
                            || (r.getCategory() == ArsenalCategory.UPGRADE && modifierRecipe);
                    // The second test also drops modifier-category recipes that neither apply nor
                    // remove a modifier.
                    if (!categoryMatches || !modifierRecipe) continue;
                }

                // Remove-modifier recipes are never listed.
                if (r.removesWeaponModifier()) continue;

                // An applying modifier recipe is shown only if its modifier maps to an attachment
                // whose slot this weapon supports and which accepts it.
                if (category == ArsenalCategory.MODIFIERS && r.appliesWeaponModifier() && !isCompatibleModifierRecipe(r, base)) continue;

                out.add(r);
            }
        } else {
            // Other tabs list every cached recipe of that category, with no check against the
            // weapon.
            for (ArsenalTableRecipe r : getAllRecipes()) {
                if (r.getCategory() == category) out.add(r);
            }
        }
        // Sorting happens after filtering so priorities are computed only for recipes that will be
        // shown.
        sortByPriority(out);
        return out;
    }

    /**
     * Returns true for a null recipe, an empty stack or a recipe that applies no modifier, and
     * false when the modifier has no registered attachment.
     */
    private boolean isCompatibleModifierRecipe(ArsenalTableRecipe recipe, ItemStack stack) {
        if (recipe == null || stack.m_41619_() || !recipe.appliesWeaponModifier()) return true;
        var attachment = recipe.getModifierToApply()
                .flatMap(com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (attachment == null) return false;
        return com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.supportsAttachmentSlot(stack, attachment.slot())
                && attachment.canApplyTo(stack);
    }

    private void sortByPriority(List<ArsenalTableRecipe> list) {
        // Priorities are computed once per recipe before sorting, because priorityOf scans the
        // inventory; the identity map keys on each recipe object itself.
        Map<ArsenalTableRecipe, Integer> prio = new IdentityHashMap<>();
        for (ArsenalTableRecipe r : list) prio.put(r, priorityOf(r));
        list.sort((a, b) -> {
            int ga = visualGroup(a), gb = visualGroup(b);
            if (ga != gb) return Integer.compare(ga, gb);
            int pa = prio.get(a), pb = prio.get(b);
            if (pa != pb) return Integer.compare(pa, pb);
            // Ties in group and priority fall back to recipe id, so the order is stable.
            return a.m_6423_().compareTo(b.m_6423_());
        });
    }

    /**
     * Conditional group order:
     *  - No installed modifiers: attachments, then ATTRIBUTE upgrades, then other upgrades, then the rest.
     *  - Installed modifiers exist: ATTRIBUTE upgrades, then attachments, then attachment removal, then the rest.
     */
    private int visualGroup(ArsenalTableRecipe recipe) {
        // Example: with an attachment installed, an ATTRIBUTE upgrade gets 0 and sorts before a
        // modifier recipe at 1; with none installed, the modifier recipe gets 0 and the ATTRIBUTE
        // upgrade 1.
        boolean hasInstalledModifier = com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.hasAnyAttachment(getUpgradeStack());
        if (hasInstalledModifier) {
            if (recipe.appliesWeaponUpgrade()) {
                return recipe.getUpgradeToApply()
                        .map(upgrade -> upgrade.category() == com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory.ATTRIBUTE ? 0 : 3)
                        .orElse(3);
            }
            if (recipe.appliesWeaponModifier()) return 1;
            if (recipe.removesWeaponModifier()) return 2;
            return 3;
        }

        if (recipe.appliesWeaponModifier()) return 0;
        if (recipe.appliesWeaponUpgrade()) {
            return recipe.getUpgradeToApply()
                    .map(upgrade -> upgrade.category() == com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory.ATTRIBUTE ? 1 : 2)
                    .orElse(2);
        }
        if (recipe.removesWeaponModifier()) return 3;
        return 3;
    }

    /**
     * Lower values sort first: a held blueprint gives 0, craftable gives 1, some ingredient held
     * gives 2, nothing held gives 3, and a required blueprint that is missing gives 5 so locked
     * recipes go last.
     */
    private int priorityOf(ArsenalTableRecipe recipe) {
        boolean needsBlueprint = recipe.requiresBlueprint();
        boolean hasBlueprint = hasBlueprint(recipe);
        if (needsBlueprint && !hasBlueprint) return 5;
        // Because hasBlueprint is true for players with infinite ingredients, every blueprint
        // recipe gets 0 for them.
        if (needsBlueprint) return 0;
        if (canCraft(recipe)) return 1;
        if (hasAnyInventoryIngredient(recipe)) return 2;
        return 3;
    }

    /**
     * Same order as the full tab list, keeping only recipes that pass canCraft now.
     */
    public List<ArsenalTableRecipe> getCraftableForTab(ArsenalCategory category) {
        List<ArsenalTableRecipe> out = new ArrayList<>();
        for (ArsenalTableRecipe r : getRecipesForTabIncludingLocked(category)) {
            if (canCraft(r)) out.add(r);
        }
        return out;
    }

    public boolean hasBlueprint(ArsenalTableRecipe recipe) {
        // A player with infinite ingredients counts as having every blueprint.
        if (hasInfiniteIngredients(player)) return true;
        if (!recipe.requiresBlueprint()) return true;
        Ingredient bp = recipe.getBlueprint();
        // The table's blueprint slot is tested first, then each stack in the player's inventory
        // list.
        if (blockEntity != null && bp.test(blockEntity.getBlueprintSlot().getStackInSlot(0))) return true;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (bp.test(stack)) return true;
        }
        return false;
    }

    public boolean canCraft(ArsenalTableRecipe recipe) {
        // Checks run from cheapest to costliest; the ingredient scan in countMissing comes last.
        if (recipe.requiresBlueprint() && !hasBlueprint(recipe)) return false;
        if ((recipe.getCategory() == ArsenalCategory.UPGRADE || recipe.getCategory() == ArsenalCategory.MODIFIERS)
                && !recipe.matchesBase(getUpgradeStack())) return false;
        if (recipe.removesWeaponModifier() && !canRemoveWeaponModifier()) return false;
        // An applying recipe whose attachment is already installed in its slot is craftable at
        // once, skipping ingredient checks, because tryCraft then removes that attachment at no
        // cost.
        if (recipe.appliesWeaponModifier() && isInstalledAttachmentRecipe(recipe)) return true;
        if (recipe.appliesWeaponModifier() && !canApplyWeaponModifier(recipe)) return false;
        if (recipe.appliesWeaponUpgrade() && !canApplyWeaponUpgrade(recipe)) return false;
        // The recipe decides from the current weapon whether it has ingredients for the level it
        // would reach.
        if (!recipe.hasIngredientsForTargetLevel(getUpgradeStack())) return false;
        return countMissing(recipe).isEmpty();
    }

    private boolean isInstalledAttachmentRecipe(ArsenalTableRecipe recipe) {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_() || !recipe.appliesWeaponModifier()) return false;
        var recipeAttachment = recipe.getModifierToApply()
                .flatMap(com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (recipeAttachment == null) return false;
        // Installed attachments are looked up by slot, and the recipe counts as installed only
        // when the attachment in that slot has the same id.
        var installed = com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.installedAttachments(stack).get(recipeAttachment.slot());
        return installed != null && installed.id().equals(recipeAttachment.id());
    }

    private boolean removeInstalledAttachmentForRecipe(ArsenalTableRecipe recipe, ItemStack stack) {
        var recipeAttachment = recipe.getModifierToApply()
                .flatMap(com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (recipeAttachment == null) return false;
        // Clears only the slot of this recipe's attachment, on the stack passed in, which tryCraft
        // gives as a copy.
        return com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.clearSlot(stack, recipeAttachment.slot());
    }

    private boolean canApplyWeaponModifier(ArsenalTableRecipe recipe) {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_()) return false;
        if (!com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.supportsModifiers(stack)) return false;
        // A recipe flagged as applying a modifier but holding none cannot be applied.
        return recipe.getModifierToApply()
                .map(modifier -> com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.canInstallModifier(stack, modifier))
                .orElse(false);
    }

    private boolean canRemoveWeaponModifier() {
        ItemStack stack = getUpgradeStack();
        return !stack.m_41619_() && com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.hasAnyAttachment(stack);
    }

    private boolean canApplyWeaponUpgrade(ArsenalTableRecipe recipe) {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_()) return false;
        // The slot cap from maxSlotsFor is passed on, so whether an upgrade can be added or
        // levelled depends on it.
        return recipe.getUpgradeToApply()
                .map(upgrade -> com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData.canAddOrLevelUpgrade(stack, upgrade, maxSlotsFor(stack, upgrade)))
                .orElse(false);
    }

    /**
     * ATTRIBUTE upgrades are uncapped, returning Integer.MAX_VALUE, for items that are not
     * BaseMeleeWeapon and for weapons the profile marks unlimited; everything else gets the
     * profile's slot count, and an empty stack or null upgrade gets 0.
     */
    private int maxSlotsFor(ItemStack stack, WeaponUpgrade upgrade) {
        if (stack.m_41619_() || upgrade == null) return 0;
        if (upgrade.category() == com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory.ATTRIBUTE) {
            if (!(stack.m_41720_() instanceof com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon)) {
                return Integer.MAX_VALUE;
            }
            if (com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.hasUnlimitedAttributeUpgrades(stack)) {
                return Integer.MAX_VALUE;
            }
        }
        return com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.slotsFor(stack, upgrade);
    }

    /**
     * Each non-empty ingredient reserves one item from the first slot that still has spare count.
     * Example: two ingredients that both match a single stack of 1 leave the second missing,
     * because 1 - 1 = 0 spare.
     */
    public List<Ingredient> countMissing(ArsenalTableRecipe recipe) {
        if (hasInfiniteIngredients(player)) return List.of();
        List<ItemStack> items = player.m_150109_().f_35974_;
        int[] reserved = new int[items.size()];
        List<Ingredient> missing = new ArrayList<>();
        for (Ingredient ing : recipe.getInventoryIngredients(getUpgradeStack())) {
            // Empty ingredients need no item and are skipped.
            if (ing.m_43947_()) continue;
            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (!stack.m_41619_() && stack.m_41613_() - reserved[i] > 0 && ing.test(stack)) {
                    reserved[i]++;
                    found = true;
                    break;
                }
            }
            if (!found) missing.add(ing);
        }
        return missing;
    }

    /**
     * True when any costed ingredient matches any held stack, or when the recipe has no costed
     * ingredient at all.
     */
    public boolean hasAnyInventoryIngredient(ArsenalTableRecipe recipe) {
        if (hasInfiniteIngredients(player)) return true;
        List<Ingredient> required = recipe.getInventoryIngredients(getUpgradeStack());
        boolean hasCost = false;
        for (Ingredient ing : required) {
            if (ing.m_43947_()) continue;
            hasCost = true;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (!stack.m_41619_() && ing.test(stack)) return true;
            }
        }
        return !hasCost;
    }

    public List<ArsenalTableRecipe> getAvailableMaterialsForTab(ArsenalCategory category) {
        List<ArsenalTableRecipe> out = new ArrayList<>();
        for (ArsenalTableRecipe r : getRecipesForTabIncludingLocked(category)) {
            // A recipe is kept when its blueprint need is met and at least one of its ingredients
            // is held, even if it cannot be fully crafted.
            if ((!r.requiresBlueprint() || hasBlueprint(r)) && hasAnyInventoryIngredient(r)) out.add(r);
        }
        return out;
    }

    /**
     * Runs in two passes: every ingredient is reserved first and the method returns false with
     * nothing removed if any is missing, so only a full match removes items.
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
                if (!stack.m_41619_() && stack.m_41613_() - reserved[i] > 0 && ing.test(stack)) {
                    reserved[i]++;
                    matchedSlots.add(i);
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }

        // A slot index appears once per item reserved from it, so a slot used for two ingredients
        // loses two items.
        for (int slotIndex : matchedSlots) {
            consumeSingleIngredientFromSlot(p, slotIndex);
        }
        return true;
    }

    private boolean hasInfiniteIngredients(Player p) {
        // A null player never counts; otherwise either of the two player checks is enough.
        return p != null && (p.m_7500_() || p.m_150110_().f_35937_);
    }

    private void consumeSingleIngredientFromSlot(Player p, int slotIndex) {
        List<ItemStack> items = p.m_150109_().f_35974_;
        ItemStack stack = items.get(slotIndex);
        if (stack.m_41619_()) return;

        // A one-item copy is used to ask for the crafting remainder without touching the real
        // stack.
        ItemStack singleUse = stack.m_41777_();
        singleUse.m_41764_(1);

        if (singleUse.hasCraftingRemainingItem()) {
            ItemStack remainder = singleUse.getCraftingRemainingItem();
            // With more than one item the stack shrinks and the remainder is given or dropped;
            // with exactly one the remainder replaces the item in the same slot.
            if (stack.m_41613_() > 1) {
                stack.m_41774_(1);
                giveOrDropCraftingRemainder(p, remainder);
            } else {
                items.set(slotIndex, remainder);
            }
        } else {
            stack.m_41774_(1);
        }
    }

    private void giveOrDropCraftingRemainder(Player p, ItemStack remainder) {
        if (remainder.m_41619_()) return;
        // A remainder that does not fit in the inventory is dropped by the player instead.
        if (!p.m_150109_().m_36054_(remainder)) p.m_36176_(remainder, false);
    }

    @Override
    public boolean m_6366_(Player p, int id) {
        // Ids below the base are not crafts and return false.
        if (id >= CRAFT_BUTTON_ID_BASE) {
            int recipeIndex = id - CRAFT_BUTTON_ID_BASE;
            List<ArsenalTableRecipe> all = getAllRecipes();
            // Out-of-range indices, including those from a shorter list, are ignored and return
            // false.
            if (recipeIndex >= 0 && recipeIndex < all.size()) return tryCraft(all.get(recipeIndex), p);
        }
        return false;
    }

    /**
     * Gives -1 for a recipe that is not in the cached list.
     */
    public int globalIndexOf(ArsenalTableRecipe recipe) { return getAllRecipes().indexOf(recipe); }

    /**
     * Returns the first matching remove recipe in id order, or null when the weapon is empty, has
     * no attachment or has no such recipe.
     */
    public ArsenalTableRecipe findRemoveModifierRecipeForCurrentWeapon() {
        ItemStack stack = getUpgradeStack();
        if (stack.m_41619_()) return null;
        if (!com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.hasAnyAttachment(stack)) return null;
        for (ArsenalTableRecipe recipe : getAllRecipes()) {
            if ((recipe.getCategory() == ArsenalCategory.UPGRADE || recipe.getCategory() == ArsenalCategory.MODIFIERS)
                    && recipe.removesWeaponModifier() && recipe.matchesBase(stack)) return recipe;
        }
        return null;
    }

    public boolean tryCraft(ArsenalTableRecipe recipe, Player p) {
        if (level.m_5776_()) return false;
        // Validity and craftability are checked again at click time, since the inventory or weapon
        // may have changed since the list was built.
        if (!recipe.isValid()) return false;
        if (!canCraft(recipe)) return false;

        // Re-applying an already installed attachment removes it instead.
        if ((recipe.getCategory() == ArsenalCategory.UPGRADE || recipe.getCategory() == ArsenalCategory.MODIFIERS)
                && recipe.appliesWeaponModifier() && isInstalledAttachmentRecipe(recipe) && blockEntity != null) {
            // A copy is edited and written back only on success, so a failed removal leaves the
            // slot unchanged.
            ItemStack upgraded = blockEntity.getUpgradeSlot().getStackInSlot(0).m_41777_();
            if (!removeInstalledAttachmentForRecipe(recipe, upgraded)) return false;
            blockEntity.getUpgradeSlot().setStackInSlot(0, upgraded);
            access.m_39292_((lvl, pos) -> lvl.m_5594_(null, pos,
                    ModSounds.ARSENAL_TABLE_CRAFT.get(), SoundSource.BLOCKS, 0.8f, 1f));
            p.m_150109_().m_6596_();
            return true;
        }

        // Ingredients are taken before any weapon change, and only when all are present.
        if (!consumeInventoryIngredients(recipe, p)) return false;

        // Weapon recipes change the item in the table slot; other categories hand their result to
        // the player.
        if ((recipe.getCategory() == ArsenalCategory.UPGRADE || recipe.getCategory() == ArsenalCategory.MODIFIERS) && blockEntity != null) {
            if (recipe.appliesWeaponUpgrade() || recipe.appliesWeaponModifier() || recipe.removesWeaponModifier()) {
                ItemStack upgraded = blockEntity.getUpgradeSlot().getStackInSlot(0).m_41777_();
                if (recipe.removesWeaponModifier()) {
                    // A remove recipe clears every attachment, not one slot.
                    if (!com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.clearAll(upgraded)) return false;
                }
                if (recipe.appliesWeaponModifier()) {
                    com.talnetro.sa_combat.combat.modifier.WeaponModifier modifier = recipe.getModifierToApply().orElse(null);
                    if (modifier == null) return false;
                    if (!com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData.installModifier(upgraded, modifier)) return false;
                }
                if (recipe.appliesWeaponUpgrade()) {
                    WeaponUpgrade upgrade = recipe.getUpgradeToApply().orElse(null);
                    if (upgrade == null) return false;
                    // The slot cap is computed from the copy being upgraded.
                    boolean applied = com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData.addOrLevelUpgrade(upgraded, upgrade, maxSlotsFor(upgraded, upgrade));
                    if (!applied) return false;
                }
                blockEntity.getUpgradeSlot().setStackInSlot(0, upgraded);
            } else {
                // An upgrade-category recipe with no weapon effect replaces the slotted item with
                // its result.
                blockEntity.getUpgradeSlot().setStackInSlot(0, recipe.getResultDisplay());
            }
        } else {
            ItemStack result = recipe.getResultDisplay();
            // The result goes into the inventory, or is dropped when it does not fit.
            if (!p.m_150109_().m_36054_(result)) p.m_36176_(result, false);
        }

        // The craft sound plays at the table through the access, after the slot or inventory has
        // been changed.
        access.m_39292_((lvl, pos) -> lvl.m_5594_(null, pos,
                ModSounds.ARSENAL_TABLE_CRAFT.get(), SoundSource.BLOCKS, 0.8f, 1f));
        p.m_150109_().m_6596_();
        return true;
    }

    @Override
    public ItemStack m_7648_(Player p, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            // With a block entity the weapon slot is 0 and player slots are 1 to 36; without one
            // the player slots are 0 to 35.
            int upgradeEnd = blockEntity != null ? 1 : 0;
            int invStart = upgradeEnd;
            int invEnd = invStart + 36;

            if (index < invStart) {
                // Items leaving the weapon slot go into the player slots, filled from the end of
                // the range.
                if (!this.m_38903_(stack, invStart, invEnd, true)) return ItemStack.f_41583_;
            } else {
                boolean moved = false;
                // An upgradeable weapon from the player slots goes into the weapon slot only when
                // that slot is empty.
                if (blockEntity != null && com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile.isUpgradeableWeapon(stack)) {
                    if (!this.f_38839_.get(UPGRADE_SLOT_INDEX).m_6657_())
                        moved = this.m_38903_(stack, UPGRADE_SLOT_INDEX, UPGRADE_SLOT_INDEX + 1, false);
                }
                if (!moved) {
                    // Ranges end exclusive; with a block entity the main rows are 1 to 27 and the
                    // hotbar 28 to 36, and a stack moves from one group to the other.
                    int mainStart = invStart, mainEnd = invStart + 27;
                    int hotStart = invStart + 27, hotEnd = invStart + 36;
                    if (index < hotStart) {
                        if (!this.m_38903_(stack, hotStart, hotEnd, false)) return ItemStack.f_41583_;
                    } else {
                        if (!this.m_38903_(stack, mainStart, mainEnd, false)) return ItemStack.f_41583_;
                    }
                }
            }

            // An emptied source slot is set to the empty stack; otherwise it is only marked
            // changed.
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player p) {
        // The menu stays valid only through the base-class check against the table block at the
        // access position.
        return AbstractContainerMenu.m_38889_(access, p, ModBlocks.ARSENAL_TABLE.get());
    }

    public ArsenalTableBlockEntity getBlockEntity() { return blockEntity; }
}
