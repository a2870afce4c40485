/*
 * Client screen for the arsenal table. The screen has four category tabs, each showing a recipe
 * list taken from f_97732_; the list is sorted by priority, can be filtered, scrolls four rows at
 * a time and tracks a selection. A preview panel shows the weapon slot item or the selected
 * recipe's result, and a hover-only status icon opens a stat panel. Holding the craft button for
 * 800 ms sends a craft packet to the server. Each frame, m_88315_ builds the sorted list once and
 * caches it, so drawing, tooltips and hover sounds all read one list; input handlers rebuild it on
 * demand. The craft-hold fields and their looping sound are shared between drawing, mouse release
 * and close.
 */
package com.talnetro.sa_combat.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.sound.ArsenalTableCraftHoldLoopSound;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.modifier.ModifierOnHitEffect;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;
import com.talnetro.sa_combat.combat.weapon.WeaponDefinition;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CraftArsenalRecipeC2SPacket;
import com.talnetro.sa_combat.recipe.ArsenalCategory;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.recipe.WeaponLevel;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sa_combat.screen.ArsenalTableMenu;
import com.talnetro.sa_combat.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Every layout constant below is an offset from the panel origin f_97735_/f_97736_, which is added
 * at each draw and hit test. Rectangle checks go through over(), so changing a constant moves both
 * the art and its clickable area.
 */
public class ArsenalTableScreenImpl extends AbstractContainerScreen<ArsenalTableMenu> {

    // Layout ----------------------------------------------------------------
    private static final int TAB_Y = 11, TAB_HAMMER_X = 135, TAB_CRAFTING_X = 183,
            TAB_MODIFIER_X = 159, TAB_MISC_X = 207, TAB_W = 21, TAB_H = 22;
    private static final int NAME_TAB_X = 17, NAME_TAB_Y = 20;
    /**
     * Pivot of the header preview. The crafting-tab item name is drawn CRAFT_NAME_OFFSET_Y below
     * it, at y 118, and centred on this x.
     */
    private static final int PREVIEW_CX = 65;
    private static final int PREVIEW_CY = 78;
    /**
     * Scale for the flat item fallback on the upgrade and modifier tabs. It has no effect on the
     * three 3D preview paths, which take their own scales.
     */
    private static final float PREVIEW_SCALE = 3.0F;
    /**
     * These two values apply on the crafting and misc tabs. The Y offset is added to every preview
     * path, but the 3.25 scale only reaches the flat fallback.
     */
    private static final float PREVIEW_SCALE_CRAFT = 3.25F;
    private static final int PREVIEW_Y_OFFSET_CRAFT = -2;
    /**
     * These values feed renderTaczPreview. The scale goes straight into the pose matrix, with Y
     * negated, so it is in model units rather than GUI pixels.
     */
    private static final float TACZ_PREVIEW_SCALE = 56.0F;
    private static final float TACZ_PREVIEW_ROT_SPEED = 0.65F;
    private static final float TACZ_PREVIEW_X_ROT = 12.0F;
    private static final float TACZ_PREVIEW_Z_ROT = 0.0F;
    private static final float TACZ_PREVIEW_Y_OFFSET = -10.0F;
    /**
     * Preview settings for any non-empty stack that isSaCombatWeapon rejects. The stack is
     * rendered in the FIXED display context.
     */
    private static final float GENERIC_FIXED_PREVIEW_SCALE = 46.0F;
    private static final float GENERIC_FIXED_PREVIEW_ROT_SPEED = 0.45F;
    private static final float GENERIC_FIXED_PREVIEW_X_ROT = 12.0F;
    private static final float GENERIC_FIXED_PREVIEW_Z_ROT = 0.0F;
    private static final float GENERIC_FIXED_PREVIEW_Y_OFFSET = 1.0F;
    /**
     * The numbers match the generic set, but renderSaWeaponGuiPreview uses the GUI display
     * context, so the item's own GUI transform applies on top of them.
     */
    private static final float SA_GUI_PREVIEW_SCALE = 46.0F;
    private static final float SA_GUI_PREVIEW_ROT_SPEED = 0.45F;
    private static final float SA_GUI_PREVIEW_X_ROT = 12.0F;
    private static final float SA_GUI_PREVIEW_Z_ROT = 0.0F;
    private static final float SA_GUI_PREVIEW_Y_OFFSET = 1.0F;
    /**
     * When a level is loaded, the preview bobs and tilts with world time. Without a level, both
     * stay at 0.
     */
    private static final boolean PREVIEW_ANIMATES = true;
    /**
     * bob = sin(time × 0.04) × 2, so the item drifts up to 2 px either way over about 157 ticks
     * (2π / 0.04).
     */
    private static final float PREVIEW_FLOAT_SPEED = 0.040F;
    private static final float PREVIEW_FLOAT_AMOUNT = 2.0F;
    /**
     * tilt = sin(time × 0.02) × 3 degrees, a period of about 314 ticks. Only the flat fallback
     * path applies the tilt.
     */
    private static final float PREVIEW_TILT_SPEED = 0.020F;
    private static final float PREVIEW_TILT_AMOUNT = 3.0F;
    /**
     * The status icon is a 10×10 box at (21, 47). It is drawn and reacts to hover only on the
     * upgrade and modifier tabs.
     */
    private static final int STATUS_X = 21;
    private static final int STATUS_Y = 47;
    private static final int STATUS_SIZE = 10;
    /**
     * On weapon-slot tabs the item name starts at (46, 119) and is clipped to 80 px with clip().
     */
    private static final int NAME_TEXT_X = 46, NAME_TEXT_Y = 119, NAME_MAX_W = 80;
    private static final int TEXT_SCROLL_DELAY = 18, TEXT_SCROLL_STEP_MS = 55;
    /**
     * The level bar texture is 50×4 and is picked from level_0 to level_5 by level().
     */
    private static final int LEVEL_X = 46, LEVEL_Y = 129, LEVEL_W = 50, LEVEL_H = 4;
    /**
     * On the crafting and misc tabs the name sits 40 px under the preview centre, and the level
     * bar sits 12 px under that.
     */
    private static final int CRAFT_NAME_OFFSET_Y = 40;
    private static final int CRAFT_LEVEL_OFFSET_Y = 12;
    /**
     * Row i has its top at LIST_Y + i × (LIST_ROW_H + LIST_GAP), so the four rows start at y 42,
     * 61, 80 and 99.
     */
    private static final int LIST_X = 129, LIST_Y = 42;
    private static final int LIST_ROW_W = 101, LIST_ROW_H = 18, LIST_GAP = 1;
    /**
     * Only this many rows are drawn or hit-tested. maxScroll() is the list size minus 4, floored
     * at 0.
     */
    private static final int LIST_VISIBLE = 4;
    /**
     * The track is SCROLL_H = 75 tall, so the 19 px thumb can travel 56 px.
     */
    private static final int SCROLL_X = 232, SCROLL_Y = 42, SCROLL_W = 4, SCROLL_THUMB_H = 19;
    /**
     * The craft button is 58×18. The hold outline walks its 152 px perimeter.
     */
    private static final int CRAFT_X = 161, CRAFT_Y = 119, CRAFT_W = 58, CRAFT_H = 18;
    /**
     * How long the craft button must be held before the craft packet is sent, measured in
     * wall-clock milliseconds.
     */
    private static final long CRAFT_HOLD_TIME_MS = 800L;
    /**
     * The 12×12 checkbox that switches between all recipes and craftable ones only.
     */
    private static final int TOGGLE_X = 138, TOGGLE_Y = 122, TOGGLE_SIZE = 12;
    private static final int LIST_PITCH = 19;
    /**
     * The drag mapping in scrollToMouse and the thumb travel in drawScrollbar both use this
     * height.
     */
    private static final int SCROLL_H = 75;
    /**
     * Where the 22×22 weapon slot frame is drawn on the upgrade and modifier tabs.
     */
    private static final int SLOT_X = 20, SLOT_Y = 115;

    // Assets ----------------------------------------------------------------
    private static final String G = "textures/gui/arsenal_table/";
    /**
     * Every texture below resolves in the sa_combat namespace through rl().
     */
    private static final ResourceLocation BG = rl(G + "bg.png");
    private static final ResourceLocation SLOT_WEAPON = rl(G + "slot_weapon.png");
    private static final ResourceLocation TOOLTIP = rl(G + "tooltip.png");
    private static final ResourceLocation SLIDE_TRACK = rl(G + "slide.png");
    private static final ResourceLocation SLIDE_THUMB = rl(G + "slide2.png");

    /**
     * Row backgrounds come in pairs. The hover variant is also used for the selected row, so
     * selection and hover look the same.
     */
    private static final ResourceLocation LIST_CRAFTABLE = rl(G + "button/craftable.png");
    private static final ResourceLocation LIST_CRAFTABLE_HOVER = rl(G + "button/craftable_hover.png");
    private static final ResourceLocation LIST_UNCRAFTABLE = rl(G + "button/uncraftable.png");
    private static final ResourceLocation LIST_UNCRAFTABLE_HOVER = rl(G + "button/uncraftable_hover.png");
    private static final ResourceLocation LIST_PARTIAL = rl(G + "button/partial.png");
    private static final ResourceLocation LIST_PARTIAL_HOVER = rl(G + "button/partial_hover.png");
    /**
     * The blueprint textures mark more than locked recipes. drawRecipeList also uses them for
     * installed modifiers and for maxed attribute upgrades.
     */
    private static final ResourceLocation LIST_LOCKED = rl(G + "button/blueprint_off.png");
    private static final ResourceLocation LIST_LOCKED_ON = rl(G + "button/blueprint_on.png");

    /**
     * drawCraftButton picks among these: inactive when the selection cannot be crafted, remove
     * when its modifier is already installed, otherwise craft.
     */
    private static final ResourceLocation CRAFT_BTN = rl(G + "craft_button/craft_button.png");
    private static final ResourceLocation CRAFT_BTN_HOVER = rl(G + "craft_button/craft_button_hover.png");
    private static final ResourceLocation CRAFT_BTN_INATIVE = rl(G + "craft_button/craft_button_inative.png");
    private static final ResourceLocation REMOVE_BTN = rl(G + "craft_button/remove_button.png");
    private static final ResourceLocation REMOVE_BTN_HOVER = rl(G + "craft_button/remove_button_hover.png");
    /**
     * This frame texture has the same 58×18 size as the button. drawCraftHoldOutline copies
     * matching sub-rectangles of it, so the partial outline lines up with the full frame.
     */
    private static final ResourceLocation CRAFT_HOLD_FRAME = rl(G + "craft_button/button_bg.png");
    /**
     * Width in pixels of each outline strip, both along the edges and in the UVs taken from the
     * frame texture.
     */
    private static final int CRAFT_HOLD_FRAME_THICKNESS = 3;
    private static final ResourceLocation SHOW_CRAFT = rl(G + "craft_button/show_craft.png");
    private static final ResourceLocation SHOW_CRAFT_CHECK = rl(G + "craft_button/show_craft_check.png");

    private static final ResourceLocation TAB_HAMMER = rl(G + "icon/hammer_icon.png");
    private static final ResourceLocation TAB_HAMMER_HOVER = rl(G + "icon/hammer_hover.png");
    private static final ResourceLocation TAB_CRAFTING = rl(G + "icon/crafting_icon.png");
    private static final ResourceLocation TAB_CRAFTING_HOVER = rl(G + "icon/crafting_hover.png");
    private static final ResourceLocation TAB_MODIFIER = rl(G + "icon/modifier_icon.png");
    private static final ResourceLocation TAB_MODIFIER_HOVER = rl(G + "icon/modifier_hover.png");
    private static final ResourceLocation TAB_MISC = rl(G + "icon/misc_icon.png");
    private static final ResourceLocation TAB_MISC_HOVER = rl(G + "icon/misc_hover.png");
    private static final ResourceLocation STATUS_ICON = rl(G + "icon/status_icon.png");
    private static final ResourceLocation STATUS_ICON_HOVER = rl(G + "icon/status_hover.png");
    /**
     * The bar textures are sampled as 144×6 images in drawTexturedStatusBar. The fill texture is
     * cut to the filled width.
     */
    private static final ResourceLocation STATUS_BAR_BG = rl(G + "status_bar/bar_background.png");
    private static final ResourceLocation STATUS_BAR_DAMAGE = rl(G + "status_bar/bar_damage.png");
    private static final ResourceLocation STATUS_BAR_SPEED = rl(G + "status_bar/bar_speed.png");
    private static final ResourceLocation STATUS_BAR_CRITICAL = rl(G + "status_bar/bar_critical.png");
    private static final ResourceLocation STATUS_BAR_DURABILITY = rl(G + "status_bar/bar_durability.png");
    /**
     * An empty socket frame is drawn under every attachment row. An installed attachment's icon is
     * drawn over it.
     */
    private static final ResourceLocation WEAPON_EMPTY_SOCKET = rl("textures/gui/tooltips/weapon_empty_socket.png");

    private static final ResourceLocation NAME_UPGRADE = rl(G + "name_tabs/upgrade.png");
    private static final ResourceLocation NAME_CRAFTING = rl(G + "name_tabs/crafting.png");
    private static final ResourceLocation NAME_MODIFIERS = rl(G + "name_tabs/modifiers.png");
    private static final ResourceLocation NAME_MISC = rl(G + "name_tabs/misc.png");

    // List-row recipe icon: 16x16 image drawn 2px right + 1px down of the row's top-left.
    private static final int RECIPE_ICON_SIZE = 16, RECIPE_ICON_X = 2, RECIPE_ICON_Y = 1;
    /**
     * Used when a recipe has neither a modifier icon nor an upgrade icon, and for removal recipes.
     */
    private static final ResourceLocation ICON_FALLBACK = rl(G + "recipe_icons/fallback.png");
    /**
     * A horizontal sheet of level badges, one 16×16 cell per level.
     */
    private static final ResourceLocation UPGRADE_LEVEL_ICONS = rl(G + "recipe_icons/upgrade_levels.png");
    private static final int UPGRADE_LEVEL_ICON_W = 16, UPGRADE_LEVEL_ICON_H = 16;
    /**
     * 80 px / 16 px = five cells, so levels 1 to 5 map to u offsets 0, 16, 32, 48 and 64.
     */
    private static final int UPGRADE_LEVEL_SHEET_W = 80;
    /**
     * Gap between the badge and the right edge of the row.
     */
    private static final int UPGRADE_LEVEL_ICON_RIGHT_PAD = 4;

    // Level bar texture for a weapon level, clamped to 0-5.
    private static ResourceLocation level(int n) {
        // The level is clamped before the path is built. For example, 7 gives level_5 and -2 gives
        // level_0, so any int maps to an existing texture name.
        return rl(G + "level/level_" + Math.max(0, Math.min(5, n)) + ".png");
    }

    /**
     * The namespace is fixed, so every path passed here is relative to the sa_combat assets.
     */
    private static ResourceLocation rl(String path) {
        return new ResourceLocation("sa_combat", path);
    }

    // State -----------------------------------------------------------------
    private ArsenalCategory category = ArsenalCategory.UPGRADE;
    /**
     * An index into the sorted visible list, not into the menu's raw list. m_88315_ moves it so it
     * keeps pointing at the same recipe when sorting changes.
     */
    private int selectedIndex = 0;
    /**
     * Index of the recipe in the top visible row, kept between 0 and maxScroll().
     */
    private int scrollOffset = 0;
    /**
     * Chooses which menu list buildVisibleList copies. Toggling it resets the selection and scroll
     * to the top.
     */
    private boolean onlyCraftable = false;
    /**
     * Set only when a press lands on a scrollable track. Drag events then move the list until the
     * next release.
     */
    private boolean draggingScroll = false;
    /**
     * Last hover region and row. They are compared each frame so the hover sound plays only when
     * the target changes.
     */
    private HoverTarget hoveredTarget = HoverTarget.NONE;
    private int hoveredRow = -1;
    /**
     * True from a press on a craftable button until release, cancellation or completion.
     */
    private boolean craftHoldActive = false;
    /**
     * Wall-clock start of the hold in milliseconds. craftHoldProgress measures from it.
     */
    private long craftHoldStartedAt = 0L;
    /**
     * At most one loop sound is kept. stopCraftHoldLoopSound clears the reference after asking the
     * sound manager to stop it.
     */
    private ArsenalTableCraftHoldLoopSound craftHoldLoopSound = null;
    /**
     * The recipe the hold started on. drawCraftButton compares it by identity with the current
     * action and cancels the hold when they differ.
     */
    private ArsenalTableRecipe craftHoldRecipe = null;
    /**
     * True only inside the try block of m_88315_. While set, visibleList() returns the cached list
     * instead of sorting again.
     */
    private boolean renderingFrame;
    /**
     * The list built at the start of the last frame. The next frame also reads it to find the
     * recipe that was selected before.
     */
    private List<ArsenalTableRecipe> frameVisibleList = List.of();

    /**
     * The two size fields set to 256 match the 256×256 background drawn in m_7286_.
     */
    public ArsenalTableScreenImpl(ArsenalTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 256;
        this.f_97727_ = 256;
    }

    /**
     * After the superclass setup, the label positions are pushed off-screen. The selection is
     * clamped and the slot flag is synced to the starting category before any input arrives.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Hide the vanilla title and inventory labels.
        this.f_97728_ = -9999;
        this.f_97730_ = -9999;
        clampSelection();
        updateUpgradeSlotActive();
    }

    /** The weapon slot is only active on the upgrade and modifier tabs. */
    private void updateUpgradeSlotActive() {
        // Writes a flag on f_97732_ that the menu reads. Every category change has to call this,
        // as clickTab does, or the slot's active state drifts from the tab.
        f_97732_.upgradeSlotActive = category == ArsenalCategory.UPGRADE
                || category == ArsenalCategory.MODIFIERS;
    }

    // Data helpers ----------------------------------------------------------

    /** Recipes shown in the list for the current tab (filtered if toggle on). */
    private List<ArsenalTableRecipe> visibleList() {
        // Outside a frame, such as in mouse handlers or init, each call copies and sorts again.
        // Handlers that call it several times can see different lists if f_97732_ changes in
        // between.
        return renderingFrame ? frameVisibleList : buildVisibleList();
    }

    /**
     * The menu's list is copied before sorting, so f_97732_'s own list is never reordered.
     * List.sort is stable and the comparator looks only at priority, so equal priorities keep the
     * menu's order.
     */
    private List<ArsenalTableRecipe> buildVisibleList() {
        List<ArsenalTableRecipe> base = new ArrayList<>(onlyCraftable ? f_97732_.getCraftableForTab(category) : f_97732_.getRecipesForTabIncludingLocked(category));
        if (base.isEmpty()) {
            return base;
        }
        base.sort((a, b) -> {
            int pa = recipeUiPriority(a);
            int pb = recipeUiPriority(b);
            if (pa != pb) {
                return Integer.compare(pa, pb);
            }
            return 0; // keep insertion order for same-priority
        });
        return base;
    }

    /**
     * Lower numbers sort first. A blueprint recipe the player lacks gets 5. One whose blueprint is
     * owned gets 0, even if it cannot be crafted. Otherwise a craftable recipe gets 1, partial
     * materials 2, and none 3. Priority 4 is never produced.
     */
    private int recipeUiPriority(ArsenalTableRecipe recipe) {
        // The maxed test applies only on the upgrade tab, so other tabs never get the +10 shift.
        boolean maxed = category == ArsenalCategory.UPGRADE && isMaxedUpgrade(recipe);
        boolean needsBlueprint = recipe.requiresBlueprint();
        boolean hasBlueprint = f_97732_.hasBlueprint(recipe);
        // Order: unlocked blueprint recipes, craftable, has some material,
        // no materials, then blueprint locked.
        int priority;
        if (needsBlueprint && !hasBlueprint) {
            priority = 5;
        } else if (needsBlueprint) {
            priority = 0;
        } else if (f_97732_.canCraft(recipe)) {
            priority = 1; // craftable
        } else if (f_97732_.hasAnyInventoryIngredient(recipe)) {
            priority = 2; // has mat but not craftable
        } else {
            priority = 3;
        }
        // maxed upgrades go even lower (after all locked blueprints)
        return maxed ? priority + 10 : priority;
    }

    /**
     * For example, 10 recipes give 6 and 3 recipes give 0. When the result is 0, the scrollbar
     * thumb, wheel and drag are all disabled.
     */
    private int maxScroll() {
        return Math.max(0, visibleList().size() - LIST_VISIBLE);
    }

    /**
     * The steps run in order. The index is clamped into the list, the offset is capped at
     * maxScroll, and then the window is shifted to contain the selection. Example: size 10,
     * selection 9, offset 0 gives offset 9 − 4 + 1 = 6, showing rows 6 to 9.
     */
    private void clampSelection() {
        int size = visibleList().size();
        // For an empty list both values reset to 0, so selectedRecipe() returns null.
        if (size == 0) {
            selectedIndex = 0;
            scrollOffset = 0;
            return;
        }
        if (selectedIndex >= size) {
            selectedIndex = size - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        int ms = maxScroll();
        if (scrollOffset > ms) {
            scrollOffset = ms;
        }
        if (selectedIndex < scrollOffset) {
            scrollOffset = selectedIndex;
        }
        if (selectedIndex >= scrollOffset + LIST_VISIBLE) {
            scrollOffset = selectedIndex - LIST_VISIBLE + 1;
        }
    }

    /**
     * Returns null for an empty list or an out-of-range index. The preview, craft button, tooltips
     * and clicks all check for null before using the result.
     */
    private ArsenalTableRecipe selectedRecipe() {
        List<ArsenalTableRecipe> list = visibleList();
        if (list.isEmpty() || selectedIndex < 0 || selectedIndex >= list.size()) {
            return null;
        }
        return list.get(selectedIndex);
    }

    /** The item shown in the header preview: the weapon slot, or the selected recipe's result. */
    private ItemStack previewStack() {
        // On weapon-slot tabs the preview follows the slot stack whether or not a recipe is
        // selected.
        if (category == ArsenalCategory.UPGRADE || category == ArsenalCategory.MODIFIERS) {
            return f_97732_.getUpgradeStack(); // live weapon slot (empty → "???")
        }
        ArsenalTableRecipe sel = selectedRecipe();
        if (sel == null) {
            return ItemStack.f_41583_;
        }
        // A locked recipe previews as empty, so its result stays hidden and its name shows as
        // "???".
        boolean locked = sel.requiresBlueprint() && !f_97732_.hasBlueprint(sel);
        return locked ? ItemStack.f_41583_ : sel.getResultDisplay();
    }

    // Rendering ------------------------------------------------------------

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The shader colour is reset before the background so no earlier tint carries over. The
        // panel parts are then drawn in a fixed order, each layer over the one before it.
        int x = this.f_97735_, y = this.f_97736_;
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.m_280163_(BG, x, y, 0.0F, 0.0F, 256, 256, 256, 256);

        drawTabs(g, mouseX, mouseY);
        drawNameTab(g);
        drawPreviewPanel(g, partialTick);
        drawStatusIcon(g, mouseX, mouseY);
        drawRecipeList(g, mouseX, mouseY);
        drawScrollbar(g);
        drawToggle(g);
        drawCraftButton(g, mouseX, mouseY);
    }

    /**
     * Returns true when the item's registry namespace equals the literal checked here, or when its
     * tag holds a "GunId" key. Empty stacks return false first.
     */
    private boolean isTaczGun(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId != null && "tacz".equals(itemId.m_135827_())) return true;
        return stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("GunId");
    }

    /**
     * Both conditions must hold: WeaponLevel must treat the stack as a weapon, and the item must
     * be registered under sa_combat.
     */
    private boolean isSaCombatWeapon(ItemStack stack) {
        if (stack.m_41619_() || !WeaponLevel.isWeapon(stack)) {
            return false;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return itemId != null && "sa_combat".equals(itemId.m_135827_());
    }

    /**
     * Any non-empty stack that fails isSaCombatWeapon qualifies. So every non-empty preview
     * reaches one of the 3D paths, and the flat fallback runs only when a render call returns
     * false.
     */
    private boolean shouldUseGenericFixedPreview(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return !isSaCombatWeapon(stack);
    }

    /**
     * The vertical offset is added to the caller's centre, which already includes bob and the
     * craft-tab offset.
     */
    private boolean renderTaczPreview(GuiGraphics g, ItemStack stack, float partialTick, int centerX, float centerY) {
        return renderContextItemPreview(g, stack, partialTick, centerX, centerY + TACZ_PREVIEW_Y_OFFSET, TACZ_PREVIEW_SCALE,
                TACZ_PREVIEW_ROT_SPEED, TACZ_PREVIEW_X_ROT, TACZ_PREVIEW_Z_ROT, ItemDisplayContext.FIXED);
    }

    private boolean renderGenericFixedPreview(GuiGraphics g, ItemStack stack, float partialTick, int centerX, float centerY) {
        return renderContextItemPreview(g, stack, partialTick, centerX, centerY + GENERIC_FIXED_PREVIEW_Y_OFFSET, GENERIC_FIXED_PREVIEW_SCALE,
                GENERIC_FIXED_PREVIEW_ROT_SPEED, GENERIC_FIXED_PREVIEW_X_ROT, GENERIC_FIXED_PREVIEW_Z_ROT, ItemDisplayContext.FIXED);
    }

    private boolean renderSaWeaponGuiPreview(GuiGraphics g, ItemStack stack, float partialTick, int centerX, float centerY) {
        return renderContextItemPreview(g, stack, partialTick, centerX, centerY + SA_GUI_PREVIEW_Y_OFFSET, SA_GUI_PREVIEW_SCALE,
                SA_GUI_PREVIEW_ROT_SPEED, SA_GUI_PREVIEW_X_ROT, SA_GUI_PREVIEW_Z_ROT, ItemDisplayContext.GUI);
    }

    /**
     * Time is world game time plus partialTick, and spin is time × speed in degrees. For example,
     * at time 1000 with speed 0.45 the spin is 450°, which looks the same as 90°. With no level
     * loaded, time is only partialTick, so the model barely turns.
     */
    private boolean renderContextItemPreview(GuiGraphics g, ItemStack stack, float partialTick, int centerX, float centerY,
                                             float scale, float rotationSpeed, float xRot, float zRot, ItemDisplayContext displayContext) {
        // With no client there is nothing to render with. Returning false lets the caller fall
        // back to the flat item draw.
        if (this.f_96541_ == null) {
            return false;
        }
        boolean pushed = false;
        try {
            float time = this.f_96541_.f_91073_ != null
                    ? this.f_96541_.f_91073_.m_46467_() + partialTick
                    : partialTick;
            float rotation = time * rotationSpeed;

            g.m_280168_().m_85836_();
            pushed = true;
            // Z 180 lifts the model above the background layers. The negative Y scale turns the
            // model's up direction toward the top of the screen.
            g.m_280168_().m_252880_(centerX, centerY, 180.0F);
            g.m_280168_().m_85841_(scale, -scale, scale);
            // Rotations apply in this order: a fixed X pitch, the Y spin, then a fixed Z roll.
            // Swapping them changes the axis the model turns around.
            g.m_280168_().m_252781_(Axis.f_252529_.m_252977_(xRot));
            g.m_280168_().m_252781_(Axis.f_252436_.m_252977_(rotation));
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(zRot));

            this.f_96541_.m_91291_().m_269128_(
                    stack,
                    displayContext,
                    15728880,
                    OverlayTexture.f_118083_,
                    g.m_280168_(),
                    g.m_280091_(),
                    this.f_96541_.f_91073_,
                    0
            );

            g.m_280262_();
            g.m_280168_().m_85849_();
            return true;
        } catch (Throwable ignored) {
            if (pushed) {
                try {
                    g.m_280168_().m_85849_();
                } catch (Throwable e) {
                }
            }
            return false;
        }
    }

    /**
     * Tabs sit at x 135, 159, 183 and 207, left to right: upgrade, modifiers, crafting, misc. Each
     * is 21 wide, leaving 3 px gaps. The hover texture is drawn when the tab is active or under
     * the mouse.
     */
    private void drawTabs(GuiGraphics g, int mouseX, int mouseY) {
        drawTab(g, TAB_HAMMER_X, ArsenalCategory.UPGRADE, TAB_HAMMER, TAB_HAMMER_HOVER, mouseX, mouseY);
        drawTab(g, TAB_CRAFTING_X, ArsenalCategory.CRAFTING, TAB_CRAFTING, TAB_CRAFTING_HOVER, mouseX, mouseY);
        drawTab(g, TAB_MODIFIER_X, ArsenalCategory.MODIFIERS, TAB_MODIFIER, TAB_MODIFIER_HOVER, mouseX, mouseY);
        drawTab(g, TAB_MISC_X, ArsenalCategory.MISCELLANEOUS, TAB_MISC, TAB_MISC_HOVER, mouseX, mouseY);
    }

    private void drawTab(GuiGraphics g, int relX, ArsenalCategory cat, ResourceLocation icon, ResourceLocation hover, int mouseX, int mouseY) {
        int x = f_97735_ + relX, y = f_97736_ + TAB_Y;
        boolean active = this.category == cat;
        boolean hovered = over(mouseX, mouseY, x, y, TAB_W, TAB_H);
        ResourceLocation tex = active || hovered ? hover : icon;
        g.m_280163_(tex, x, y, 0.0F, 0.0F, TAB_W, TAB_H, TAB_W, TAB_H);
    }

    /** Small category caption drawn inside the top-left panel's top tab. */
    private void drawNameTab(GuiGraphics g) {
        // Every category uses a 24×13 caption at a fixed y of 17. The default branch covers
        // MISCELLANEOUS and any other value.
        ResourceLocation tex;
        int w;
        switch (category) {
            case UPGRADE -> {
                tex = NAME_UPGRADE;
                w = 24;
            }
            case CRAFTING -> {
                tex = NAME_CRAFTING;
                w = 24;
            }
            case MODIFIERS -> {
                tex = NAME_MODIFIERS;
                w = 24;
            }
            default -> {
                tex = NAME_MISC;
                w = 24;
            }
        }
        g.m_280163_(tex, f_97735_ + NAME_TAB_X, f_97736_ + 17, 0.0F, 0.0F, w, 13, w, 13);
    }

    /** Weapon slot + active item + weapon level bar. */
    private void drawPreviewPanel(GuiGraphics g, float partialTick) {
        // The slot frame, the left-aligned name and the always-drawn level bar appear only on the
        // upgrade and modifier tabs. The other tabs centre the name and show the bar only for
        // weapons.
        boolean upgradeTab = category == ArsenalCategory.UPGRADE;
        boolean modifierTab = category == ArsenalCategory.MODIFIERS;
        boolean weaponSlotTab = upgradeTab || modifierTab;
        boolean miscTab = category == ArsenalCategory.MISCELLANEOUS;
        if (weaponSlotTab) {
            g.m_280163_(SLOT_WEAPON, f_97735_ + SLOT_X, f_97736_ + SLOT_Y, 0.0F, 0.0F, 22, 22, 22, 22);
        }

        ItemStack display = previewStack();
        if (!display.m_41619_()) {
            int cx = f_97735_ + PREVIEW_CX, cy = f_97736_ + PREVIEW_CY;

            float bob = 0.0F;
            float tilt = 0.0F;
            // Without a level there is no game time, so bob and tilt stay 0 and the preview is
            // static.
            if (PREVIEW_ANIMATES && this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
                float time = this.f_96541_.f_91073_.m_46467_() + partialTick;
                bob = (float) Math.sin(time * PREVIEW_FLOAT_SPEED) * PREVIEW_FLOAT_AMOUNT;
                tilt = (float) Math.sin(time * PREVIEW_TILT_SPEED) * PREVIEW_TILT_AMOUNT;
            }
            float previewScale = weaponSlotTab ? PREVIEW_SCALE : PREVIEW_SCALE_CRAFT;
            int previewYOffset = weaponSlotTab ? 0 : PREVIEW_Y_OFFSET_CRAFT;

            // The paths are tried in order with short-circuit &&. Each render is attempted only if
            // the type test passes and no earlier path drew. A path that returns false passes the
            // stack on.
            boolean renderedTacz = isTaczGun(display)
                    && renderTaczPreview(g, display, partialTick, cx, cy + bob + previewYOffset);
            boolean renderedSaWeapon = !renderedTacz
                    && isSaCombatWeapon(display)
                    && renderSaWeaponGuiPreview(g, display, partialTick, cx, cy + bob + previewYOffset);
            boolean renderedGeneric = !renderedTacz
                    && !renderedSaWeapon
                    && shouldUseGenericFixedPreview(display)
                    && renderGenericFixedPreview(g, display, partialTick, cx, cy + bob + previewYOffset);
            // Flat fallback: translate to the pivot, scale, tilt, then shift by −8 px so the 16 px
            // icon is centred on the pivot. At scale 3 it covers 48×48 around (65, 78).
            if (!renderedTacz && !renderedSaWeapon && !renderedGeneric) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(cx, cy + bob + previewYOffset, 100.0F);
                g.m_280168_().m_85841_(previewScale, previewScale, previewScale);
                g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(tilt));
                g.m_280168_().m_252880_(-8.0F, -8.0F, 0.0F);
                g.m_280480_(display, 0, 0);
                g.m_280168_().m_85849_();
            }
        }

        boolean hasItem = !display.m_41619_();
        // An empty preview shows "???". This covers an empty weapon slot, no selection and a
        // locked recipe.
        String name = hasItem ? display.m_41786_().getString() : "???";
        if (weaponSlotTab) {
            g.m_280056_(f_96547_, clip(name, NAME_MAX_W), f_97735_ + NAME_TEXT_X, f_97736_ + NAME_TEXT_Y, 0xE0E0E0, false);
            // The bar shows level 0 when the slot is empty or holds a non-weapon, so it never
            // disappears on these tabs.
            int lvl = hasItem && WeaponLevel.isWeapon(display) ? WeaponLevel.levelOf(display) : 0;
            g.m_280163_(level(lvl), f_97735_ + LEVEL_X, f_97736_ + LEVEL_Y, 0.0F, 0.0F, LEVEL_W, LEVEL_H, LEVEL_W, LEVEL_H);
        } else {
            int nameW = 90;
            int nx = f_97735_ + PREVIEW_CX - nameW / 2;
            int ny = f_97736_ + PREVIEW_CY + CRAFT_NAME_OFFSET_Y;
            String shown = clip(name, nameW);
            // The name is centred by subtracting half its clipped width from the pivot x.
            g.m_280056_(f_96547_, shown, f_97735_ + PREVIEW_CX - f_96547_.m_92895_(shown) / 2, ny, 0xE0E0E0, false);

            // On the crafting tab the bar appears only when the result is a weapon. It is never
            // shown on the misc tab.
            if (!miscTab && hasItem && WeaponLevel.isWeapon(display)) {
                int lvl = WeaponLevel.levelOf(display);
                int lx = f_97735_ + PREVIEW_CX - LEVEL_W / 2;
                g.m_280163_(level(lvl), lx, ny + CRAFT_LEVEL_OFFSET_Y, 0.0F, 0.0F, LEVEL_W, LEVEL_H, LEVEL_W, LEVEL_H);
            }
        }
    }

    private void drawStatusIcon(GuiGraphics g, int mouseX, int mouseY) {
        // && binds tighter than ||, so this returns on any tab other than upgrade and modifier,
        // and also whenever the preview is empty.
        if (category != ArsenalCategory.UPGRADE && category != ArsenalCategory.MODIFIERS || previewStack().m_41619_()) {
            return;
        }
        int x = f_97735_ + STATUS_X, y = f_97736_ + STATUS_Y;
        boolean hovered = over(mouseX, mouseY, x, y, STATUS_SIZE, STATUS_SIZE);
        ResourceLocation tex = hovered ? STATUS_ICON_HOVER : STATUS_ICON;
        g.m_280163_(tex, x, y, 0.0F, 0.0F, STATUS_SIZE, STATUS_SIZE, STATUS_SIZE, STATUS_SIZE);

        // The hover highlight is four 1 px rectangles forming a ring from (x − 1, y − 1) to (x +
        // 11, y + 11) around the 10×10 icon.
        if (hovered) {
            int light = 0x55F2A93B;
            g.m_280509_(x - 1, y - 1, x + STATUS_SIZE + 1, y, light);
            g.m_280509_(x - 1, y + STATUS_SIZE, x + STATUS_SIZE + 1, y + STATUS_SIZE + 1, light);
            g.m_280509_(x - 1, y, x, y + STATUS_SIZE, light);
            g.m_280509_(x + STATUS_SIZE, y, x + STATUS_SIZE + 1, y + STATUS_SIZE, light);
        }
    }

    /** Draws the modifier/upgrade icon of a list row, or a red X for modifier removal. */
    private void drawRecipeIcon(GuiGraphics g, ArsenalTableRecipe recipe, int x, int y) {
        // Removal recipes get a 12×12 dark square inset 2 px with a red "X" instead of a texture.
        if (recipe.removesWeaponModifier()) {
            g.m_280509_(x + 2, y + 2, x + RECIPE_ICON_SIZE - 2, y + RECIPE_ICON_SIZE - 2, 0xFF4A1414);
            g.m_280056_(f_96547_, "X", x + 5, y + 4, 0xFFFF7070, false);
            return;
        }
        ResourceLocation icon = recipeIcon(recipe);
        // The shader colour is reset so a tint left by earlier drawing does not carry into the
        // icon.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.m_280163_(icon, x, y, 0.0F, 0.0F, RECIPE_ICON_SIZE, RECIPE_ICON_SIZE, RECIPE_ICON_SIZE, RECIPE_ICON_SIZE);
    }

    private ResourceLocation recipeIcon(ArsenalTableRecipe recipe) {
        // This branch mirrors drawRecipeIcon, which never reaches here for removal recipes.
        if (recipe.removesWeaponModifier()) {
            return ICON_FALLBACK;
        }
        // A modifier's icon wins over an upgrade's. The fallback is used only when the recipe has
        // neither.
        return recipe.getModifierToApply().map(WeaponModifier::resolvedIconTexture)
                .orElseGet(() -> recipe.getUpgradeToApply().map(WeaponUpgrade::resolvedIconTexture).orElse(ICON_FALLBACK));
    }

    /** Results list rows. */
    private void drawRecipeList(GuiGraphics g, int mouseX, int mouseY) {
        // Draws at most four rows starting at scrollOffset. The visual state is chosen by
        // precedence: blocked (locked, installed or maxed), then craftable, partial materials, and
        // no materials.
        List<ArsenalTableRecipe> list = visibleList();
        int rows = Math.min(LIST_VISIBLE, list.size());
        for (int i = 0; i < rows; i++) {
            int idx = scrollOffset + i;
            if (idx >= list.size()) break;
            ArsenalTableRecipe recipe = list.get(idx);
            int rx = f_97735_ + LIST_X, ry = f_97736_ + LIST_Y + i * (LIST_ROW_H + LIST_GAP);
            boolean hovered = over(mouseX, mouseY, rx, ry, LIST_ROW_W, LIST_ROW_H);
            boolean selected = idx == selectedIndex;
            boolean locked = recipe.requiresBlueprint() && !f_97732_.hasBlueprint(recipe);
            boolean installedModifier = isInstalledModifier(recipe);
            boolean removeModifier = recipe.removesWeaponModifier();
            boolean maxedUpgrade = isMaxedUpgrade(recipe);
            // Installed modifiers and maxed upgrades count as not craftable here even when
            // canCraft passes, so they show the blueprint texture.
            boolean craftable = !locked && !installedModifier && !maxedUpgrade && f_97732_.canCraft(recipe);
            boolean hasAnyMaterial = f_97732_.hasAnyInventoryIngredient(recipe);

            ResourceLocation tex;
            if (locked || installedModifier || maxedUpgrade) {
                tex = hovered || selected ? LIST_LOCKED_ON : LIST_LOCKED;
            } else if (craftable) {
                tex = hovered || selected ? LIST_CRAFTABLE_HOVER : LIST_CRAFTABLE;
            } else if (hasAnyMaterial) {
                tex = hovered || selected ? LIST_PARTIAL_HOVER : LIST_PARTIAL;
            } else {
                tex = hovered || selected ? LIST_UNCRAFTABLE_HOVER : LIST_UNCRAFTABLE;
            }
            g.m_280163_(tex, rx, ry, 0.0F, 0.0F, LIST_ROW_W, LIST_ROW_H, LIST_ROW_W, LIST_ROW_H);

            ItemStack result = recipe.getResultDisplay();
            // Locked rows show no icon. Crafting and misc rows show the result item, and other
            // tabs show the modifier or upgrade icon.
            if (!locked) {
                if (recipe.getCategory() == ArsenalCategory.CRAFTING || recipe.getCategory() == ArsenalCategory.MISCELLANEOUS) {
                    g.m_280480_(result, rx + RECIPE_ICON_X, ry + RECIPE_ICON_Y);
                } else {
                    drawRecipeIcon(g, recipe, rx + RECIPE_ICON_X, ry + RECIPE_ICON_Y);
                }
            }
            // Attribute upgrades already on the weapon show their current level as a badge.
            int currentLevel = recipe.getUpgradeToApply()
                    .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ATTRIBUTE)
                    .map(this::currentUpgradeLevel)
                    .orElse(0);
            // Only attribute upgrades already on the slot weapon get a badge. The name width then
            // shrinks from 58 to 45 px so text stops before the badge at the right edge.
            boolean showLevelBadge = currentLevel > 0;

            // Name precedence: "?????" when locked, then the removal label, the modifier's key,
            // the upgrade title for the slot weapon, and finally the result item's name.
            String name = locked ? "?????"
                    : removeModifier ? Component.m_237115_("gui.sa_combat.arsenal_table.remove_modifier").getString()
                    : recipe.getModifierToApply().map(mod -> Component.m_237115_(mod.translationKey()).getString())
                    .orElseGet(() -> recipe.getUpgradeToApply().map(this::contextualUpgradeTitleString).orElse(result.m_41786_().getString()));
            int textW = showLevelBadge ? 45 : 58;
            // Colour precedence: grey for installed or maxed, red for removal, dim for locked rows
            // or rows with no matching material, light otherwise.
            int color = installedModifier || maxedUpgrade ? 0x9A9A9A
                    : removeModifier ? 0xE06A6A
                    : locked || !hasAnyMaterial ? 0x8C8C8C
                    : 0xE8E8E8;
            // Text starts 21 px into the row (icon offset 2 + 19), clearing the 16 px icon.
            g.m_280056_(f_96547_, clip(name, textW), rx + RECIPE_ICON_X + 19, ry + 5, color, true);

            if (showLevelBadge) {
                drawUpgradeLevelBadge(g, rx, ry, currentLevel);
            }
        }

    }

    private void drawUpgradeLevelBadge(GuiGraphics g, int rowX, int rowY, int level) {
        // The level is clamped to 1–5 to stay on the five-cell sheet. For example, level 3 gives u
        // = 32, and the badge sits at row x + 101 − 16 − 4 = row x + 81.
        int clamped = Math.max(1, Math.min(5, level));
        int u = (clamped - 1) * UPGRADE_LEVEL_ICON_W;
        int x = rowX + LIST_ROW_W - UPGRADE_LEVEL_ICON_W - UPGRADE_LEVEL_ICON_RIGHT_PAD;
        int y = rowY + 1;
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.m_280163_(UPGRADE_LEVEL_ICONS, x, y, u, 0.0F,
                UPGRADE_LEVEL_ICON_W, UPGRADE_LEVEL_ICON_H,
                UPGRADE_LEVEL_SHEET_W, UPGRADE_LEVEL_ICON_H);
    }

    /**
     * Reads the slot stack on f_97732_. Ability upgrades are looked up in the ability list and all
     * others in the attribute list, matched by id. Returns the first match's level, or 0 for a
     * null upgrade, an empty slot or no entry.
     */
    private int currentUpgradeLevel(WeaponUpgrade upgrade) {
        if (upgrade == null) return 0;
        ItemStack stack = f_97732_.getUpgradeStack();
        if (stack.m_41619_()) return 0;
        List<WeaponUpgradeData.Entry> entries = upgrade.category() == WeaponUpgradeCategory.ABILITY
                ? WeaponUpgradeData.getAbilityUpgrades(stack)
                : WeaponUpgradeData.getAttributeUpgrades(stack);
        for (WeaponUpgradeData.Entry entry : entries) {
            if (entry.id().equals(upgrade.id())) {
                return entry.level();
            }
        }
        return 0;
    }

    /**
     * Only attribute upgrades can be maxed. For example, maxLevel 5 with the slot weapon at level
     * 5 gives true. An empty slot reads as level 0.
     */
    private boolean isMaxedUpgrade(ArsenalTableRecipe recipe) {
        return recipe.getUpgradeToApply()
                .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ATTRIBUTE)
                .map(upgrade -> currentUpgradeLevel(upgrade) >= upgrade.maxLevel())
                .orElse(false);
    }

    private void drawScrollbar(GuiGraphics g) {
        int ms = maxScroll();
        int x = f_97735_ + SCROLL_X, y = f_97736_ + SCROLL_Y;
        // The track is always drawn, 4 × 75 on screen, with the texture sized as 4 × 72.
        g.m_280163_(SLIDE_TRACK, x, y, 0.0F, 0.0F, SCROLL_W, SCROLL_H, SCROLL_W, 72);
        // The thumb is hidden when nothing scrolls. This also keeps the division below from using
        // a zero maxScroll.
        if (ms <= 0) {
            return;
        }
        int travel = SCROLL_H - SCROLL_THUMB_H;
        // The thumb's y grows with scrollOffset / maxScroll over 56 px of travel. For example, 10
        // recipes give maxScroll 6, and offset 3 puts the thumb 28 px down.
        int ty = y + Math.round(travel * ((float) scrollOffset / ms));
        g.m_280163_(SLIDE_THUMB, x, ty, 0.0F, 0.0F, SCROLL_W, SCROLL_THUMB_H, SCROLL_W, SCROLL_THUMB_H);
    }

    private void drawToggle(GuiGraphics g) {
        g.m_280163_(onlyCraftable ? SHOW_CRAFT_CHECK : SHOW_CRAFT,
                f_97735_ + TOGGLE_X, f_97736_ + TOGGLE_Y, 0.0F, 0.0F, TOGGLE_SIZE, TOGGLE_SIZE, TOGGLE_SIZE, TOGGLE_SIZE);
    }

    /**
     * Also advances the craft hold each frame. Completion is detected here while drawing, not in a
     * tick or input handler, so a hold only finishes while the screen renders.
     */
    private void drawCraftButton(GuiGraphics g, int mouseX, int mouseY) {
        ArsenalTableRecipe sel = selectedRecipe();
        ArsenalTableRecipe action = craftActionRecipe(sel);
        int x = f_97735_ + CRAFT_X, y = f_97736_ + CRAFT_Y;
        boolean hovered = over(mouseX, mouseY, x, y, CRAFT_W, CRAFT_H);
        boolean canCraft = action != null && f_97732_.canCraft(action);
        boolean removeMode = isRemoveActionForSelection(sel, action);
        if (craftHoldActive) {
            // The hold is cancelled if the cursor leaves the button, the selection no longer
            // matches the held recipe by identity, or the recipe stops being craftable.
            if (!hovered || action != craftHoldRecipe || !canCraft) {
                cancelCraftHold();
            } else if (craftHoldProgress() >= 1.0F) {
                finishCraftHold();
                sel = selectedRecipe();
                action = craftActionRecipe(sel);
                canCraft = action != null && f_97732_.canCraft(action);
                removeMode = isRemoveActionForSelection(sel, action);
            }
        }

        ResourceLocation tex;
        // Texture precedence: inactive when nothing craftable is selected, remove when the
        // selection's modifier is already installed, otherwise craft.
        if (!canCraft) {
            tex = CRAFT_BTN_INATIVE;
        } else if (removeMode) {
            tex = hovered ? REMOVE_BTN_HOVER : REMOVE_BTN;
        } else {
            tex = hovered ? CRAFT_BTN_HOVER : CRAFT_BTN;
        }
        g.m_280163_(tex, x, y, 0.0F, 0.0F, CRAFT_W, CRAFT_H, CRAFT_W, CRAFT_H);
        if (craftHoldActive && canCraft) {
            drawCraftHoldOutline(g, x, y, craftHoldProgress());
        }
    }

    /**
     * The 152 px perimeter (2 × 58 + 2 × 18) fills clockwise from the top-right: right edge down,
     * bottom leftwards, left edge up, top rightwards. At progress 0.25 it fills 38 px: all 18 of
     * the right edge, then 20 px of the bottom, drawn from the right end.
     */
    private void drawCraftHoldOutline(GuiGraphics g, int x, int y, float progress) {
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        int remaining = Math.round((CRAFT_W * 2 + CRAFT_H * 2) * progress);
        int t = CRAFT_HOLD_FRAME_THICKNESS;

        RenderSystem.setShaderColor(1, 1, 1, 1);

        // Right edge goes down, bottom goes left, left edge goes up, top goes right.
        int right = Math.min(remaining, CRAFT_H);
        if (right > 0) {
            blitHoldFramePart(g, x + CRAFT_W - t, y, CRAFT_W - t, 0, t, right);
        }
        remaining -= right;

        // Each later segment clamps the remainder at 0 and at its own edge length. For example, at
        // 0.5 (76 px) the right and bottom use 18 + 58, leaving nothing for the left edge.
        int bottom = Math.min(Math.max(remaining, 0), CRAFT_W);
        if (bottom > 0) {
            blitHoldFramePart(g, x + CRAFT_W - bottom, y + CRAFT_H - t, CRAFT_W - bottom, CRAFT_H - t, bottom, t);
        }
        remaining -= bottom;

        int left = Math.min(Math.max(remaining, 0), CRAFT_H);
        if (left > 0) {
            blitHoldFramePart(g, x, y + CRAFT_H - left, 0, CRAFT_H - left, t, left);
        }
        remaining -= left;

        int top = Math.min(Math.max(remaining, 0), CRAFT_W);
        if (top > 0) {
            blitHoldFramePart(g, x, y, 0, 0, top, t);
        }
    }

    /**
     * Skips zero or negative sizes, so segments that got no progress draw nothing. The UV size is
     * the full 58×18 frame.
     */
    private void blitHoldFramePart(GuiGraphics g, int x, int y, int u, int v, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.m_280163_(CRAFT_HOLD_FRAME, x, y, u, v, w, h, CRAFT_W, CRAFT_H);
    }

    // Vanilla labels are not drawn.
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    /**
     * Before drawing, the list is rebuilt once. The recipe previously at selectedIndex is looked
     * up again, so the selection follows it when sorting moves it, for example from row 2 to row 0
     * after a craft. If it is gone, the index is left as it was.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ArsenalTableRecipe previousSelection = selectedIndex >= 0 && selectedIndex < frameVisibleList.size()
                ? frameVisibleList.get(selectedIndex) : null;
        frameVisibleList = buildVisibleList();
        int keptIndex = frameVisibleList.indexOf(previousSelection);
        if (keptIndex >= 0) {
            selectedIndex = keptIndex;
        }
        // The flag is cleared in finally, so an exception never leaves input handlers reading a
        // stale cached list.
        renderingFrame = true;
        try {
            handleHoverSound(mouseX, mouseY);
            this.m_280273_(g);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            this.m_280072_(g, mouseX, mouseY);
            renderArsenalTooltips(g, mouseX, mouseY);
        } finally {
            renderingFrame = false;
        }
    }

    /**
     * The first match wins and only one tooltip draws per frame. Priority: the toggle, the status
     * icon area on weapon-slot tabs, a visible row, then the craft button for the current
     * selection.
     */
    private void renderArsenalTooltips(GuiGraphics g, int mouseX, int mouseY) {
        if (over(mouseX, mouseY, f_97735_ + TOGGLE_X, f_97736_ + TOGGLE_Y, TOGGLE_SIZE, TOGGLE_SIZE)) {
            g.m_280557_(f_96547_, Component.m_237115_(onlyCraftable
                    ? "gui.sa_combat.arsenal_table.show_all"
                    : "gui.sa_combat.arsenal_table.show_craftable"), mouseX, mouseY);
            return;
        }

        // The status area responds on these tabs even when the icon is hidden for an empty slot.
        // drawWeaponStatusTooltip then shows the empty-status line.
        if ((category == ArsenalCategory.UPGRADE || category == ArsenalCategory.MODIFIERS)
                && over(mouseX, mouseY, f_97735_ + STATUS_X, f_97736_ + STATUS_Y, STATUS_SIZE, STATUS_SIZE)) {
            drawWeaponStatusTooltip(g, previewStack());
            return;
        }

        List<ArsenalTableRecipe> list = visibleList();
        int rows = Math.min(LIST_VISIBLE, list.size());
        for (int i = 0; i < rows; i++) {
            int idx = scrollOffset + i;
            if (idx >= list.size()) break;
            int rx = f_97735_ + LIST_X;
            int ry = f_97736_ + LIST_Y + i * (LIST_ROW_H + LIST_GAP);
            if (over(mouseX, mouseY, rx, ry, LIST_ROW_W, LIST_ROW_H)) {
                drawRecipeTooltip(g, list.get(idx), mouseX, mouseY);
                return;
            }
        }

        ArsenalTableRecipe sel = selectedRecipe();
        if (sel != null && over(mouseX, mouseY, f_97735_ + CRAFT_X, f_97736_ + CRAFT_Y, CRAFT_W, CRAFT_H)) {
            drawRecipeTooltip(g, sel, mouseX, mouseY);
        }
    }

    /**
     * An empty stack, or one that is not an upgradeable weapon, gets a one-line notice placed left
     * of the table. Otherwise the four stat bars and attachment rows are computed and drawn in a
     * panel there.
     */
    private void drawWeaponStatusTooltip(GuiGraphics g, ItemStack stack) {
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            renderTopTooltipLeftOfTable(g, List.of(
                    Component.m_237115_("gui.sa_combat.arsenal_table.weapon_status_empty")
            ));
            return;
        }

        WeaponDefinition def = WeaponSlotProfile.definition(stack);
        boolean tacticalCrossbow = stack.m_41720_() instanceof TacticalCrossbowItem;
        boolean nailGun = stack.m_41720_() instanceof NailGunItem;
        boolean compoundBow = stack.m_41720_() instanceof CompoundBowItem;
        boolean rangedGun = tacticalCrossbow || nailGun || compoundBow;
        double damageBonus = WeaponUpgradeData.getDamageBonus(stack) + WeaponAttachmentData.getDamageBonus(stack);
        // Damage example: a melee definition with attackDamage 5, a tier value of 2 and a bonus of
        // 1.5 gives base 1 + 5 + 2 = 8 and final 9.5, about 63% of the 15-point bar. Without a
        // definition, the bonus is subtracted from WeaponLevel's damage to recover the base,
        // floored at 0.
        double baseDamage = rangedGun && def != null ? def.attackDamage()
                : def != null ? 1.0D + def.attackDamage() + def.tier().m_6631_()
                : Math.max(0.0D, WeaponLevel.attackDamage(stack) - damageBonus);
        double finalDamage = baseDamage + damageBonus;
        double speedBonus = WeaponUpgradeData.getSpeedBonus(stack) + WeaponAttachmentData.getSpeedBonus(stack);
        // Ranged items start at 1.0 and never fall below 1.0. Melee with a definition uses 4 +
        // attackSpeed, so −2.4 gives 1.6. Without a definition the bonus is removed from the
        // summed attribute value.
        double baseSpeed = rangedGun ? 1.0D
                : def != null ? 4.0D + def.attackSpeed()
                : Math.max(0.0D, attackSpeed(stack) - speedBonus);
        double finalSpeed = rangedGun ? Math.max(1.0D, baseSpeed + speedBonus) : baseSpeed + speedBonus;
        double reachBonus = WeaponUpgradeData.getReachBonus(stack) + WeaponAttachmentData.getReachBonus(stack);
        // Reach starts at a base per item type. Ranged reach adds 1.1 × bonus and is then capped,
        // except the compound bow, which ignores the bonus. For a tactical crossbow, a bonus of 1
        // gives 4.25, and a bonus of 2 would give 5.35 but is capped at 4.5. Melee is 2.5 + bonus
        // with no cap.
        double baseReach = tacticalCrossbow ? 3.15D : nailGun ? 1.7D : compoundBow ? 4.4D : 2.5D;
        double reachCap = tacticalCrossbow ? 4.5D : nailGun ? 3.2D : compoundBow ? 4.4D : Double.MAX_VALUE;
        double finalReach = rangedGun ? Math.min(reachCap, baseReach + (compoundBow ? 0.0D : reachBonus * 1.1D)) : baseReach + reachBonus;
        // Critical chance comes only from upgrade data, not attachments, and is floored at 0.
        double criticalChance = Math.max(0.0D, WeaponUpgradeData.getCriticalChanceBonus(stack));
        var installedAttachments = WeaponAttachmentData.installedAttachments(stack);
        var attachmentRows = buildStatusAttachmentRows(stack, installedAttachments);
        int attachmentsHeight = statusAttachmentRowsHeight(attachmentRows);
        boolean showsAttachments = WeaponSlotProfile.supportsModifiers(stack);

        int panelW = 174;
        // The panel is 122 px tall, plus a 14 px attachment header and the exact row heights when
        // modifiers are supported. For example, two empty sockets give 122 + 14 + 28 = 164.
        int panelH = 122 + (showsAttachments ? 14 + attachmentsHeight : 0);
        // Placed 8 px left of the table and clamped at least 4 px from the screen's left and top
        // edges.
        int x = f_97735_ - panelW - 8;
        int y = f_97736_ + STATUS_Y - 4;
        if (x < 4) x = 4;
        if (y < 4) y = 4;

        // The pose is raised to z 600 and depth testing is turned off so the panel covers items.
        // The finally block restores both even if drawing throws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0.0D, 0.0D, 600.0D);
        RenderSystem.disableDepthTest();
        try {
            // A dark fill inset 2 px sits behind the nine-slice border so the translucent frame
            // has a solid backing.
            g.m_280509_(x + 2, y + 2, x + panelW - 2, y + panelH - 2, 0xF0100608);
            drawNineSlice(g, TOOLTIP, x, y, panelW, panelH);

            int tx = x + 6;
            int ty = y + 6;
            int barX = tx;
            int barW = panelW - 12;
            g.m_280614_(f_96547_, Component.m_237115_("gui.sa_combat.arsenal_table.weapon_status").m_130940_(ChatFormatting.GOLD), tx, ty, 0xF2A93B, false);
            ty += 11;
            g.m_280614_(f_96547_, stack.m_41786_(), tx, ty, 0xE8E8E8, false);
            ty += 12;

            if (showsAttachments) {
                // Installed attachment names are joined with ", " and clipped to 64 px. When none
                // are installed, the translated "none" text is used.
                String installedNames = installedAttachments.values().stream()
                        .map(this::attachmentDisplayName)
                        .reduce((a, b) -> a + ", " + b)
                        .orElse(Component.m_237115_("gui.sa_combat.arsenal_table.none").getString());
                Component attachmentText = Component.m_237110_("gui.sa_combat.arsenal_table.attachments",
                        Component.m_237113_(clip(installedNames, 64)).m_130940_(ChatFormatting.LIGHT_PURPLE))
                        .m_130940_(ChatFormatting.GRAY);
                g.m_280614_(f_96547_, attachmentText, tx, ty, 0xCFCFCF, false);
                ty += 12;
                ty = drawStatusAttachmentRows(g, tx, ty, attachmentRows);

                ty += 3;
            }

            // Bars are scaled against fixed maxima: damage 15, critical 0.5, range 4.5. Speed uses
            // 3 for melee and 2 for ranged, where the value is shown with an "x". Each bar block
            // advances 22 px.
            drawStatusBar(g, barX, ty, barW, Component.m_237115_(rangedGun ? "gui.sa_combat.arsenal_table.stat.arrow_damage" : "gui.sa_combat.arsenal_table.stat.damage"), finalDamage, 15.0D, 0xFFE54747, fmt(finalDamage));
            ty += 22;
            if (compoundBow) {
                // The compound bow shows a fixed 0.95 s draw time. Its bar value is 1 / 0.95 ≈
                // 1.05 against a maximum of 2, about 53% full.
                double fullDrawSeconds = 0.95D;
                drawStatusBar(g, barX, ty, barW, Component.m_237115_("gui.sa_combat.arsenal_table.stat.draw_time"), 1.0D / Math.max(0.05D, fullDrawSeconds), 2.0D, 0xFFFFB347, fmt(fullDrawSeconds) + "s");
            } else {
                drawStatusBar(g, barX, ty, barW, Component.m_237115_(rangedGun ? "gui.sa_combat.arsenal_table.stat.reload_speed" : "gui.sa_combat.arsenal_table.stat.speed"), finalSpeed, rangedGun ? 2.0D : 3.0D, 0xFFFFB347, rangedGun ? fmt(finalSpeed) + "x" : fmt(finalSpeed));
            }
            ty += 22;
            drawStatusBar(g, barX, ty, barW, Component.m_237115_(rangedGun ? "gui.sa_combat.arsenal_table.stat.arrow_critical" : "gui.sa_combat.arsenal_table.stat.critical"), criticalChance, 0.50D, 0xFFB388FF, fmtPercent(criticalChance));
            ty += 22;
            drawStatusBar(g, barX, ty, barW, Component.m_237115_(rangedGun ? "gui.sa_combat.arsenal_table.stat.arrow_range" : "gui.sa_combat.arsenal_table.stat.attack_range"), finalReach, 4.5D, 0xFF42A5F5, fmt(finalReach));
        } finally {
            RenderSystem.enableDepthTest();
            g.m_280168_().m_85849_();
        }
    }

    /**
     * A null attachment means the slot exists but is empty.
     */
    private record StatusAttachmentRow(AttachmentSlot slot, WeaponAttachment attachment) {}

    /**
     * Rows are stacked top to bottom. The returned y lies just below the last row.
     */
    private int drawStatusAttachmentRows(GuiGraphics g, int x, int y, List<StatusAttachmentRow> rows) {
        int cursor = y;
        for (StatusAttachmentRow row : rows) {
            cursor = drawStatusAttachmentRow(g, x, cursor, row);
        }
        return cursor;
    }

    /**
     * Returns y plus the same height statusAttachmentRowHeight reports, so the panel height
     * precomputed in drawWeaponStatusTooltip matches what is drawn.
     */
    private int drawStatusAttachmentRow(GuiGraphics g, int x, int y, StatusAttachmentRow row) {
        g.m_280163_(WEAPON_EMPTY_SOCKET, x, y, 0.0F, 0.0F, 12, 12, 12, 12);
        if (row.attachment() == null) {
            g.m_280614_(f_96547_, Component.m_237115_("tooltip.sa_combat.empty_socket"), x + 16, y + 2, 0x8C8C8C, false);
            return y + 14;
        }

        ResourceLocation iconTex = modifierIconTexture(row.attachment());
        g.m_280163_(iconTex, x, y, 0.0F, 0.0F, 12, 12, 12, 12);
        // The name is clipped to 132 px. Description lines wrap at 142 px, with one 9 px line each
        // starting 12 px below the row top.
        g.m_280614_(f_96547_, Component.m_237113_(clipToWidth(attachmentDisplayName(row.attachment()), 132)), x + 16, y + 2, 0xD8D8D8, false);
        List<String> descLines = wrapStatusText(attachmentStatusDescription(row.attachment()), 142);
        int descY = y + 12;
        for (String line : descLines) {
            g.m_280056_(f_96547_, line, x + 16, descY, 0x6E84C2, false);
            descY += 9;
        }
        return y + statusAttachmentRowHeight(row);
    }

    /**
     * Returns no rows unless the stack supports modifiers. Each slot from the profile becomes a
     * row, and slots with nothing installed get a null attachment.
     */
    private List<StatusAttachmentRow> buildStatusAttachmentRows(ItemStack stack,
                                                                Map<AttachmentSlot, WeaponAttachment> installed) {
        List<StatusAttachmentRow> rows = new ArrayList<>();
        if (!WeaponSlotProfile.supportsModifiers(stack)) {
            return rows;
        }
        List<AttachmentSlot> slots = new ArrayList<>(WeaponSlotProfile.attachmentSlots(stack));
        // If the profile lists no slots but attachments are installed, the installed slots are
        // used in the map's iteration order, so those attachments still appear.
        if (slots.isEmpty() && !installed.isEmpty()) {
            slots.addAll(installed.keySet());
        }
        for (AttachmentSlot slot : slots) {
            rows.add(new StatusAttachmentRow(slot, installed.get(slot)));
        }
        return rows;
    }

    private int statusAttachmentRowsHeight(List<StatusAttachmentRow> rows) {
        int height = 0;
        for (StatusAttachmentRow row : rows) {
            height += statusAttachmentRowHeight(row);
        }
        return height;
    }

    /**
     * Empty sockets, and attachments without description text, take 14 px. Otherwise the height is
     * 14 + 9 per wrapped line, so 2 lines give 32. This must stay in step with
     * drawStatusAttachmentRow.
     */
    private int statusAttachmentRowHeight(StatusAttachmentRow row) {
        if (row.attachment() == null) {
            return 14;
        }
        int descLines = wrapStatusText(attachmentStatusDescription(row.attachment()), 142).size();
        return descLines <= 0 ? 14 : 14 + descLines * 9;
    }

    /**
     * The icon keeps the attachment id's namespace and places its path under
     * recipe_icons/modifiers/<path>.png.
     */
    private ResourceLocation modifierIconTexture(WeaponAttachment attachment) {
        return new ResourceLocation(
                attachment.id().m_135827_(),
                "textures/gui/arsenal_table/recipe_icons/modifiers/" + attachment.id().m_135815_() + ".png"
        );
    }

    private String attachmentDisplayName(WeaponAttachment attachment) {
        String key = attachment.translationKey();
        MutableComponent translated = Component.m_237115_(key);
        // A translation that comes back equal to its key counts as missing. In that case the title
        // is built from the id path through TextFormatUtil.
        return translated.getString().equals(key) ? TextFormatUtil.titleFromPath(attachment.id().m_135815_(), "Modifier") : translated.getString();
    }

    private String attachmentStatusDescription(WeaponAttachment attachment) {
        if (attachment == null) {
            return "";
        }
        // Looks for "<translation key>.desc" first and falls back to a text built from the
        // attachment's stats.
        String key = attachment.translationKey() + ".desc";
        MutableComponent translated = Component.m_237115_(key);
        if (!translated.getString().equals(key)) {
            return translated.getString();
        }
        return genericAttachmentDescription(attachment);
    }

    /**
     * Checks run in order and the first match returns. On-hit effects come first, joined with ", "
     * plus a "+N damage" suffix when damage is positive. Next is a translated ability description,
     * if one exists. After that, the first positive stat returns a fixed literal line. Otherwise
     * the result is "".
     */
    private String genericAttachmentDescription(WeaponAttachment attachment) {
        if (attachment.hasOnHitEffects()) {
            String effectText = attachment.onHitEffects().stream()
                    .map(ModifierOnHitEffect::shortDescription)
                    .reduce((a, b) -> a + ", " + b)
                    .orElse("");
            // For example, a damage bonus of 2 appends " +2 damage" after the effect list.
            String statText = attachment.damageBonus() > 0.0D ? " +" + fmtSigned(attachment.damageBonus()) + " damage" : "";
            return effectText + statText;
        }
        if (attachment.grantsAbility()) {
            String key = "ability.sa_combat." + attachment.grantedAbilityType().getId() + ".desc";
            Component desc = Component.m_237115_(key);
            if (!desc.getString().equals(key)) return desc.getString();
        }
        if (attachment.damageBonus() > 0.0D) return "+" + fmtSigned(attachment.damageBonus()) + " damage";
        if (attachment.speedBonus() > 0.0D) return "提高攻击速度";
        if (attachment.reachBonus() > 0.0D) return "延长攻击距离";
        if (attachment.knockbackBonus() > 0.0D) return "命中时造成击退";
        if (attachment.durabilityBonus() > 0) return "提升耐久度";
        return "";
    }

    /**
     * Greedy wrapping on single spaces. A word wider than maxWidth still gets a line of its own
     * and is never broken. Text with no spaces comes back as one line whatever its width. Null or
     * blank text gives an empty list.
     */
    private List<String> wrapStatusText(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isBlank()) {
            return out;
        }
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            // Repeated spaces produce empty pieces from split, and this skips them.
            if (word.isBlank()) continue;
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (f_96547_.m_92895_(candidate) <= maxWidth) {
                line = new StringBuilder(candidate);
            } else {
                if (line.length() > 0) out.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    /**
     * Uses three ASCII dots, unlike clip(). Characters are dropped from the end until text plus
     * dots fits. If nothing fits, only the dots are returned. Null gives "".
     */
    private String clipToWidth(String text, int maxWidth) {
        if (text == null || f_96547_.m_92895_(text) <= maxWidth) {
            return text == null ? "" : text;
        }
        String ellipsis = "...";
        int ellipsisW = f_96547_.m_92895_(ellipsis);
        String trimmed = text;
        while (!trimmed.isEmpty() && f_96547_.m_92895_(trimmed) + ellipsisW > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.isEmpty() ? ellipsis : trimmed + ellipsis;
    }

    /**
     * The label is drawn left and the value right-aligned to the bar width. The bar sits 12 px
     * lower. The fill fraction is value / visualMax clamped to 0..1, with visualMax floored at
     * 0.0001 to avoid dividing by zero.
     */
    private void drawStatusBar(GuiGraphics g, int x, int y, int width, Component label, double value, double visualMax, int fillColor, String valueText) {
        g.m_280614_(f_96547_, label, x, y, 0xD0D0D0, false);
        int rightX = x + width - f_96547_.m_92895_(valueText);
        g.m_280056_(f_96547_, valueText, rightX, y, 0xEAEAEA, false);
        int barY = y + 12;
        double pct = Math.max(0.0D, Math.min(1.0D, value / Math.max(0.0001D, visualMax)));
        drawTexturedStatusBar(g, x, barY, width, pct, statusBarTexture(fillColor));
    }

    private void drawTexturedStatusBar(GuiGraphics g, int x, int y, int width, double pct, ResourceLocation fillTexture) {
        int texW = 144;
        int texH = 6;
        // The bar never draws wider than the 144 px texture, so a 162 px panel width still gets a
        // 144 px bar.
        int drawW = Math.min(width, texW);
        g.m_280163_(STATUS_BAR_BG, x, y, 0.0F, 0.0F, drawW, texH, texW, texH);
        int fillW = (int) Math.round(drawW * pct);
        // Any positive fraction fills at least 2 px. For example, 0.005 × 144 rounds to 1 px and
        // is raised to 2, so tiny values stay visible.
        if (pct > 0.0D) {
            fillW = Math.max(2, fillW);
        }
        fillW = Math.min(drawW, fillW);
        if (fillW > 0) {
            g.m_280163_(fillTexture, x, y, 0.0F, 0.0F, fillW, texH, texW, texH);
        }
    }

    /**
     * Matches the exact ARGB value passed by the status panel. Any other colour uses the damage
     * texture, and the range bar's colour selects STATUS_BAR_DURABILITY.
     */
    private ResourceLocation statusBarTexture(int fillColor) {
        return switch (fillColor) {
            case 0xFFE54747 -> STATUS_BAR_DAMAGE;
            case 0xFFFFB347 -> STATUS_BAR_SPEED;
            case 0xFFB388FF -> STATUS_BAR_CRITICAL;
            case 0xFF42A5F5 -> STATUS_BAR_DURABILITY;
            default -> STATUS_BAR_DAMAGE;
        };
    }

    /**
     * Starts from 4 and adds the value of each main-hand attack speed modifier. For example, a
     * single −2.4 modifier gives 1.6.
     */
    private double attackSpeed(ItemStack stack) {
        double total = 4.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22283_)) {
            total += modifier.m_22218_();
        }
        return total;
    }

    /**
     * The width is the widest line plus 16. The tooltip is placed 8 px left of the table at the
     * status row height, clamped at least 4 px from the screen's left and top edges.
     */
    private void renderTopTooltipLeftOfTable(GuiGraphics g, List<Component> lines) {
        int tooltipW = 0;
        for (Component line : lines) {
            tooltipW = Math.max(tooltipW, f_96547_.m_92852_(line));
        }
        tooltipW += 16;
        int x = f_97735_ - tooltipW - 8;
        int y = f_97736_ + STATUS_Y - 4;
        if (x < 4) x = 4;
        if (y < 4) y = 4;
        renderTopTooltip(g, lines, x, y);
    }

    /**
     * Tooltips are raised to z 600 with depth testing off so they cover item icons. The finally
     * block restores depth testing and the pose even if drawing fails.
     */
    private void renderTopTooltip(GuiGraphics g, List<Component> lines, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0.0D, 0.0D, 600.0D);
        RenderSystem.disableDepthTest();
        try {
            g.m_280666_(f_96547_, lines, x, y);
        } finally {
            RenderSystem.enableDepthTest();
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Formats the magnitude and then adds a leading "-" for negatives, so fmt's rounding treats
     * both signs alike.
     */
    private static String fmtSigned(double value) {
        String formatted = fmt(Math.abs(value));
        return value >= 0.0D ? formatted : "-" + formatted;
    }

    private static String fmt(double value) {
        // Values within 0.001 of a whole number print without decimals; others get one decimal
        // with Locale.ROOT. So 3.0004 gives "3", but 1.96 gives "2.0".
        if (Math.abs(value - Math.rint(value)) < 0.001D) {
            return String.valueOf((int) Math.rint(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * For example, 0.25 gives "25%" and 0.125 gives "12.5%".
     */
    private static String fmtPercent(double value) {
        return fmt(value * 100.0D) + "%";
    }

    /**
     * Locked recipes get a short notice with the blueprint name. Other recipes get a sized box
     * with the title, level, effects or a hint, and the material cost. The box is placed next to
     * the cursor and kept on screen.
     */
    private void drawRecipeTooltip(GuiGraphics g, ArsenalTableRecipe recipe, int mouseX, int mouseY) {
        boolean locked = recipe.requiresBlueprint() && !f_97732_.hasBlueprint(recipe);
        if (locked) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237115_("gui.sa_combat.arsenal_table.locked").m_130940_(ChatFormatting.RED));
            lines.add(Component.m_237115_("gui.sa_combat.arsenal_table.needs_blueprint").m_130940_(ChatFormatting.GRAY));
            if (recipe.requiresBlueprint()) {
                // The blueprint is named after the first stack its ingredient lists. The line is
                // skipped when the ingredient has no stacks.
                ItemStack[] bp = recipe.getBlueprint().m_43908_();
                if (bp.length > 0) {
                    lines.add(Component.m_237110_("gui.sa_combat.arsenal_table.requires_blueprint_name", bp[0].m_41786_())
                            .m_130940_(ChatFormatting.AQUA));
                }
            }
            renderTopTooltip(g, lines, mouseX, mouseY);
            return;
        }

        // Costs are grouped by the first stack's description id, counting one per ingredient. For
        // example, three separate iron ingredients show as one line ending in "x3". The one-cell
        // Integer array is incremented in place, and LinkedHashMap keeps first-seen order.
        LinkedHashMap<String, Integer[]> counts = new LinkedHashMap<>();
        LinkedHashMap<String, ItemStack> icons = new LinkedHashMap<>();
        // The ingredient list is asked for against the current slot stack. Empty ingredients, and
        // ingredients with no listed stacks, are skipped.
        for (Ingredient ing : recipe.getInventoryIngredients(f_97732_.getUpgradeStack())) {
            if (ing.m_43947_()) {
                continue;
            }
            ItemStack[] arr = ing.m_43908_();
            if (arr.length == 0) {
                continue;
            }
            ItemStack show = arr[0];
            String key = show.m_41778_();
            counts.computeIfAbsent(key, k -> new Integer[]{0})[0]++;
            icons.putIfAbsent(key, show);
        }

        ItemStack result = recipe.getResultDisplay();
        WeaponModifier appliedModifier = recipe.getModifierToApply().orElse(null);
        WeaponUpgrade appliedUpgrade = recipe.getUpgradeToApply().orElse(null);
        boolean removeModifier = recipe.removesWeaponModifier();
        // Title precedence matches the row name: removal, modifier, the upgrade title for the slot
        // weapon, then the result's name.
        Component title = removeModifier ? Component.m_237115_("gui.sa_combat.arsenal_table.remove_modifier")
                : appliedModifier != null ? Component.m_237115_(appliedModifier.translationKey())
                : appliedUpgrade != null ? contextualUpgradeTitle(appliedUpgrade) : result.m_41786_();
        // Modifier and removal recipes are labelled as modifiers. Others build a key from the
        // recipe category's name.
        Component categoryName = appliedModifier != null || removeModifier
                ? Component.m_237115_("gui.sa_combat.arsenal_table.modifier")
                : Component.m_237115_("gui.sa_combat.arsenal_table." + recipe.getCategory().m_7912_());
        Component category = Component.m_237110_("gui.sa_combat.arsenal_table.category", categoryName);
        Component effect = removeModifier ? Component.m_237115_("gui.sa_combat.arsenal_table.remove_modifier.desc")
                : appliedModifier != null ? Component.m_237115_(appliedModifier.descriptionKey())
                : appliedUpgrade != null ? contextualUpgradeDescription(appliedUpgrade) : null;
        // When this is false but an effect exists, a one-line [Shift] hint replaces the category
        // and effect lines.
        boolean showEffects = effect != null && Screen.m_96638_();
        int titleColor = recipeTitleColor(removeModifier, appliedModifier, appliedUpgrade);
        int labelColor = 0x8F8F8F;
        int textColor = 0xE8E8E8;
        int levelColor = 0xFFD95A;
        int hintColor = 0x8A8A8A;
        int effectColor = recipeEffectColor(removeModifier, appliedModifier, appliedUpgrade);

        // Only attribute upgrades show a level line. A maxed upgrade shows a fixed MAX line in
        // grey. Otherwise it shows "Level: " and the target level as a Roman numeral, at least I.
        boolean showLevelLine = appliedUpgrade != null && appliedUpgrade.category() == WeaponUpgradeCategory.ATTRIBUTE;
        String levelLine = "";
        if (showLevelLine) {
            int current = currentUpgradeLevel(appliedUpgrade);
            int target = recipe.targetUpgradeLevel(f_97732_.getUpgradeStack());
            if (current >= appliedUpgrade.maxLevel()) {
                levelLine = "等级：MAX";
                levelColor = 0x9A9A9A;
            } else {
                levelLine = "Level: " + TextFormatUtil.tierRoman(Math.max(1, target));
            }
        }

        List<String> labels = new ArrayList<>();
        List<ItemStack> ic = new ArrayList<>();
        for (Map.Entry<String, Integer[]> en : counts.entrySet()) {
            ItemStack s = icons.get(en.getKey());
            // Each cost label is the item name, two spaces, and "x" with the count.
            String t = s.m_41786_().getString() + "  x" + en.getValue()[0];
            labels.add(t);
            ic.add(s);
        }

        // Layout: 6 px padding, 10 px text lines, 18 px cost rows, wrapping at 148 px. Content
        // width starts at 118 and grows with the widest line.
        int pad = 6;
        int lineH = 10;
        int iconRow = 18;
        int wrapWidth = 148;
        List<FormattedCharSequence> titleLines = f_96547_.m_92923_(title, wrapWidth);
        // Guards against wrapping that returns no lines, so the title always takes at least one
        // line.
        if (titleLines.isEmpty()) {
            titleLines = List.of(title.m_7532_());
        }
        List<FormattedCharSequence> categoryLines = showEffects ? f_96547_.m_92923_(category, wrapWidth) : List.of();
        List<FormattedCharSequence> effectLines = showEffects && effect != null ? f_96547_.m_92923_(effect, wrapWidth) : List.of();
        int maxW = 118;
        for (FormattedCharSequence seq : titleLines) maxW = Math.max(maxW, f_96547_.m_92724_(seq));
        for (FormattedCharSequence seq : categoryLines) maxW = Math.max(maxW, f_96547_.m_92724_(seq));
        for (FormattedCharSequence seq : effectLines) maxW = Math.max(maxW, f_96547_.m_92724_(seq));
        if (showLevelLine) {
            maxW = Math.max(maxW, f_96547_.m_92895_(levelLine));
        }
        Component costHeader = Component.m_237115_("gui.sa_combat.arsenal_table.cost");
        maxW = Math.max(maxW, f_96547_.m_92852_(costHeader));
        Component shiftHint = Component.m_237110_("gui.sa_combat.arsenal_table.hold_shift_effects", Component.m_237113_("[Shift]").m_130940_(ChatFormatting.WHITE))
                .m_130940_(ChatFormatting.GRAY);
        int shiftHintW = f_96547_.m_92852_(shiftHint);
        if (effect != null && !showEffects) {
            maxW = Math.max(maxW, shiftHintW);
        }
        // Cost labels need 20 px extra for the 16 px item icon and its gap.
        for (String t : labels) maxW = Math.max(maxW, 20 + f_96547_.m_92895_(t));

        // The final +1 is the cost header. Example: a one-line title, a hint and two costs give 3
        // text lines and a height of 12 + 30 + 36 + 4 = 82.
        int textLines = titleLines.size()
                + (showLevelLine ? 1 : 0)
                + (effect != null && !showEffects ? 1 : 0)
                + (showEffects ? categoryLines.size() : 0)
                + (showEffects && !effectLines.isEmpty() ? 1 + effectLines.size() : 0)
                + 1;
        // At least one cost row is reserved so the "no cost" or "no ingredients" line has room.
        int costRows = Math.max(1, labels.size());
        // The box width is the content width plus padding, kept between 126 and 178.
        int boxW = Math.max(126, Math.min(178, maxW + pad * 2));
        int boxH = pad * 2 + textLines * lineH + costRows * iconRow + 4;
        // The box opens 12 px right of and 12 px above the cursor. It flips left if it would pass
        // the right edge, rises if it would pass the bottom, and is finally clamped at least 4 px
        // from the screen's left and top edges.
        int bx = mouseX + 12, by = mouseY - 12;
        if (bx + boxW > this.f_96543_) bx = mouseX - boxW - 12;
        if (by + boxH > this.f_96544_) by = this.f_96544_ - boxH - 4;
        if (by < 4) by = 4;
        if (bx < 4) bx = 4;

        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0.0D, 0.0D, 600.0D);
        RenderSystem.disableDepthTest();
        try {
            drawNineSlice(g, TOOLTIP, bx, by, boxW, boxH);

            int tx = bx + pad, ty = by + pad;
            for (FormattedCharSequence seq : titleLines) {
                g.m_280649_(f_96547_, seq, tx, ty, titleColor, false);
                ty += lineH;
            }
            if (showLevelLine) {
                g.m_280056_(f_96547_, levelLine, tx, ty, levelColor, false);
                ty += lineH;
            }
            if (effect != null && !showEffects) {
                g.m_280614_(f_96547_, shiftHint, tx, ty, hintColor, false);
                ty += lineH;
            }
            if (showEffects) {
                for (FormattedCharSequence seq : categoryLines) {
                    g.m_280649_(f_96547_, seq, tx, ty, labelColor, false);
                    ty += lineH;
                }
                if (!effectLines.isEmpty()) {
                    g.m_280614_(f_96547_, Component.m_237115_("gui.sa_combat.arsenal_table.effect"), tx, ty, labelColor, false);
                    ty += lineH;
                    for (FormattedCharSequence seq : effectLines) {
                        g.m_280649_(f_96547_, seq, tx, ty, effectColor, false);
                        ty += lineH;
                    }
                }
            }
            g.m_280614_(f_96547_, costHeader, tx, ty, labelColor, false);
            // The cost header gets 2 px more than a normal line before the first icon row.
            ty += lineH + 2;
            if (labels.isEmpty()) {
                // With no listed costs, removal recipes say no cost and other recipes say no
                // ingredients. The line is offset 4 px to line up with icon-row text.
                Component free = removeModifier ? Component.m_237115_("gui.sa_combat.arsenal_table.no_cost")
                        : Component.m_237115_("gui.sa_combat.arsenal_table.no_ingredients");
                g.m_280614_(f_96547_, free, tx, ty + 4, 0x707070, false);
            } else {
                for (int i = 0; i < labels.size(); i++) {
                    g.m_280480_(ic.get(i), tx, ty);
                    g.m_280056_(f_96547_, labels.get(i), tx + 20, ty + 4, textColor, false);
                    ty += iconRow;
                }
            }
        } finally {
            RenderSystem.enableDepthTest();
            g.m_280168_().m_85849_();
        }
    }

    /**
     * True only when the slot holds one of the three ranged item classes. The upgrade title and
     * description helpers switch labels on this.
     */
    private boolean isRangedUpgradeWeaponInTable() {
        ItemStack stack = f_97732_.getUpgradeStack();
        return !stack.m_41619_() && (stack.m_41720_() instanceof TacticalCrossbowItem
                || stack.m_41720_() instanceof NailGunItem
                || stack.m_41720_() instanceof CompoundBowItem);
    }

    private String contextualUpgradeTitleString(WeaponUpgrade upgrade) {
        return contextualUpgradeTitle(upgrade).getString();
    }

    /**
     * On ranged weapons, four upgrade ids use the same arrow and reload labels as the status
     * panel. Other ids keep their own key. A null upgrade gives an empty component.
     */
    private Component contextualUpgradeTitle(WeaponUpgrade upgrade) {
        if (upgrade == null || !isRangedUpgradeWeaponInTable()) {
            return upgrade == null ? Component.m_237119_() : Component.m_237115_(upgrade.translationKey());
        }
        return switch (upgrade.id().m_135815_()) {
            case "reach" -> Component.m_237115_("gui.sa_combat.arsenal_table.stat.arrow_range");
            case "critical" -> Component.m_237115_("gui.sa_combat.arsenal_table.stat.arrow_critical");
            case "attack_speed" -> Component.m_237115_("gui.sa_combat.arsenal_table.stat.reload_speed");
            case "damage" -> Component.m_237115_("gui.sa_combat.arsenal_table.stat.arrow_damage");
            default -> Component.m_237115_(upgrade.translationKey());
        };
    }

    /**
     * The same id mapping as contextualUpgradeTitle, but it picks description keys.
     */
    private Component contextualUpgradeDescription(WeaponUpgrade upgrade) {
        if (upgrade == null || !isRangedUpgradeWeaponInTable()) {
            return upgrade == null ? Component.m_237119_() : Component.m_237115_(upgrade.descriptionKey());
        }
        return switch (upgrade.id().m_135815_()) {
            case "reach" -> Component.m_237115_("gui.sa_combat.arsenal_table.crossbow.range.desc");
            case "critical" -> Component.m_237115_("gui.sa_combat.arsenal_table.crossbow.critical.desc");
            case "attack_speed" -> Component.m_237115_("gui.sa_combat.arsenal_table.crossbow.reload_speed.desc");
            case "damage" -> Component.m_237115_("gui.sa_combat.arsenal_table.crossbow.damage.desc");
            default -> Component.m_237115_(upgrade.descriptionKey());
        };
    }

    /**
     * Matches recipeEffectColor except for the fallback colour when the recipe has no modifier or
     * upgrade.
     */
    private int recipeTitleColor(boolean removeModifier, WeaponModifier modifier, WeaponUpgrade upgrade) {
        if (removeModifier) return 0xFFFF7070;
        if (modifier != null) return recipeModifierColor(modifier);
        if (upgrade != null) return recipeUpgradeColor(upgrade);
        return 0xF0F0F0;
    }

    private int recipeEffectColor(boolean removeModifier, WeaponModifier modifier, WeaponUpgrade upgrade) {
        if (removeModifier) return 0xFFFF7070;
        if (modifier != null) return recipeModifierColor(modifier);
        if (upgrade != null) return recipeUpgradeColor(upgrade);
        return 0xE8E8E8;
    }

    /**
     * Substring matches on the id path, first match wins. For example, any id containing "saw"
     * gets the orange colour.
     */
    private int recipeModifierColor(WeaponModifier modifier) {
        String path = modifier.id().m_135815_();
        if (path.contains("electric")) return 0xFF55E8FF;
        if (path.contains("barbed") || path.contains("saw")) return 0xFFFFA000;
        return 0xFFD6D6D6;
    }

    /**
     * Order matters because ids can contain several keywords. "critical_damage" matches "damage"
     * first and gets orange. "attack_speed" reaches "speed" and gets yellow.
     */
    private int recipeUpgradeColor(WeaponUpgrade upgrade) {
        String path = upgrade.id().m_135815_();
        if (path.contains("damage")) return 0xFFFFB13B;
        if (path.contains("speed")) return 0xFFFFFF55;
        if (path.contains("critical")) return 0xFFB388FF;
        if (path.contains("durability")) return 0xFF72D6FF;
        if (path.contains("reach")) return 0xFF55E8FF;
        if (path.contains("knockback")) return 0xFFFF8A65;
        return 0xFFF2A93B;
    }

    /** Stretches an 8x8 texture to (w,h), keeping a 2px border. */
    private void drawNineSlice(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h) {
        // The 2×2 corners are copied as they are. The edges and centre are stretched from the
        // inner 4 px of the 8×8 texture, so the width and height should be at least 4.
        int t = 2, ts = 8;
        g.m_280163_(tex, x, y, 0.0F, 0.0F, t, t, ts, ts);
        g.m_280163_(tex, x + w - t, y, ts - t, 0.0F, t, t, ts, ts);
        g.m_280163_(tex, x, y + h - t, 0.0F, ts - t, t, t, ts, ts);
        g.m_280163_(tex, x + w - t, y + h - t, ts - t, ts - t, t, t, ts, ts);
        g.m_280411_(tex, x + t, y, w - 2 * t, t,  t, 0.0F,   ts - 2 * t, t,   ts, ts);
        g.m_280411_(tex, x + t, y + h - t, w - 2 * t, t,  t, ts - t, ts - 2 * t, t,   ts, ts);
        g.m_280411_(tex, x, y + t, t, h - 2 * t,  0.0F, t,   t,   ts - 2 * t, ts, ts);
        g.m_280411_(tex, x + w - t, y + t, t, h - 2 * t,  ts - t, t,   t,   ts - 2 * t, ts, ts);
        g.m_280411_(tex, x + t, y + t, w - 2 * t, h - 2 * t,  t, t,   ts - 2 * t, ts - 2 * t, ts, ts);
    }

    // Input ---------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Hit tests run in order: tabs, toggle, scroll track when scrollable, visible rows, craft
        // button, then the superclass. The mouse button is not checked. A row click only selects;
        // crafting needs a hold on the craft button.
        int mx = (int) mouseX, my = (int) mouseY;
        if (clickTab(mx, my, TAB_HAMMER_X, ArsenalCategory.UPGRADE)) return true;
        if (clickTab(mx, my, TAB_CRAFTING_X, ArsenalCategory.CRAFTING)) return true;
        if (clickTab(mx, my, TAB_MODIFIER_X, ArsenalCategory.MODIFIERS)) return true;
        if (clickTab(mx, my, TAB_MISC_X, ArsenalCategory.MISCELLANEOUS)) return true;

        // Flipping the filter resets selection and scroll to the top before clamping, because
        // indexes from the old list no longer apply.
        if (over(mx, my, f_97735_ + TOGGLE_X, f_97736_ + TOGGLE_Y, TOGGLE_SIZE, TOGGLE_SIZE)) {
            onlyCraftable = !onlyCraftable;
            selectedIndex = 0;
            scrollOffset = 0;
            clampSelection();
            playClick();
            return true;
        }

        if (over(mx, my, f_97735_ + SCROLL_X, f_97736_ + SCROLL_Y, SCROLL_W, SCROLL_H) && maxScroll() > 0) {
            draggingScroll = true;
            scrollToMouse(my);
            return true;
        }

        List<ArsenalTableRecipe> list = visibleList();
        int rows = Math.min(LIST_VISIBLE, list.size());
        for (int i = 0; i < rows; i++) {
            int idx = scrollOffset + i;
            if (idx >= list.size()) break;
            int rx = f_97735_ + LIST_X, ry = f_97736_ + LIST_Y + i * (LIST_ROW_H + LIST_GAP);
            if (over(mx, my, rx, ry, LIST_ROW_W, LIST_ROW_H)) {
                selectedIndex = idx;
                playClick();
                return true;
            }
        }

        // A press on a craftable selection starts the hold. Otherwise the denied sound plays.
        // Either way the click is consumed so the container does not handle it.
        if (over(mx, my, f_97735_ + CRAFT_X, f_97736_ + CRAFT_Y, CRAFT_W, CRAFT_H)) {
            ArsenalTableRecipe action = craftActionRecipe(selectedRecipe());
            if (action != null && f_97732_.canCraft(action)) {
                beginCraftHold(action);
            } else {
                playDeniedClickSound();
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Drags only scroll when the press began on the track. Other drags go to the superclass.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScroll) {
            scrollToMouse((int) mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Release clears dragging. If a hold is active it is cancelled and the event consumed, so
     * letting go before 800 ms aborts the craft.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        draggingScroll = false;
        if (craftHoldActive) {
            cancelCraftHold();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Maps the cursor's distance from the track top to an offset. Example: maxScroll 6 and 40 px
     * down gives 40 / 75 × 6 = 3.2, which rounds to 3 and is clamped to 0..6.
     */
    private void scrollToMouse(int my) {
        int ms = maxScroll();
        if (ms <= 0) return;
        int top = f_97736_ + SCROLL_Y;
        float frac = (my - top) / (float) SCROLL_H;
        scrollOffset = Math.max(0, Math.min(ms, Math.round(frac * ms)));
    }

    /**
     * Clicking the active tab only plays the click. Switching tabs resets selection and scroll,
     * clamps them for the new list and updates the slot flag.
     */
    private boolean clickTab(int mx, int my, int relX, ArsenalCategory cat) {
        if (over(mx, my, f_97735_ + relX, f_97736_ + TAB_Y, TAB_W, TAB_H)) {
            if (this.category != cat) {
                this.category = cat;
                this.selectedIndex = 0;
                this.scrollOffset = 0;
                clampSelection();
                updateUpgradeSlotActive();
            }
            playClick();
            return true;
        }
        return false;
    }

    /**
     * Each wheel event moves one row whatever the delta's size. A positive delta moves toward the
     * top. The selection does not move.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll() > 0) {
            scrollOffset -= (int) Math.signum(delta);
            if (scrollOffset < 0) scrollOffset = 0;
            if (scrollOffset > maxScroll()) scrollOffset = maxScroll();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private ArsenalTableRecipe craftActionRecipe(ArsenalTableRecipe selected) {
        return selected != null ? selected : null;
    }

    /**
     * True when the selected recipe's modifier is already on the slot weapon, which switches the
     * button to its remove look.
     */
    private boolean isRemoveActionForSelection(ArsenalTableRecipe selected, ArsenalTableRecipe action) {
        return selected != null && action != null && isInstalledModifier(selected) && action == selected;
    }

    /**
     * The start time is taken from the wall clock, so progress advances with real time whatever
     * the frame rate.
     */
    private void beginCraftHold(ArsenalTableRecipe recipe) {
        craftHoldActive = true;
        craftHoldRecipe = recipe;
        craftHoldStartedAt = System.currentTimeMillis();
        startCraftHoldLoopSound();
    }

    /**
     * Stops the loop sound before clearing the fields. finishCraftHold calls this first, so a
     * later frame sees no active hold and cannot send again.
     */
    private void cancelCraftHold() {
        stopCraftHoldLoopSound();
        craftHoldActive = false;
        craftHoldRecipe = null;
        craftHoldStartedAt = 0L;
    }

    /**
     * Progress is elapsed time over 800 ms, clamped to 0..1. For example, 400 ms gives 0.5.
     */
    private float craftHoldProgress() {
        if (!craftHoldActive) return 0.0F;
        long elapsed = System.currentTimeMillis() - craftHoldStartedAt;
        return Math.max(0.0F, Math.min(1.0F, elapsed / (float) CRAFT_HOLD_TIME_MS));
    }

    /**
     * The recipe is captured before cancelCraftHold clears it. Craftability is checked again, and
     * the packet with f_97732_'s id and the recipe id is sent only when both client fields are
     * non-null, followed by a click at pitch 1.25.
     */
    private void finishCraftHold() {
        ArsenalTableRecipe recipe = craftHoldRecipe;
        cancelCraftHold();
        if (recipe == null || !f_97732_.canCraft(recipe)) {
            return;
        }
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            ModMessages.INSTANCE.sendToServer(new CraftArsenalRecipeC2SPacket(f_97732_.f_38840_, recipe.m_6423_()));
            playUiClickSound(1.25F);
        }
    }

    /**
     * Recipes that apply no modifier are never installed. If the modifier maps to an attachment,
     * the attachment in that slot is compared by id. Otherwise the stack's stored modifier id is
     * compared with the recipe's.
     */
    private boolean isInstalledModifier(ArsenalTableRecipe recipe) {
        if (!recipe.appliesWeaponModifier()) return false;
        ItemStack stack = f_97732_.getUpgradeStack();
        if (stack.m_41619_()) return false;
        WeaponAttachment recipeAttachment = recipe.getModifierToApply()
                .flatMap(WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
        if (recipeAttachment == null) {
            return WeaponUpgradeData.getModifierId(stack) != null
                    && WeaponUpgradeData.getModifierId(stack).equals(recipe.getModifierId());
        }
        WeaponAttachment installed = WeaponAttachmentData
                .getInstalledAttachment(stack, recipeAttachment.slot());
        return installed != null && installed.id().equals(recipeAttachment.id());
    }

    // Sound -----------------------------------------------------------------

    private enum HoverTarget {
        /**
         * Hover regions tracked for sound. SCROLL is tracked but never plays a sound.
         */
        NONE, TAB, TOGGLE, SCROLL, LIST_ROW, CRAFT
    }

    /**
     * Plays the hover sound when the region or hovered row changes to anything except NONE or
     * SCROLL. Moving between rows counts as a change. Leaving to empty space only updates the
     * stored state.
     */
    private void handleHoverSound(int mouseX, int mouseY) {
        HoverTarget current = currentHoverTarget(mouseX, mouseY);
        int currentRow = current == HoverTarget.LIST_ROW ? hoveredRecipeIndex(mouseX, mouseY) : -1;

        if (current != hoveredTarget || currentRow != hoveredRow) {
            if (current != HoverTarget.NONE && current != HoverTarget.SCROLL) {
                playHoverSound();
            }
            hoveredTarget = current;
            hoveredRow = currentRow;
        }
    }

    /**
     * Uses the same precedence as the click handler, so the region that sounds is the one a click
     * would hit.
     */
    private HoverTarget currentHoverTarget(int mouseX, int mouseY) {
        if (isOverAnyTab(mouseX, mouseY)) return HoverTarget.TAB;
        if (over(mouseX, mouseY, f_97735_ + TOGGLE_X, f_97736_ + TOGGLE_Y, TOGGLE_SIZE, TOGGLE_SIZE)) return HoverTarget.TOGGLE;
        if (over(mouseX, mouseY, f_97735_ + SCROLL_X, f_97736_ + SCROLL_Y, SCROLL_W, SCROLL_H) && maxScroll() > 0) return HoverTarget.SCROLL;
        if (hoveredRecipeIndex(mouseX, mouseY) >= 0) return HoverTarget.LIST_ROW;
        if (over(mouseX, mouseY, f_97735_ + CRAFT_X, f_97736_ + CRAFT_Y, CRAFT_W, CRAFT_H)) return HoverTarget.CRAFT;
        return HoverTarget.NONE;
    }

    private boolean isOverAnyTab(int mouseX, int mouseY) {
        return over(mouseX, mouseY, f_97735_ + TAB_HAMMER_X, f_97736_ + TAB_Y, TAB_W, TAB_H)
                || over(mouseX, mouseY, f_97735_ + TAB_CRAFTING_X, f_97736_ + TAB_Y, TAB_W, TAB_H)
                || over(mouseX, mouseY, f_97735_ + TAB_MODIFIER_X, f_97736_ + TAB_Y, TAB_W, TAB_H)
                || over(mouseX, mouseY, f_97735_ + TAB_MISC_X, f_97736_ + TAB_Y, TAB_W, TAB_H);
    }

    /**
     * Returns the list index under the cursor among the visible rows, or −1 when none is hovered.
     */
    private int hoveredRecipeIndex(int mouseX, int mouseY) {
        List<ArsenalTableRecipe> list = visibleList();
        int rows = Math.min(LIST_VISIBLE, list.size());
        for (int i = 0; i < rows; i++) {
            int idx = scrollOffset + i;
            if (idx >= list.size()) break;
            int rx = f_97735_ + LIST_X, ry = f_97736_ + LIST_Y + i * (LIST_ROW_H + LIST_GAP);
            if (over(mouseX, mouseY, rx, ry, LIST_ROW_W, LIST_ROW_H)) return idx;
        }
        return -1;
    }

    /** Trims the string and appends an ellipsis so it fits maxWidth. */
    private String clip(String s, int maxWidth) {
        // Uses the single "…" character. At least one character is kept, so the result is never
        // only the ellipsis and may still be wider than maxWidth.
        if (f_96547_.m_92895_(s) <= maxWidth) return s;
        String ell = "…";
        while (s.length() > 1 && f_96547_.m_92895_(s + ell) > maxWidth) s = s.substring(0, s.length() - 1);
        return s + ell;
    }

    private boolean over(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count, the right and bottom do not. For example,
        // a tab at x 135 and width 21 covers 135 through 155.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void playClick() { playUiClickSound(1.0F); }

    private void playUiClickSound(float pitch) {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ModSounds.MERCHANT_BTN_CLICK.get(), pitch));
        }
    }

    private void playHoverSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ModSounds.MERCHANT_BTN_HOVER.get(), 1.0F));
        }
    }

    private void playDeniedClickSound() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ModSounds.MERCHANT_BTN_CLICK_UND.get(), 1.0F));
        }
    }

    /**
     * Public accessor for the hold state. The loop sound is constructed with this screen.
     */
    public boolean isCraftHoldActive() {
        return craftHoldActive;
    }

    private void startCraftHoldLoopSound() {
        if (this.f_96541_ == null) return;
        // No second instance starts while the sound manager still reports the previous one as
        // active.
        if (craftHoldLoopSound != null && this.f_96541_.m_91106_().m_120403_(craftHoldLoopSound)) {
            return;
        }
        craftHoldLoopSound = new ArsenalTableCraftHoldLoopSound(this);
        this.f_96541_.m_91106_().m_120367_(craftHoldLoopSound);
    }

    /**
     * The reference is cleared even when there is no client, so startCraftHoldLoopSound builds a
     * fresh instance next time.
     */
    private void stopCraftHoldLoopSound() {
        if (this.f_96541_ != null && craftHoldLoopSound != null) {
            this.f_96541_.m_91106_().m_120399_(craftHoldLoopSound);
        }
        craftHoldLoopSound = null;
    }

    /**
     * The loop sound is stopped before the superclass handling so it does not keep playing after
     * this screen.
     */
    @Override
    public void m_7861_() {
        stopCraftHoldLoopSound();
        super.m_7861_();
    }

}
