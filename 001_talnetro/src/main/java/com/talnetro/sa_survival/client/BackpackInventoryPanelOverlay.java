/*
 * Extends the player's inventory screen on the client with a scrollable backpack grid, a shared
 * pocket grid fed by worn clothing, and a small tab that opens and closes both. Forge events drive
 * it in a fixed order each frame. Render.Pre builds a RenderSnapshot of the equipped backpack, the
 * pocket slot counts and a Layout, then moves the extra Slot objects into view or parks them
 * off-screen. BackgroundRendered paints the panels beneath the slots, and Render.Post paints the
 * tab and tooltips. Mouse handlers rebuild the same Layout to toggle the panel, drag or
 * wheel-scroll the backpack rows, and cancel clicks that land on panel pixels with no real slot
 * beneath. Static fields hold the scroll row, the scrollbar drag, the cached snapshot and the
 * reflected Slot coordinate fields that all of these paths share.
 */
package com.talnetro.sa_survival.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackPanelState;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;
import com.talnetro.sa_survival.item.clothing.ClothingResolver;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sa_survival.item.clothing.DynamicClothingItemHandler;
import com.talnetro.sa_survival.item.clothing.ExternalEquipmentStorage;
import com.talnetro.sa_survival.menu.BackpackInventoryMenuExtender;
import com.talnetro.sa_survival.menu.InventoryBackpackSlot;
import com.talnetro.sa_survival.menu.InventoryClothingSlot;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
        modid = "sa_combat",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public final class BackpackInventoryPanelOverlay {
    // Cache Slot private x/y fields directly.
    private static Field slotXField;
    private static Field slotYField;
    /**
     * Set true on the first lookup so the reflective search runs once. If that search fails,
     * getSlotX and getSlotY fall back to the public coordinate fields, and setSlotPosition does
     * nothing for as long as the class stays loaded.
     */
    private static boolean slotPositionReflectionTried;
    /**
     * Coordinates given to a throwaway Slot in resolveSlotPositionFieldsByMarker. An int field
     * that reads back exactly one of these values is taken as the x or y field, so the two markers
     * must differ from each other and from any value Slot keeps in its other int fields.
     */
    private static final int SLOT_FIELD_MARKER_X = 1234567;
    private static final int SLOT_FIELD_MARKER_Y = 1234568;

    /**
     * The 128x128 sheet that supplies the toggle-tab icons drawn through blitBright. Every panel,
     * cell and scrollbar sprite is cut from the 256x256 BACKPACK_UI_TEXTURE instead.
     */
    private static final ResourceLocation UI_TEXTURE =
            new ResourceLocation("sa_combat", "textures/gui/backpack_panel_ui.png");
    private static final ResourceLocation BACKPACK_UI_TEXTURE =
            new ResourceLocation("sa_combat", "textures/gui/backpack_ui.png");

    /**
     * Sheet dimensions passed with every blit so that u and v are read as pixel offsets into the
     * matching texture. A size that disagreed with the image file would stretch or shift every
     * sprite cut from it.
     */
    private static final int TEX_W = 128;
    private static final int TEX_H = 128;
    private static final int BACKPACK_UI_TEX_W = 256;
    private static final int BACKPACK_UI_TEX_H = 256;

    /**
     * Source rectangle of the backpack panel background in the 256 sheet. The 101 px height also
     * places the scrollbar end cap near the panel's bottom edge in drawBackpackScrollbar.
     */
    private static final int BACKPACK_PANEL_BG_U = 19;
    private static final int BACKPACK_PANEL_BG_V = 52;
    private static final int BACKPACK_PANEL_BG_W = 131;
    private static final int BACKPACK_PANEL_BG_H = 101;

    /**
     * Source rectangle of the pocket panel background. Its 131x63 size matches the width and
     * height reported by getClothingPanelWidthForSlots and getClothingPanelHeightForSlots, so the
     * hit area in Layout equals the drawn area.
     */
    private static final int CLOTHING_PANEL_BG_U = 19;
    private static final int CLOTHING_PANEL_BG_V = 155;
    private static final int CLOTHING_PANEL_BG_W = 131;
    private static final int CLOTHING_PANEL_BG_H = 63;

    /**
     * Cell sprites for the SlotVisualState cases drawn by drawBackpackSlotStates. Each is
     * SLOT_SIZE square and is tinted with the backpack's colour.
     */
    private static final int SLOT_ACTIVE_U = 168;
    private static final int SLOT_ACTIVE_V = 51;

    private static final int SLOT_EMPTY_U = 168;
    private static final int SLOT_EMPTY_V = 34;

    private static final int SLOT_LOCKED_U = 168;
    private static final int SLOT_LOCKED_V = 34;

    /**
     * Serves both as the drawn cell size and as the hit box width in findActiveBackpackSlot,
     * findActiveClothingSlot and getSlotIndexAtMouse. Cells sit on an 18 px pitch, so the 2 px
     * gutter between cells never counts as a slot.
     */
    private static final int SLOT_SIZE = 16;

    /**
     * Sprite drawn for pocket cells beyond the visible active count, left untinted through
     * CLOTHING_PANEL_TINT.
     */
    private static final int POCKET_SLOT_EMPTY_U = 168;
    private static final int POCKET_SLOT_EMPTY_V = 68;

    /**
     * An 18x18 framed slot sprite for active pocket cells. drawClothingPanel draws it one pixel up
     * and one pixel left of the 16 px cell so the frame surrounds the item area.
     */
    private static final int EXTRA_SLOT_U = 167;
    private static final int EXTRA_SLOT_V = 102;
    private static final int EXTRA_SLOT_TEX_W = 18;
    private static final int EXTRA_SLOT_TEX_H = 18;

    /**
     * Tab icon states picked in drawOuterTab. The disabled sprite shows whenever the panel is
     * closed; otherwise the hover sprite shows while the cursor is over the 10x8 tab, and the
     * normal sprite shows the rest of the time.
     */
    private static final int TOGGLE_ICON_NORMAL_U = 81;
    private static final int TOGGLE_ICON_NORMAL_V = 6;

    private static final int TOGGLE_ICON_HOVER_U = 92;
    private static final int TOGGLE_ICON_HOVER_V = 6;

    private static final int TOGGLE_ICON_DISABLED_U = 103;
    private static final int TOGGLE_ICON_DISABLED_V = 6;

    private static final int TOGGLE_ICON_W = 10;
    private static final int TOGGLE_ICON_H = 8;

    /**
     * Tab position relative to guiLeft and guiTop. Layout.create adds the screen origin, and
     * isOuterTab uses the resulting TOGGLE_ICON_W by TOGGLE_ICON_H box for both hover and clicks.
     */
    private static final int TOGGLE_ICON_OFFSET_X = 28;
    private static final int TOGGLE_ICON_OFFSET_Y = 68;

    /**
     * Packed text colours for panel labels. getBackpackTitleColor picks the DARK_ variant for the
     * bags listed in usesDarkBackpackPanelText and this one for all other bags.
     */
    private static final int TITLE_COLOR = 15918803;

    private static final int SUBTITLE_COLOR = 7030573;

    private static final int DARK_TITLE_COLOR = 15918803;

    private static final int DARK_SUBTITLE_COLOR = 13943978;

    /**
     * -1 has all 32 bits set, so setShaderColor turns it into white at full alpha and the texture
     * draws unchanged. The per-bag values that follow are ARGB tints chosen item by item in
     * getBackpackGuiTint.
     */
    private static final int GUI_TINT_DEFAULT = -1;
    private static final int GUI_TINT_LEATHER = -8758467;
    private static final int GUI_TINT_SATCHEL_BLACK = -11711155;
    private static final int GUI_TINT_SATCHEL_BROWN = -8758725;
    private static final int GUI_TINT_SATCHEL_GREEN = -10719155;
    private static final int GUI_TINT_SATCHEL_WHITE = -2633020;
    private static final int GUI_TINT_SMALL_BLACK = -11513776;
    private static final int GUI_TINT_SMALL_BLUE = -10062710;
    private static final int GUI_TINT_SMALL_GREEN = -9734817;
    private static final int GUI_TINT_SMALL_PINK = -3828062;
    private static final int GUI_TINT_DUFFEL_BLACK = -11513776;
    private static final int GUI_TINT_DUFFEL_BLUE = -10456696;
    private static final int GUI_TINT_DUFFEL_RED = -8565684;
    private static final int GUI_TINT_DUFFEL_YELLOW = -3690637;
    private static final int GUI_TINT_HIKING_BLACK = -11711155;
    private static final int GUI_TINT_HIKING_BLUE = -11113083;
    private static final int GUI_TINT_HIKING_GREEN = -10390961;
    private static final int GUI_TINT_HIKING_RED = -8959163;
    private static final int GUI_TINT_MILITARY_DESERT = -4741242;
    private static final int GUI_TINT_MILITARY_BLUE = -10786182;
    private static final int GUI_TINT_MILITARY_CAMO = -9604771;
    private static final int GUI_TINT_MILITARY_GREEN = -10063270;

    /**
     * Four rows of six give the 24 visible backpack cells that updateBackpackSlotPositions and
     * drawBackpackSlotStates iterate over. getMaxScrollRows subtracts this value from the total
     * row count to find how far the grid can scroll.
     */
    private static final int BACKPACK_VISIBLE_ROWS = 4;

    /**
     * 0xFFFFFFFF is opaque white, so pocket panel sprites draw in their own texture colours.
     */
    private static final int CLOTHING_PANEL_TINT = 0xFFFFFFFF;

    /**
     * The pocket grid is one shared 6 by 2 area of 12 cells. Pants slots fill it first, and chest
     * slots take whatever cells remain (see getVisibleChestClothingSlots).
     */
    private static final int CLOTHING_VISIBLE_SLOTS = 12;
    private static final int CLOTHING_VISIBLE_COLUMNS = 6;
    private static final int CLOTHING_VISIBLE_ROWS = 2;

    private static final int SCROLLBAR_WIDTH = 8;
    /**
     * Horizontal gap between the last backpack column and the scrollbar track, added in
     * getBackpackScrollbarTrackX.
     */
    private static final int SCROLLBAR_GAP_LEFT = 1;
    private static final int SCROLLBAR_GAP_RIGHT = 0;
    /**
     * Alpha byte applied to the bag tint for the part of the track above the thumb in
     * drawCustomScrollbarTrack.
     */
    private static final int SCROLLBAR_OPENED_ALPHA = 0xA8;

    /**
     * The track sprite size sets the scrollbar's hit box. Together with the thumb height it also
     * sets the travel: 69 - 15 = 54 px, over which the thumb maps linearly onto rows 0 to
     * maxScroll.
     */
    private static final int SCROLLBAR_TRACK_U = 200;
    private static final int SCROLLBAR_TRACK_V = 68;
    private static final int SCROLLBAR_TRACK_W = 8;
    private static final int SCROLLBAR_TRACK_H = 69;

    private static final int SCROLLBAR_THUMB_U = 216;
    private static final int SCROLLBAR_THUMB_V = 68;
    private static final int SCROLLBAR_THUMB_W = 8;
    private static final int SCROLLBAR_THUMB_H = 15;

    /**
     * Small cap sprite drawn one pixel in from the track's left edge, which centres its 6 px width
     * inside the 8 px track.
     */
    private static final int SCROLLBAR_END_U = 217;
    private static final int SCROLLBAR_END_V = 84;
    private static final int SCROLLBAR_END_W = 6;
    private static final int SCROLLBAR_END_H = 5;

    /**
     * Index of the first visible backpack row. It is shared by slot placement, drawing and hit
     * tests, and clampScroll pulls it back into 0..getMaxScrollRows before placing or drawing.
     * Because it is static, the position survives closing and reopening the screen and carries
     * over to a different backpack until clamped.
     */
    private static int backpackScrollRow = 0;
    /**
     * True from a press on the scrollbar until the next button release. While it is set,
     * onMouseDrag turns every drag event into a scroll update and swallows it.
     */
    private static boolean draggingBackpackScrollbar = false;
    /**
     * Distance from the thumb's top edge to the cursor at the moment of grabbing.
     * updateBackpackScrollFromMouse subtracts it so the thumb keeps the same grab point under the
     * cursor while it is dragged.
     */
    private static int backpackScrollbarDragOffsetY = 0;
    /**
     * Snapshot built in Render.Pre and reused by the later render handlers. The EMPTY value has a
     * null screen and an Integer.MIN_VALUE tick, so getRenderSnapshot never treats it as current.
     */
    private static RenderSnapshot currentRenderSnapshot = RenderSnapshot.empty();

    /**
     * Vertical gap between the backpack panel and the pocket panel below it, used in
     * Layout.create. PADDING_X and PADDING_TOP offset the first pocket cell from the pocket panel
     * corner in getClothingSlotX and getClothingSlotY.
     */
    private static final int CLOTHING_PANEL_GAP_Y = 3;
    private static final int CLOTHING_PANEL_PADDING_X = 13;
    private static final int CLOTHING_PANEL_PADDING_RIGHT = 9;
    private static final int CLOTHING_PANEL_PADDING_TOP = 19;
    private static final int CLOTHING_PANEL_PADDING_BOTTOM = 9;

    private BackpackInventoryPanelOverlay() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both phases. Acting only in END keeps this to one ensureSlots
        // call per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        // Runs every tick whether or not the inventory screen is open, using the menu held in
        // f_36095_ rather than a screen's menu. The same call is repeated on screen init, before
        // each render and on each click, so ensureSlots is expected to leave an already extended
        // menu as it is.
        BackpackInventoryMenuExtender.ensureSlots(
                minecraft.f_91074_.f_36095_,
                minecraft.f_91074_
        );
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        // Init.Post runs after the screen has finished its own init, so the extra slots exist
        // before the first Render.Pre tries to position them.
        BackpackInventoryMenuExtender.ensureSlots(
                screen.m_6262_(),
                minecraft.f_91074_
        );
    }

    @SubscribeEvent
    public static void onInventoryRenderPre(ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        BackpackInventoryMenuExtender.ensureSlots(
                screen.m_6262_(),
                minecraft.f_91074_
        );

        // While the recipe book is open, the overlay is switched off. The cached snapshot is reset
        // so the next rebuild starts clean, and every utility slot is parked at the hidden
        // coordinates so none can be hovered or clicked.
        if (isRecipeBookVisible(screen)) {
            currentRenderSnapshot = RenderSnapshot.empty();
            hideAllModularSlots(screen);
            return;
        }

        // Built once per frame here and stored. BackgroundRendered and Render.Post fire later in
        // the same frame and read the same equipment state and Layout through getRenderSnapshot
        // instead of resolving them again.
        RenderSnapshot snapshot = createRenderSnapshot(screen, minecraft.f_91074_);
        currentRenderSnapshot = snapshot;

        // With no backpack and no pocket slots, nothing is drawn and every utility slot stays
        // parked.
        if (!snapshot.hasAnyStorage()) {
            hideAllModularSlots(screen);
            return;
        }

        // Slots are moved in Render.Pre, before the screen draws its slots, so items appear at
        // their new cells in the same frame as the state change.
        if (snapshot.hasBackpack()) {
            // hasBackpack is only true when the stack's m_41720_() is a BackpackItem, so this cast
            // always holds.
            BackpackItem backpackItem = (BackpackItem) snapshot.backpackFound().stack().m_41720_();
            updateBackpackSlotPositions(screen, backpackItem);
        } else {
            hideBackpackSlots(screen);
        }

        // Clothing slots are placed whether or not a backpack is worn. updateClothingSlotPositions
        // itself hides them while the panel is closed or when the clothing stack's m_41619_() is
        // true.
        updateAllClothingSlotPositions(
                screen,
                snapshot.layout(),
                snapshot.pantsFound().stack(),
                snapshot.pantsSlots(),
                snapshot.chestFound().stack(),
                snapshot.chestSlots()
        );
    }

    @SubscribeEvent
    public static void onInventoryBackgroundRendered(ScreenEvent.BackgroundRendered event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        if (isRecipeBookVisible(screen)) {
            return;
        }

        // Background pass: panels drawn here sit under the slot items that the screen draws
        // afterwards.
        RenderSnapshot snapshot = getRenderSnapshot(screen, minecraft.f_91074_);

        if (!snapshot.hasAnyStorage()) {
            return;
        }

        // The backpack panel and the pocket panel share the one open flag from BackpackPanelState,
        // so closing the tab hides both at once.
        if (snapshot.hasBackpack() && BackpackPanelState.isOpen()) {
            BackpackItem backpackItem = (BackpackItem) snapshot.backpackFound().stack().m_41720_();

            drawBackpackPanel(
                    event.getGuiGraphics(),
                    minecraft.f_91062_,
                    snapshot.layout(),
                    snapshot.backpackFound().stack(),
                    backpackItem
            );
        }

        if (shouldShowClothingPanels()) {
            drawClothingPanel(
                    event.getGuiGraphics(),
                    minecraft.f_91062_,
                    minecraft.f_91074_,
                    snapshot.layout(),
                    snapshot.pantsSlots(),
                    snapshot.chestSlots()
            );
        }
    }

    @SubscribeEvent
    public static void onInventoryRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        if (isRecipeBookVisible(screen)) {
            hideAllModularSlots(screen);
            return;
        }

        RenderSnapshot snapshot = getRenderSnapshot(screen, minecraft.f_91074_);

        if (!snapshot.hasAnyStorage()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();

        // Drawn in Render.Post so the tab sits on top of everything else. It appears whenever any
        // storage exists, open or closed, and shows the disabled sprite while closed.
        drawOuterTab(
                graphics,
                minecraft.f_91062_,
                snapshot.layout(),
                event.getMouseX(),
                event.getMouseY()
        );

        // Tooltips for locked and beyond-capacity cells are drawn last so they cover the panels.
        // The instanceof pattern binds backpackItem for the call.
        if (snapshot.hasBackpack() && BackpackPanelState.isOpen() && snapshot.backpackFound().stack().m_41720_() instanceof BackpackItem backpackItem) {
            drawHoverTooltip(
                    graphics,
                    minecraft.f_91062_,
                    snapshot.layout(),
                    snapshot.backpackFound().stack(),
                    backpackItem,
                    event.getMouseX(),
                    event.getMouseY()
            );
        }
    }

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        // Unlike the render handlers, the click path re-resolves equipment and rebuilds the Layout
        // from scratch rather than reading the cached snapshot.
        BackpackInventoryMenuExtender.ensureSlots(
                screen.m_6262_(),
                minecraft.f_91074_
        );

        if (isRecipeBookVisible(screen)) {
            hideAllModularSlots(screen);
            return;
        }

        BackpackResolver.Found backpackFound = BackpackResolver.resolveEquipped(minecraft.f_91074_);
        boolean hasBackpack = backpackFound.isPresent() && backpackFound.stack().m_41720_() instanceof BackpackItem;

        ClothingResolver.Found pantsFound = ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.Found chestFound = ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);

        int pantsSlots = getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        int chestSlots = getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);

        if (!hasBackpack && pantsSlots <= 0 && chestSlots <= 0) {
            return;
        }

        Layout layout = Layout.create(screen, pantsSlots, chestSlots, hasBackpack);

        // Slots are repositioned before any hit test, so findActiveBackpackSlot and
        // findActiveClothingSlot compare the cursor against current positions.
        if (hasBackpack) {
            BackpackItem backpackItem = (BackpackItem) backpackFound.stack().m_41720_();
            updateBackpackSlotPositions(screen, backpackItem);
        } else {
            hideBackpackSlots(screen);
        }
        updateAllClothingSlotPositions(
                screen,
                layout,
                pantsFound.stack(),
                pantsSlots,
                chestFound.stack(),
                chestSlots
        );

        // Screen coordinates arrive as doubles. The int cast truncates them, and every hit test
        // below uses half-open ranges on these values.
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        // Do not let Minecraft treat custom panel pixels as vanilla inventory slots.
        if (hasBackpack && BackpackPanelState.isOpen()) {
            BackpackItem backpackItem = (BackpackItem) backpackFound.stack().m_41720_();

            // The scrollbar is tested before the tab and the grid, so a press on the track always
            // starts a drag. Example with 42 slots (7 rows, maxScroll 3): a press 40 px below the
            // track top, away from the thumb, sets the offset to 15 / 2 = 7. The thumb top then
            // goes to 33 px, and the row becomes round(33 * 3 / 54) = round(1.83) = 2.
            if (isInsideBackpackScrollbar(layout, backpackItem, mouseX, mouseY)) {
                int thumbY = getBackpackScrollbarThumbY(layout, backpackItem);

                // A press on the thumb keeps the exact grab offset so the thumb does not jump. A
                // press elsewhere on the track centres the thumb on the cursor and scrolls at
                // once.
                if (mouseY >= thumbY && mouseY < thumbY + SCROLLBAR_THUMB_H) {
                    backpackScrollbarDragOffsetY = mouseY - thumbY;
                } else {
                    backpackScrollbarDragOffsetY = SCROLLBAR_THUMB_H / 2;
                    updateBackpackScrollFromMouse(screen, backpackItem, layout, mouseY, true);
                }

                // Cancelling keeps the press from reaching vanilla slot handling. onMouseRelease
                // swallows the matching release.
                draggingBackpackScrollbar = true;
                event.setCanceled(true);
                return;
            }
        }

        // Toggling moves the slots right away instead of waiting for the next Render.Pre, so the
        // very next event sees slots that match the new open state.
        if (layout.isOuterTab(mouseX, mouseY)) {
            BackpackPanelState.toggle();

            if (hasBackpack) {
                updateBackpackSlotPositions(screen, (BackpackItem) backpackFound.stack().m_41720_());
            } else {
                hideBackpackSlots(screen);
            }
            updateAllClothingSlotPositions(
                    screen,
                    layout,
                    pantsFound.stack(),
                    pantsSlots,
                    chestFound.stack(),
                    chestSlots
            );
            playToggleSound(BackpackPanelState.isOpen());
            event.setCanceled(true);
            return;
        }

        // Pocket panel clicks are settled here and never reach the backpack checks below. A press
        // on a real pocket Slot passes through to vanilla, and any other pixel inside the panel is
        // swallowed.
        boolean clothingPanelsVisible = shouldShowClothingPanels();

        if (
                clothingPanelsVisible
                        && layout.hasClothingPanel()
                        && layout.isInsideClothingPanel(mouseX, mouseY)
        ) {
            if (findActiveClothingSlot(screen, mouseX, mouseY) == null) {
                event.setCanceled(true);
            }

            return;
        }

        // With no backpack or with the panel closed, the remaining clicks are left to vanilla.
        if (!hasBackpack || !BackpackPanelState.isOpen()) {
            return;
        }

        BackpackItem backpackItem = (BackpackItem) backpackFound.stack().m_41720_();
        // Classifies the cursor using the backpack grid geometry and the unlocked and maximum slot
        // counts, the same rules drawBackpackSlotStates uses to pick sprites.
        SlotVisualState clickedState = getSlotStateAtMouse(layout, backpackFound.stack(), backpackItem, mouseX, mouseY);

        // Backpack open: any click inside the custom container panel must never
        // fall through to vanilla slots. Only truly active backpack cells may pass.
        if (clickedState == SlotVisualState.LOCKED || clickedState == SlotVisualState.EMPTY) {
            event.setCanceled(true);
            return;
        }

        // A cell drawn as active passes to vanilla only if a backpack Slot with m_6659_() true
        // actually sits under the cursor. Otherwise the press is swallowed.
        if (clickedState == SlotVisualState.ACTIVE) {
            if (findActiveBackpackSlot(screen, mouseX, mouseY) == null) {
                event.setCanceled(true);
            }

            return;
        }

        // Remaining panel pixels, such as borders, the title strip and cell gutters, never fall
        // through to the inventory slots beneath.
        if (layout.isInsideBackpackPanel(mouseX, mouseY)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        if (isRecipeBookVisible(screen)) {
            hideAllModularSlots(screen);
            return;
        }

        BackpackResolver.Found backpackFound = BackpackResolver.resolveEquipped(minecraft.f_91074_);
        boolean hasBackpack = backpackFound.isPresent() && backpackFound.stack().m_41720_() instanceof BackpackItem;

        ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);

        int pantsSlots = getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        int chestSlots = getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);

        if (!hasBackpack && pantsSlots <= 0 && chestSlots <= 0) {
            return;
        }

        Layout layout = Layout.create(screen, pantsSlots, chestSlots, hasBackpack);

        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        // A release that ends a scrollbar drag is consumed wherever the cursor is, and the flag is
        // cleared before any region test.
        if (draggingBackpackScrollbar) {
            draggingBackpackScrollbar = false;
            event.setCanceled(true);
            return;
        }

        // Releases are filtered with the same regions as presses: the tab, empty pocket-panel
        // pixels and non-slot backpack pixels are swallowed, while real slots are not.
        if (layout.isOuterTab(mouseX, mouseY)) {
            event.setCanceled(true);
            return;
        }

        boolean clothingPanelsVisible = shouldShowClothingPanels();

        if (
                clothingPanelsVisible
                        && layout.hasClothingPanel()
                        && layout.isInsideClothingPanel(mouseX, mouseY)
                        && findActiveClothingSlot(screen, mouseX, mouseY) == null
        ) {
            event.setCanceled(true);
            return;
        }

        if (!hasBackpack || !BackpackPanelState.isOpen() || !layout.isInsideBackpackPanel(mouseX, mouseY)) {
            return;
        }

        if (findActiveBackpackSlot(screen, mouseX, mouseY) == null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseDrag(ScreenEvent.MouseDragged.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        // Drag events are intercepted only while a scrollbar drag is active. Otherwise vanilla
        // item dragging proceeds untouched.
        if (!draggingBackpackScrollbar) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            // Each early exit here also clears the drag flag, so a drag cannot outlast the player,
            // the visible overlay or the equipped backpack.
            draggingBackpackScrollbar = false;
            return;
        }

        if (isRecipeBookVisible(screen)) {
            draggingBackpackScrollbar = false;
            hideAllModularSlots(screen);
            return;
        }

        BackpackResolver.Found backpackFound = BackpackResolver.resolveEquipped(minecraft.f_91074_);

        if (!backpackFound.isPresent() || !(backpackFound.stack().m_41720_() instanceof BackpackItem backpackItem)) {
            draggingBackpackScrollbar = false;
            return;
        }

        ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);
        // hasBackpackPanel is passed as true because a BackpackItem was just confirmed. Only the
        // track's Y position, panelY + 21, is read by the update below.
        Layout layout = Layout.create(
                screen,
                getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS),
                getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST),
                true
        );
        // The drag offset stored at press time is applied inside this call, so the thumb keeps its
        // grab point.
        updateBackpackScrollFromMouse(screen, backpackItem, layout, (int) event.getMouseY(), true);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        if (isRecipeBookVisible(screen)) {
            hideAllModularSlots(screen);
            return;
        }

        BackpackResolver.Found backpackFound = BackpackResolver.resolveEquipped(minecraft.f_91074_);

        if (!backpackFound.isPresent() || !(backpackFound.stack().m_41720_() instanceof BackpackItem backpackItem)) {
            return;
        }

        ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.resolveEquipped(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST);
        Layout layout = Layout.create(
                screen,
                getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.PANTS),
                getClothingSlotCount(minecraft.f_91074_, ClothingStorageItem.StorageArea.CHEST),
                true
        );
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        // Wheel events scroll only while the cursor is over the open backpack panel. Elsewhere,
        // including over the pocket panel, they pass through.
        if (!BackpackPanelState.isOpen() || !layout.isInsideBackpackPanel(mouseX, mouseY)) {
            return;
        }

        int maxScroll = getMaxScrollRows(backpackItem);

        // A bag that fits in four rows has nothing to scroll. The row is pinned to 0 and the slots
        // are refreshed, but the event is not cancelled.
        if (maxScroll <= 0) {
            backpackScrollRow = 0;
            updateBackpackSlotPositions(screen, backpackItem);
            return;
        }

        int previousScrollRow = backpackScrollRow;
        double delta = event.getScrollDelta();

        // Each wheel event moves exactly one row, whatever the delta's size. A positive delta
        // scrolls up and a negative one scrolls down; zero changes nothing but the event is still
        // consumed.
        if (delta > 0.0D) {
            backpackScrollRow = Math.max(0, backpackScrollRow - 1);
        } else if (delta < 0.0D) {
            backpackScrollRow = Math.min(maxScroll, backpackScrollRow + 1);
        }

        updateBackpackSlotPositions(screen, backpackItem);
        playBackpackZipperSoundIfChanged(previousScrollRow);
        event.setCanceled(true);
    }

    private static void drawClothingPanel(
            GuiGraphics graphics,
            Font font,
            Player player,
            Layout layout,
            int pantsSlots,
            int chestSlots
    ) {
        // Pants slots claim cells first and chest slots take the rest of the 12. Example: 8 pants
        // and 6 chest slots give 8 and 4 visible, so visibleActiveSlots is 12 and two chest slots
        // get no cell.
        int visiblePantsSlots = getVisiblePantsClothingSlots(pantsSlots);
        int visibleChestSlots = getVisibleChestClothingSlots(pantsSlots, chestSlots);
        int visibleActiveSlots = Math.min(
                CLOTHING_VISIBLE_SLOTS,
                Math.max(0, visiblePantsSlots + visibleChestSlots)
        );

        if (visibleActiveSlots <= 0 || !layout.hasClothingPanel()) {
            return;
        }

        drawClothingPanelBackground(graphics, layout.pantsPanelX, layout.pantsPanelY);
        drawClothingTitle(graphics, font, layout);

        // All 12 cells are always drawn. Merged indices below the active count get the framed
        // sprite, tinted by the clothing item that provides that slot; the rest get the plain
        // empty pocket sprite.
        for (int i = 0; i < CLOTHING_VISIBLE_SLOTS; i++) {
            int x = getClothingSlotX(layout, ClothingStorageItem.StorageArea.PANTS, i);
            int y = getClothingSlotY(layout, ClothingStorageItem.StorageArea.PANTS, i);

            if (i < visibleActiveSlots) {
                ItemStack ownerStack = getClothingOwnerStackForMergedIndex(
                        player,
                        visiblePantsSlots,
                        visibleChestSlots,
                        i
                );
                int tint = getClothingSlotOverlayTint(ownerStack);
                blitExtraSlotTinted(graphics, x - 1, y - 1, tint);
            } else {
                blitBackpackUiTinted(
                        graphics,
                        x,
                        y,
                        POCKET_SLOT_EMPTY_U,
                        POCKET_SLOT_EMPTY_V,
                        SLOT_SIZE,
                        SLOT_SIZE,
                        CLOTHING_PANEL_TINT
                );
            }
        }
    }

    /**
     * clampScroll runs first so a row left over from a larger backpack cannot push every slot out
     * of the window.
     */
    private static void updateBackpackSlotPositions(InventoryScreen screen, BackpackItem backpackItem) {
        clampScroll(backpackItem);

        // Slots in the window [row * 6, row * 6 + 24) are placed by their offset within that
        // window. All others, and every slot while the panel is closed, go to -10000. Example: at
        // row 2 the window is 12..35, so backpack slot 14 takes visual index 2, the third cell of
        // the top row.
        int firstVisibleSlot = backpackScrollRow * 6;
        int visibleSlotCount = 24;

        for (Slot slot : screen.m_6262_().f_38839_) {
            if (!(slot instanceof InventoryBackpackSlot backpackSlot)) {
                continue;
            }

            int backpackSlotIndex = backpackSlot.getBackpackSlotIndex();
            int visualIndex = backpackSlotIndex - firstVisibleSlot;

            if (!BackpackPanelState.isOpen() || visualIndex < 0 || visualIndex >= visibleSlotCount) {
                setSlotPosition(
                        slot,
                        -10000,
                        -10000
                );

                continue;
            }

            // These coordinates from BackpackInventoryMenuExtender are stored unchanged and
            // treated as relative to the screen origin. findActiveBackpackSlot adds guiLeft and
            // guiTop back when testing the cursor.
            setSlotPosition(
                    slot,
                    BackpackInventoryMenuExtender.getSlotX(visualIndex),
                    BackpackInventoryMenuExtender.getSlotY(visualIndex)
            );
        }
    }

    private static void updateAllClothingSlotPositions(
            InventoryScreen screen,
            Layout layout,
            ItemStack pantsStack,
            int pantsSlots,
            ItemStack chestStack,
            int chestSlots
    ) {
        int visiblePantsSlots = getVisiblePantsClothingSlots(pantsSlots);
        int visibleChestSlots = getVisibleChestClothingSlots(pantsSlots, chestSlots);

        // Chest slots are placed with visualOffset equal to the visible pants count, so their
        // cells continue in the shared grid right after the last pants cell.
        updateClothingSlotPositions(
                screen,
                layout,
                pantsStack,
                visiblePantsSlots,
                ClothingStorageItem.StorageArea.PANTS,
                0
        );
        updateClothingSlotPositions(
                screen,
                layout,
                chestStack,
                visibleChestSlots,
                ClothingStorageItem.StorageArea.CHEST,
                visiblePantsSlots
        );
    }

    private static void updateClothingSlotPositions(
            InventoryScreen screen,
            Layout layout,
            ItemStack clothingStack,
            int clothingSlots,
            ClothingStorageItem.StorageArea area,
            int visualOffset
    ) {
        int activeSlots = Math.min(CLOTHING_VISIBLE_SLOTS, Math.max(0, clothingSlots));

        for (Slot slot : screen.m_6262_().f_38839_) {
            if (!(slot instanceof InventoryClothingSlot clothingSlot) || clothingSlot.getStorageArea() != area) {
                continue;
            }

            int index = clothingSlot.getClothingSlotIndex();

            // A slot is hidden in four cases: when the panel is closed, when
            // clothingStack.m_41619_() is true, when its index is outside the active count for
            // this area, or when its shifted index would land past the 12th shared cell.
            if (
                    !shouldShowClothingPanels()
                            || clothingStack.m_41619_()
                            || index < 0
                            || index >= activeSlots
                            || visualOffset + index >= CLOTHING_VISIBLE_SLOTS
            ) {
                setSlotPosition(
                        slot,
                        BackpackInventoryMenuExtender.getHiddenSlotX(),
                        BackpackInventoryMenuExtender.getHiddenSlotY()
                );

                continue;
            }

            // getClothingSlotX and getClothingSlotY return absolute screen coordinates, so guiLeft
            // and guiTop are subtracted to get the screen-relative position a Slot holds. Example:
            // chest slot 1 with 4 visible pants slots takes merged cell 5, the last column of the
            // first row.
            int visualIndex = visualOffset + index;
            setSlotPosition(
                    slot,
                    getClothingSlotX(layout, area, visualIndex) - screen.getGuiLeft(),
                    getClothingSlotY(layout, area, visualIndex) - screen.getGuiTop()
            );
        }
    }

    private static int getVisiblePantsClothingSlots(int pantsSlots) {
        return Math.min(CLOTHING_VISIBLE_SLOTS, Math.max(0, pantsSlots));
    }

    /**
     * Example: 10 pants slots leave 12 - 10 = 2 cells, so 5 chest slots show as 2. 15 pants slots
     * clamp to 12 and leave 0.
     */
    private static int getVisibleChestClothingSlots(int pantsSlots, int chestSlots) {
        int remaining = Math.max(0, CLOTHING_VISIBLE_SLOTS - getVisiblePantsClothingSlots(pantsSlots));
        return Math.min(remaining, Math.max(0, chestSlots));
    }

    /**
     * Maps a cell index in the shared pocket grid to the clothing stack that owns it. Indices
     * below the visible pants count look up pants, and the next visibleChestSlots indices look up
     * chest. Anything else, including a null player or a negative index, gets ItemStack.f_41583_.
     * Example: with 3 visible pants slots, merged index 4 is chest index 1.
     */
    private static ItemStack getClothingOwnerStackForMergedIndex(
            Player player,
            int visiblePantsSlots,
            int visibleChestSlots,
            int mergedIndex
    ) {
        if (player == null || mergedIndex < 0) {
            return ItemStack.f_41583_;
        }

        if (mergedIndex < visiblePantsSlots) {
            return getClothingStackForSlot(player, ClothingStorageItem.StorageArea.PANTS, mergedIndex);
        }

        int chestIndex = mergedIndex - visiblePantsSlots;

        if (chestIndex >= 0 && chestIndex < visibleChestSlots) {
            return getClothingStackForSlot(player, ClothingStorageItem.StorageArea.CHEST, chestIndex);
        }

        return ItemStack.f_41583_;
    }

    /**
     * Picks a cell colour from substrings of the item's registry path, tested in this order with
     * the first match winning. For instance, a path containing both blue and jacket gets the blue
     * colour because blue is checked earlier. A stack whose m_41619_() is true, a missing key
     * (read as an empty path) and a path with no keyword all take the same fallback value.
     */
    private static int getClothingSlotOverlayTint(ItemStack stack) {
        if (stack.m_41619_()) {
            return -7706027;
        }

        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = key == null ? "" : key.m_135815_();

        if (path.contains("pink")) {
            return -3044710;
        }

        if (path.contains("blue") || path.contains("jeans")) {
            return -10256728;
        }

        if (path.contains("green")) {
            return -9532841;
        }

        if (path.contains("red")) {
            return -5612972;
        }

        if (path.contains("yellow") || path.contains("desert") || path.contains("tan")) {
            return -3562135;
        }

        if (path.contains("black")) {
            return -10855846;
        }

        if (path.contains("camo") || path.contains("olive") || path.contains("military") || path.contains("tactical") || path.contains("vest")) {
            return -9604010;
        }

        if (path.contains("jacket") || path.contains("leather") || path.contains("brown")) {
            return -7641784;
        }

        if (path.contains("shirt")) {
            return -9728925;
        }

        return -7706027;
    }

    /**
     * Parks every slot that isUtilitySlot accepts at the shared hidden coordinates. It runs
     * whenever the overlay must vanish, such as when the recipe book is open.
     */
    private static void hideAllModularSlots(InventoryScreen screen) {
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (BackpackInventoryMenuExtender.isUtilitySlot(slot)) {
                setSlotPosition(
                        slot,
                        BackpackInventoryMenuExtender.getHiddenSlotX(),
                        BackpackInventoryMenuExtender.getHiddenSlotY()
                );
            }
        }
    }

    /**
     * Parks only the backpack slots, leaving pocket slots to their own placement pass.
     */
    private static void hideBackpackSlots(InventoryScreen screen) {
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (BackpackInventoryMenuExtender.isBackpackSlot(slot)) {
                setSlotPosition(
                        slot,
                        BackpackInventoryMenuExtender.getHiddenSlotX(),
                        BackpackInventoryMenuExtender.getHiddenSlotY()
                );
            }
        }
    }

    /**
     * Pocket panels have no toggle of their own; they follow the backpack panel's open flag.
     */
    private static boolean shouldShowClothingPanels() {
        return BackpackPanelState.isOpen();
    }

    /**
     * Returns the first pocket Slot with m_6659_() true whose 16 px box, shifted by the screen
     * origin, contains the cursor. A null result means only panel background is under the cursor.
     */
    private static Slot findActiveClothingSlot(InventoryScreen screen, int mouseX, int mouseY) {
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (!BackpackInventoryMenuExtender.isClothingSlot(slot) || !slot.m_6659_()) {
                continue;
            }

            int x = screen.getGuiLeft() + getSlotX(slot);
            int y = screen.getGuiTop() + getSlotY(slot);

            if (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) {
                return slot;
            }
        }

        return null;
    }

    /**
     * Cells sit on an 18 px pitch in six columns, starting 13 px from the pocket panel's left
     * edge. Both areas are placed from the pants panel origin, which Layout.create sets equal to
     * the chest origin. Example: index 7 is column 1, so x = pantsPanelX + 13 + 18.
     */
    private static int getClothingSlotX(Layout layout, ClothingStorageItem.StorageArea area, int index) {
        int column = index % CLOTHING_VISIBLE_COLUMNS;
        return layout.pantsPanelX + CLOTHING_PANEL_PADDING_X + column * 18;
    }

    /**
     * Rows start 19 px below the pocket panel top. Example: index 7 is row 1, so y = pantsPanelY +
     * 19 + 18.
     */
    private static int getClothingSlotY(Layout layout, ClothingStorageItem.StorageArea area, int index) {
        int row = index / CLOTHING_VISIBLE_COLUMNS;
        return layout.pantsPanelY + CLOTHING_PANEL_PADDING_TOP + row * 18;
    }

    private static int getClothingPanelX(Layout layout, ClothingStorageItem.StorageArea area) {
        return area == ClothingStorageItem.StorageArea.CHEST ? layout.chestPanelX : layout.pantsPanelX;
    }

    private static int getClothingPanelY(Layout layout, ClothingStorageItem.StorageArea area) {
        return area == ClothingStorageItem.StorageArea.CHEST ? layout.chestPanelY : layout.pantsPanelY;
    }

    private static int getClothingPanelW(Layout layout, ClothingStorageItem.StorageArea area) {
        return area == ClothingStorageItem.StorageArea.CHEST ? layout.chestPanelW : layout.pantsPanelW;
    }

    private static int getClothingPanelH(Layout layout, ClothingStorageItem.StorageArea area) {
        return area == ClothingStorageItem.StorageArea.CHEST ? layout.chestPanelH : layout.pantsPanelH;
    }

    /**
     * Zero or fewer slots give a zero-size panel, which makes Layout.hasClothingPanel false. Any
     * positive count gives the fixed 131 px background width, since the grid is capped at 12
     * cells.
     */
    private static int getClothingPanelWidthForSlots(int slotCount) {
        if (slotCount <= 0) {
            return 0;
        }

        return 131;
    }

    private static int getClothingPanelHeightForSlots(int slotCount) {
        if (slotCount <= 0) {
            return 0;
        }

        return 63;
    }

    /**
     * A null player or area yields 0, which callers read as no pocket slots for that area.
     */
    private static int getClothingSlotCount(Player player, ClothingStorageItem.StorageArea area) {
        if (player == null || area == null) {
            return 0;
        }

        return DynamicClothingItemHandler.getActiveSlotCount(player, area);
    }

    /**
     * Returns the slot count one clothing stack contributes to an area, capped at 5. A positive
     * count from ExternalEquipmentStorage wins; otherwise a ClothingStorageItem for the same area
     * supplies its own count, and anything else gives 0. Example: a configured count of 8 becomes
     * 5.
     */
    private static int getStorageSlotCount(ItemStack stack, ClothingStorageItem.StorageArea area) {
        if (stack.m_41619_() || area == null) {
            return 0;
        }

        int configuredSlots = ExternalEquipmentStorage.getStorageSlots(stack, area);

        if (configuredSlots > 0) {
            return Math.min(5, Math.max(0, configuredSlots));
        }

        if (!(stack.m_41720_() instanceof ClothingStorageItem clothingItem) || clothingItem.getStorageArea() != area) {
            return 0;
        }

        return Math.min(5, Math.max(0, clothingItem.getStorageSlots()));
    }

    /**
     * Walks the equipped clothing for the area in resolveAllEquipped order, giving each stack a
     * consecutive range of slot indices the size of its getStorageSlotCount. Stacks contributing 0
     * are skipped and take no range. Example: stacks with 3 and 2 slots own indices 0-2 and 3-4,
     * and index 5 falls past both, so it returns ItemStack.f_41583_.
     */
    private static ItemStack getClothingStackForSlot(Player player, ClothingStorageItem.StorageArea area, int slotIndex) {
        if (player == null || area == null || slotIndex < 0) {
            return ItemStack.f_41583_;
        }

        int offset = 0;

        for (ClothingResolver.Found found : ClothingResolver.resolveAllEquipped(player, area)) {
            ItemStack stack = found.stack();
            int slots = getStorageSlotCount(stack, area);

            if (slots <= 0) {
                continue;
            }

            if (slotIndex < offset + slots) {
                return stack;
            }

            offset += slots;
        }

        return ItemStack.f_41583_;
    }

    /**
     * Uses the same hit test as findActiveClothingSlot, but over backpack slots. Slots moved to
     * -10000 by updateBackpackSlotPositions lie far off-screen and do not match.
     */
    private static Slot findActiveBackpackSlot(InventoryScreen screen, int mouseX, int mouseY) {
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (!BackpackInventoryMenuExtender.isBackpackSlot(slot) || !slot.m_6659_()) {
                continue;
            }

            int x = screen.getGuiLeft() + getSlotX(slot);
            int y = screen.getGuiTop() + getSlotY(slot);

            if (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) {
                return slot;
            }
        }

        return null;
    }

    /**
     * Reads the x coordinate through the reflected field when one was found. It falls back to the
     * public f_40220_ field if lookup failed or the read throws.
     */
    private static int getSlotX(Slot slot) {
        if (!ensureSlotPositionReflection(slot)) {
            return slot.f_40220_;
        }

        try {
            return slotXField.getInt(slot);
        } catch (Throwable ignored) {
            return slot.f_40220_;
        }
    }

    private static int getSlotY(Slot slot) {
        if (!ensureSlotPositionReflection(slot)) {
            return slot.f_40221_;
        }

        try {
            return slotYField.getInt(slot);
        } catch (Throwable ignored) {
            return slot.f_40221_;
        }
    }

    /**
     * Writes both coordinates through the reflected fields, and the equality check skips the
     * writes when the slot is already in place. A failed write is only logged, so the slot stays
     * where it was, or with only x changed if the y write is the one that failed.
     */
    private static void setSlotPosition(Slot slot, int x, int y) {
        if (!ensureSlotPositionReflection(slot)) {
            return;
        }

        try {
            if (slotXField.getInt(slot) == x && slotYField.getInt(slot) == y) {
                return;
            }

            slotXField.setInt(slot, x);
            slotYField.setInt(slot, y);
        } catch (Throwable throwable) {
            System.err.println("[SA Survival] Failed to move backpack inventory slot: " + throwable);
        }
    }

    /**
     * Lookup runs at most once per class lifetime. Cached fields return true at once, and a
     * finished failed attempt returns false. Otherwise four strategies are tried in order until
     * one stores both fields. The slot passed on that first call is the only sample
     * resolveSlotPositionFieldsBySample ever sees.
     */
    private static boolean ensureSlotPositionReflection(Slot sampleSlot) {
        if (slotXField != null && slotYField != null) {
            return true;
        }

        if (slotPositionReflectionTried) {
            return false;
        }

        slotPositionReflectionTried = true;

        // Each name pair must resolve completely for its strategy to succeed; a pair with only one
        // name present leaves the cache untouched.
        if (resolveSlotPositionFieldsByName("x", "y")) {
            return true;
        }

        if (resolveSlotPositionFieldsByName("f_40220_", "f_40221_")) {
            return true;
        }

        if (resolveSlotPositionFieldsByMarker()) {
            return true;
        }

        if (resolveSlotPositionFieldsBySample(sampleSlot)) {
            return true;
        }

        System.err.println("[SA Survival] Could not access Slot position fields for modular inventory slots.");
        return false;
    }

    /**
     * Needs both fields by the given names. setAccessible(true) lets the later getInt and setInt
     * calls pass Java access checks. Any exception, such as a missing field, makes this strategy
     * report false without touching the cached fields.
     */
    private static boolean resolveSlotPositionFieldsByName(String xName, String yName) {
        try {
            Field xField = Slot.class.getDeclaredField(xName);
            Field yField = Slot.class.getDeclaredField(yName);
            xField.setAccessible(true);
            yField.setAccessible(true);
            slotXField = xField;
            slotYField = yField;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds a Slot over a one-item SimpleContainer at the two marker coordinates, then reads each
     * declared int field and keeps the ones that hold those exact values. If either marker is not
     * found, nothing is cached and the next strategy runs.
     */
    private static boolean resolveSlotPositionFieldsByMarker() {
        try {
            Slot markerSlot = new Slot(new SimpleContainer(1), 0, SLOT_FIELD_MARKER_X, SLOT_FIELD_MARKER_Y);
            Field xField = null;
            Field yField = null;

            for (Field field : Slot.class.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    int value = field.getInt(markerSlot);

                    if (value == SLOT_FIELD_MARKER_X) {
                        xField = field;
                    } else if (value == SLOT_FIELD_MARKER_Y) {
                        yField = field;
                    }
                } catch (Throwable ignored) {
                    // Skip fields that cannot be read and try the next one.
                }
            }

            if (xField == null || yField == null) {
                return false;
            }

            slotXField = xField;
            slotYField = yField;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Used last. It matches int fields against the sample slot's f_40220_ and f_40221_ values and
     * takes the first field that matches each. getDeclaredFields returns fields in no specified
     * order, so another int field that happens to hold the same number can be chosen. When x and y
     * are equal, the else-if lets the second matching field become y.
     */
    private static boolean resolveSlotPositionFieldsBySample(Slot sampleSlot) {
        if (sampleSlot == null) {
            return false;
        }

        try {
            Field xField = null;
            Field yField = null;

            for (Field field : Slot.class.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    int value = field.getInt(sampleSlot);

                    if (value == sampleSlot.f_40220_ && xField == null) {
                        xField = field;
                    } else if (value == sampleSlot.f_40221_ && yField == null) {
                        yField = field;
                    }
                } catch (Throwable ignored) {
                    // Continue scanning.
                }
            }

            if (xField == null || yField == null || xField == yField) {
                return false;
            }

            slotXField = xField;
            slotYField = yField;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Opening and closing each use their own SoundEvents constant and their own pair of float
     * arguments. Nothing plays while f_91074_ is null.
     */
    private static void playToggleSound(boolean opened) {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        minecraft.m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(
                        opened ? SoundEvents.f_184215_ : SoundEvents.f_184216_,
                        opened ? 1.08F : 0.88F,
                        opened ? 0.70F : 0.55F
                )
        );
    }

    private static void playBackpackZipperSoundIfChanged(int previousScrollRow) {
        // Scrolling the backpack plays no sound.
    }

    /**
     * Draws in a fixed order: tinted background, then the title, then cells and scrollbar on top.
     * clampScroll runs first because visualIndexToActualSlot reads backpackScrollRow directly.
     */
    private static void drawBackpackPanel(
            GuiGraphics graphics,
            Font font,
            Layout layout,
            ItemStack backpackStack,
            BackpackItem backpackItem
    ) {
        int tint = getBackpackGuiTint(backpackStack);

        clampScroll(backpackItem);

        drawBackpackPanelBackground(graphics, layout.panelX, layout.panelY, tint);
        drawBackpackTitles(graphics, font, layout, backpackStack, backpackItem);
        drawBackpackSlotStates(graphics, layout, backpackStack, backpackItem, tint);
    }

    private static void drawBackpackTitles(
            GuiGraphics graphics,
            Font font,
            Layout layout,
            ItemStack backpackStack,
            BackpackItem backpackItem
    ) {
        int titleColor = getBackpackTitleColor(backpackStack);
        int shadowColor = getBackpackTextShadowColor(backpackStack);

        // The label sits 13 px right of and 6 px below the panel corner. Its colours depend on
        // whether the bag is in the usesDarkBackpackPanelText set.
        drawPanelLabel(
                graphics,
                font,
                "背包",
                layout.panelX + 13,
                layout.panelY + 6,
                titleColor,
                shadowColor
        );
    }

    /**
     * The pocket label uses fixed colours and sits 4 px below the pocket panel top, above the
     * first cell row at 19 px.
     */
    private static void drawClothingTitle(GuiGraphics graphics, Font font, Layout layout) {
        drawPanelLabel(
                graphics,
                font,
                "口袋",
                layout.pantsPanelX + 13,
                layout.pantsPanelY + 4,
                15918803,
                -14018545
        );
    }

    private static void drawBackpackSlotStates(
            GuiGraphics graphics,
            Layout layout,
            ItemStack backpackStack,
            BackpackItem backpackItem,
            int tint
    ) {
        // Each of the 24 cells maps to an actual slot at the current scroll row and is drawn by
        // comparing that slot with two counts. Example: 10 unlocked of 18 maximum at row 0 draws
        // cells 0-9 as active, 10-17 as locked and 18-23 as beyond capacity.
        int unlocked = backpackItem.getSlotCount(backpackStack);
        int unlockableTotal = backpackItem.getMaxTotalSlots();

        for (int visualIndex = 0; visualIndex < 24; visualIndex++) {
            int actualSlot = visualIndexToActualSlot(visualIndex);
            int drawX = getVisualSlotX(layout, visualIndex);
            int drawY = getVisualSlotY(layout, visualIndex);

            if (actualSlot < unlocked) {
                blitBackpackUiTinted(graphics, drawX, drawY, SLOT_ACTIVE_U, SLOT_ACTIVE_V, SLOT_SIZE, SLOT_SIZE, tint);
            } else if (actualSlot < unlockableTotal) {
                blitBackpackUiTinted(graphics, drawX, drawY, SLOT_LOCKED_U, SLOT_LOCKED_V, SLOT_SIZE, SLOT_SIZE, tint);
            } else {
                // Beyond this backpack's capacity.
                blitBackpackUiTinted(graphics, drawX, drawY, SLOT_EMPTY_U, SLOT_EMPTY_V, SLOT_SIZE, SLOT_SIZE, tint);
            }
        }

        // The scrollbar is drawn after the cells so its thumb and end cap overlay the panel.
        drawBackpackScrollbar(graphics, layout, backpackStack, backpackItem);
    }

    /**
     * Active cells get no extra tooltip, while locked and beyond-capacity cells each get a fixed
     * text string at the cursor. NONE, meaning anything outside a cell, draws nothing.
     */
    private static void drawHoverTooltip(
            GuiGraphics graphics,
            Font font,
            Layout layout,
            ItemStack backpackStack,
            BackpackItem backpackItem,
            double mouseX,
            double mouseY
    ) {
        int mx = (int) mouseX;
        int my = (int) mouseY;

        SlotVisualState state = getSlotStateAtMouse(layout, backpackStack, backpackItem, mx, my);

        if (state == SlotVisualState.ACTIVE) {
            return;
        }

        if (state == SlotVisualState.LOCKED) {
            graphics.m_280557_(font, Component.m_237113_("已锁定的槽位"), mx, my);
            return;
        }

        if (state == SlotVisualState.EMPTY) {
            graphics.m_280557_(font, Component.m_237113_("此背包无法使用的槽位"), mx, my);
        }
    }

    private static SlotVisualState getSlotStateAtMouse(
            Layout layout,
            ItemStack backpackStack,
            BackpackItem backpackItem,
            int mouseX,
            int mouseY
    ) {
        // Shares the thresholds that drawBackpackSlotStates uses, so what a cell looks like
        // decides how clicks on it are filtered in onMouseClick.
        int slotIndex = getSlotIndexAtMouse(layout, mouseX, mouseY);

        if (slotIndex < 0) {
            return SlotVisualState.NONE;
        }

        int unlocked = backpackItem.getSlotCount(backpackStack);
        int unlockableTotal = backpackItem.getMaxTotalSlots();

        if (slotIndex < unlocked) {
            return SlotVisualState.ACTIVE;
        }

        if (slotIndex < unlockableTotal) {
            return SlotVisualState.LOCKED;
        }

        return SlotVisualState.EMPTY;
    }

    /**
     * The grid origin is 8 px right of and 21 px below the panel corner, and the grid is 108 px
     * wide and 72 px tall. Example at scroll row 1: the cursor at gridX + 20, gridY + 5 is column
     * 1, row 0, local x 2, so the index is (1 + 0) * 6 + 1 = 7. At gridX + 17, local x is 17, a
     * gutter pixel, so -1 is returned.
     */
    private static int getSlotIndexAtMouse(Layout layout, int mouseX, int mouseY) {
        int gridX = layout.panelX + 8;
        int gridY = layout.panelY + 21;
        int gridW = 6 * 18;
        int gridH = BACKPACK_VISIBLE_ROWS * 18;

        if (mouseX < gridX || mouseX >= gridX + gridW || mouseY < gridY || mouseY >= gridY + gridH) {
            return -1;
        }

        int column = (mouseX - gridX) / 18;
        int row = (mouseY - gridY) / 18;

        int localX = (mouseX - gridX) % 18;
        int localY = (mouseY - gridY) % 18;

        if (column < 0 || column >= 6) {
            return -1;
        }

        if (row < 0 || row >= BACKPACK_VISIBLE_ROWS) {
            return -1;
        }

        if (localX >= SLOT_SIZE || localY >= SLOT_SIZE) {
            return -1;
        }

        return (backpackScrollRow + row) * 6 + column;
    }

    /**
     * Converts a cell position to an absolute backpack slot using the current scroll row. Example:
     * visual index 8 at row 2 is row 1, column 2, giving (2 + 1) * 6 + 2 = 20.
     */
    private static int visualIndexToActualSlot(int visualIndex) {
        int row = visualIndex / 6;
        int column = visualIndex % 6;
        return (backpackScrollRow + row) * 6 + column;
    }

    /**
     * Uses the same 8/21 px origin and 18 px pitch as getSlotIndexAtMouse, so drawn cells and
     * clickable cells line up. Changing one without the other shifts the hit boxes.
     */
    private static int getVisualSlotX(Layout layout, int visualIndex) {
        int column = visualIndex % 6;
        return layout.panelX + 8 + column * 18;
    }

    private static int getVisualSlotY(Layout layout, int visualIndex) {
        int row = visualIndex / 6;
        return layout.panelY + 21 + row * 18;
    }

    /**
     * When the bag has nothing to scroll, the track and thumb are drawn in the bag tint as a
     * disabled bar, and the scroll row is forced to 0 even during drawing. The end cap sits at
     * panelY + 101 - 5 - 7 = panelY + 89 in both cases.
     */
    private static void drawBackpackScrollbar(GuiGraphics graphics, Layout layout, ItemStack backpackStack, BackpackItem backpackItem) {
        int trackX = getBackpackScrollbarTrackX(layout);
        int trackY = getBackpackScrollbarTrackY(layout);
        int maxScroll = getMaxScrollRows(backpackItem);

        drawCustomScrollbarTrack(graphics, layout, backpackStack, backpackItem, trackX, trackY, maxScroll <= 0);

        if (maxScroll <= 0) {
            backpackScrollRow = 0;
            drawCustomScrollbarThumb(graphics, backpackStack, trackX, trackY, true);
            drawScrollbarEndCap(graphics, trackX, layout.panelY + BACKPACK_PANEL_BG_H - SCROLLBAR_END_H - SCROLLBAR_THUMB_H / 2);
            return;
        }

        drawCustomScrollbarThumb(graphics, backpackStack, trackX, getBackpackScrollbarThumbY(layout, backpackItem), false);
        drawScrollbarEndCap(graphics, trackX, layout.panelY + BACKPACK_PANEL_BG_H - SCROLLBAR_END_H - SCROLLBAR_THUMB_H / 2);
    }

    /**
     * The track starts right of the six-column grid: panelX + 8 + 108 + 1 = panelX + 117.
     */
    private static int getBackpackScrollbarTrackX(Layout layout) {
        return layout.panelX
                + 8
                + 6 * 18
                + SCROLLBAR_GAP_LEFT;
    }

    private static int getBackpackScrollbarTrackY(Layout layout) {
        return layout.panelY + 21;
    }

    /**
     * Maps the row linearly onto the 54 px of travel using integer division. Example: maxScroll 3
     * at row 2 gives 54 * 2 / 3 = 36, so the thumb top is trackY + 36. Row 3 puts it at the
     * bottom, trackY + 54.
     */
    private static int getBackpackScrollbarThumbY(Layout layout, BackpackItem backpackItem) {
        int trackY = getBackpackScrollbarTrackY(layout);
        int maxScroll = getMaxScrollRows(backpackItem);

        if (maxScroll <= 0) {
            return trackY;
        }

        int thumbTravel = SCROLLBAR_TRACK_H - SCROLLBAR_THUMB_H;
        return trackY + thumbTravel * backpackScrollRow / maxScroll;
    }

    /**
     * Reports false for bags that cannot scroll, so presses on a disabled track fall through to
     * the later click checks instead of starting a drag.
     */
    private static boolean isInsideBackpackScrollbar(Layout layout, BackpackItem backpackItem, int mouseX, int mouseY) {
        if (getMaxScrollRows(backpackItem) <= 0) {
            return false;
        }

        int trackX = getBackpackScrollbarTrackX(layout);
        int trackY = getBackpackScrollbarTrackY(layout);
        return mouseX >= trackX
                && mouseX < trackX + SCROLLBAR_TRACK_W
                && mouseY >= trackY
                && mouseY < trackY + SCROLLBAR_TRACK_H;
    }

    /**
     * Works as the inverse of getBackpackScrollbarThumbY: subtract the grab offset, clamp the
     * thumb top to the track, then round to the nearest row. Example with maxScroll 3 and offset
     * 7: mouseY = trackY + 30 puts the thumb at 23 px, and round(23 * 3 / 54) = round(1.28) = 1.
     */
    private static void updateBackpackScrollFromMouse(InventoryScreen screen, BackpackItem backpackItem, Layout layout, int mouseY, boolean playSound) {
        int maxScroll = getMaxScrollRows(backpackItem);

        if (maxScroll <= 0) {
            backpackScrollRow = 0;
            updateBackpackSlotPositions(screen, backpackItem);
            return;
        }

        int previousScrollRow = backpackScrollRow;
        int trackY = getBackpackScrollbarTrackY(layout);
        int thumbTravel = SCROLLBAR_TRACK_H - SCROLLBAR_THUMB_H;
        int thumbY = mouseY - backpackScrollbarDragOffsetY;
        int minThumbY = trackY;
        int maxThumbY = trackY + thumbTravel;

        thumbY = Math.max(minThumbY, Math.min(maxThumbY, thumbY));
        backpackScrollRow = Math.round((float) (thumbY - trackY) * (float) maxScroll / (float) thumbTravel);
        backpackScrollRow = Math.max(0, Math.min(maxScroll, backpackScrollRow));

        updateBackpackSlotPositions(screen, backpackItem);

        if (playSound) {
            playBackpackZipperSoundIfChanged(previousScrollRow);
        }
    }

    /**
     * An enabled track is drawn white, then overdrawn from its top down to the thumb's top with
     * the bag tint at SCROLLBAR_OPENED_ALPHA. A disabled track is drawn once in the full bag tint.
     */
    private static void drawCustomScrollbarTrack(
            GuiGraphics graphics,
            Layout layout,
            ItemStack backpackStack,
            BackpackItem backpackItem,
            int x,
            int y,
            boolean disabled
    ) {
        int backpackTint = getBackpackGuiTint(backpackStack);
        int baseTint = disabled ? backpackTint : 0xFFFFFFFF;
        blitScrollbarTinted(graphics, x, y, SCROLLBAR_TRACK_U, SCROLLBAR_TRACK_V, SCROLLBAR_TRACK_W, SCROLLBAR_TRACK_H, baseTint);

        if (disabled) {
            return;
        }

        int openedHeight = getOpenedScrollbarTrackHeight(layout, backpackItem);

        if (openedHeight <= 0) {
            return;
        }

        blitScrollbarTinted(graphics, x, y, SCROLLBAR_TRACK_U, SCROLLBAR_TRACK_V, SCROLLBAR_TRACK_W, openedHeight, withAlpha(backpackTint, SCROLLBAR_OPENED_ALPHA));
    }

    /**
     * The overlay height equals the thumb's distance from the track top, clamped to 0..69.
     * Example: a thumb at trackY + 36 gives 36 px.
     */
    private static int getOpenedScrollbarTrackHeight(Layout layout, BackpackItem backpackItem) {
        int maxScroll = getMaxScrollRows(backpackItem);

        if (maxScroll <= 0) {
            return 0;
        }

        int thumbY = getBackpackScrollbarThumbY(layout, backpackItem);
        int trackY = getBackpackScrollbarTrackY(layout);
        return Math.max(0, Math.min(SCROLLBAR_TRACK_H, thumbY - trackY));
    }

    private static void drawCustomScrollbarThumb(
            GuiGraphics graphics,
            ItemStack backpackStack,
            int x,
            int y,
            boolean disabled
    ) {
        int thumbTint = disabled ? getBackpackGuiTint(backpackStack) : 0xFFFFFFFF;
        blitScrollbarTinted(graphics, x, y, SCROLLBAR_THUMB_U, SCROLLBAR_THUMB_V, SCROLLBAR_THUMB_W, SCROLLBAR_THUMB_H, thumbTint);
    }

    private static void drawScrollbarEndCap(GuiGraphics graphics, int trackX, int y) {
        int x = trackX + 1;
        blitBackpackUiTinted(graphics, x, y, SCROLLBAR_END_U, SCROLLBAR_END_V, SCROLLBAR_END_W, SCROLLBAR_END_H, 0xFFFFFFFF);
    }

    private static void blitScrollbar(GuiGraphics graphics, int x, int y, int u, int v, int w, int h) {
        blitScrollbarTinted(graphics, x, y, u, v, w, h, 0xFFFFFFFF);
    }

    private static void blitScrollbarTinted(GuiGraphics graphics, int x, int y, int u, int v, int w, int h, int color) {
        blitBackpackUiTinted(graphics, x, y, u, v, w, h, color);
    }

    /**
     * Clamps the bag's maximum slots to 1..42 and rounds up to whole rows of six. Examples: 20
     * slots give 4 rows and maxScroll 0, and 42 give 7 rows and maxScroll 3. 100 clamps to 42, and
     * 0 clamps to 1, giving one row.
     */
    private static int getTotalRows(BackpackItem backpackItem) {
        int totalSlots = Math.min(42, Math.max(1, backpackItem.getMaxTotalSlots()));
        return Math.max(1, (totalSlots + 6 - 1) / 6);
    }

    private static int getMaxScrollRows(BackpackItem backpackItem) {
        return Math.max(0, getTotalRows(backpackItem) - BACKPACK_VISIBLE_ROWS);
    }

    /**
     * Brings the stored row into 0..maxScroll. It is called before placing or drawing, either of
     * which turns the row into slot indices.
     */
    private static void clampScroll(BackpackItem backpackItem) {
        backpackScrollRow = Math.max(0, Math.min(backpackScrollRow, getMaxScrollRows(backpackItem)));
    }

    private static void drawOuterTab(
            GuiGraphics graphics,
            Font font,
            Layout layout,
            double mouseX,
            double mouseY
    ) {
        int mx = (int) mouseX;
        int my = (int) mouseY;

        // Hover uses the same box as clicks. While hovered, a translatable open or close hint is
        // shown at the cursor, picked by the current state.
        boolean hover = layout.isOuterTab(mx, my);

        int u;
        int v;

        if (!BackpackPanelState.isOpen()) {
            u = TOGGLE_ICON_DISABLED_U;
            v = TOGGLE_ICON_DISABLED_V;
        } else if (hover) {
            u = TOGGLE_ICON_HOVER_U;
            v = TOGGLE_ICON_HOVER_V;
        } else {
            u = TOGGLE_ICON_NORMAL_U;
            v = TOGGLE_ICON_NORMAL_V;
        }

        blitBright(graphics, layout.tabX, layout.tabY, u, v, TOGGLE_ICON_W, TOGGLE_ICON_H);

        if (hover) {
            graphics.m_280557_(
                    font,
                    Component.m_237115_(BackpackPanelState.isOpen() ? "screen.sa_combat.utility_panel.close" : "screen.sa_combat.utility_panel.open"),
                    mx,
                    my
            );
        }
    }

    private static void drawBackpackPanelBackground(GuiGraphics graphics, int x, int y, int tint) {
        blitBackpackUiTinted(graphics, x, y, BACKPACK_PANEL_BG_U, BACKPACK_PANEL_BG_V, BACKPACK_PANEL_BG_W, BACKPACK_PANEL_BG_H, tint);
    }

    private static void drawClothingPanelBackground(GuiGraphics graphics, int x, int y) {
        blitBackpackUiTinted(
                graphics,
                x,
                y,
                CLOTHING_PANEL_BG_U,
                CLOTHING_PANEL_BG_V,
                CLOTHING_PANEL_BG_W,
                CLOTHING_PANEL_BG_H,
                CLOTHING_PANEL_TINT
        );
    }

    private static int getClothingGuiTint(ItemStack clothingStack) {
        if (clothingStack.m_41619_()) {
            return GUI_TINT_DEFAULT;
        }

        if (ExternalEquipmentStorage.isStorageItem(clothingStack)) {
            return ExternalEquipmentStorage.getGuiTint(clothingStack);
        }

        if (clothingStack.m_41720_() instanceof ClothingStorageItem clothingItem) {
            return clothingItem.getGuiTint();
        }

        return GUI_TINT_DEFAULT;
    }

    /**
     * Exact item matches against the registered bag items. Any other BackpackItem gets opaque
     * white, so an unlisted bag still draws in its texture colours.
     */
    private static int getBackpackGuiTint(ItemStack backpackStack) {
        if (backpackStack.m_150930_(SASurvivalItems.LEATHER_BACKPACK.get())) {
            return GUI_TINT_LEATHER;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SATCHEL_BLACK.get())) {
            return GUI_TINT_SATCHEL_BLACK;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SATCHEL_BROWN.get())) {
            return GUI_TINT_SATCHEL_BROWN;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SATCHEL_GREEN.get())) {
            return GUI_TINT_SATCHEL_GREEN;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SATCHEL_WHITE.get())) {
            return GUI_TINT_SATCHEL_WHITE;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_BLACK.get())) {
            return GUI_TINT_SMALL_BLACK;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_BLUE.get())) {
            return GUI_TINT_SMALL_BLUE;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_GREEN.get())) {
            return GUI_TINT_SMALL_GREEN;
        }
        if (backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_PINK.get())) {
            return GUI_TINT_SMALL_PINK;
        }
        if (backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_BLACK.get())) {
            return GUI_TINT_DUFFEL_BLACK;
        }
        if (backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_BLUE.get())) {
            return GUI_TINT_DUFFEL_BLUE;
        }
        if (backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_RED.get())) {
            return GUI_TINT_DUFFEL_RED;
        }
        if (backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_YELLOW.get())) {
            return GUI_TINT_DUFFEL_YELLOW;
        }
        if (backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_BLACK.get())) {
            return GUI_TINT_HIKING_BLACK;
        }
        if (backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_BLUE.get())) {
            return GUI_TINT_HIKING_BLUE;
        }
        if (backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_GREEN.get())) {
            return GUI_TINT_HIKING_GREEN;
        }
        if (backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_RED.get())) {
            return GUI_TINT_HIKING_RED;
        }
        if (backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_DESERT.get())) {
            return GUI_TINT_MILITARY_DESERT;
        }
        if (backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_BLUE.get())) {
            return GUI_TINT_MILITARY_BLUE;
        }
        if (backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_CAMO.get())) {
            return GUI_TINT_MILITARY_CAMO;
        }
        if (backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_GREEN.get())) {
            return GUI_TINT_MILITARY_GREEN;
        }

        return GUI_TINT_DEFAULT;
    }

    private static int getBackpackTitleColor(ItemStack backpackStack) {
        return usesDarkBackpackPanelText(backpackStack) ? DARK_TITLE_COLOR : TITLE_COLOR;
    }

    private static int getBackpackSubtitleColor(ItemStack backpackStack) {
        return usesDarkBackpackPanelText(backpackStack) ? DARK_SUBTITLE_COLOR : SUBTITLE_COLOR;
    }

    /**
     * Lists the bags whose labels use the DARK_ colours and the darker shadow; items not listed
     * use the regular colours.
     */
    private static boolean usesDarkBackpackPanelText(ItemStack backpackStack) {
        return backpackStack.m_150930_(SASurvivalItems.LEATHER_BACKPACK.get())
                || backpackStack.m_150930_(SASurvivalItems.SATCHEL_BLACK.get())
                || backpackStack.m_150930_(SASurvivalItems.SATCHEL_BROWN.get())
                || backpackStack.m_150930_(SASurvivalItems.SATCHEL_GREEN.get())
                || backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_BLACK.get())
                || backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_BLUE.get())
                || backpackStack.m_150930_(SASurvivalItems.SMALL_BACKPACK_GREEN.get())
                || backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_BLACK.get())
                || backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_BLUE.get())
                || backpackStack.m_150930_(SASurvivalItems.DUFFEL_BAG_RED.get())
                || backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_BLACK.get())
                || backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_BLUE.get())
                || backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_GREEN.get())
                || backpackStack.m_150930_(SASurvivalItems.HIKING_BACKPACK_RED.get())
                || backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_BLUE.get())
                || backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_CAMO.get())
                || backpackStack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_GREEN.get());
    }

    /**
     * Draws the text twice: first in the shadow colour one pixel down and right, then in the main
     * colour at the given spot. This lets the shadow colour differ per bag.
     */
    private static void drawPanelLabel(GuiGraphics graphics, Font font, String text, int x, int y, int color, int shadowColor) {
        graphics.m_280056_(font, text, x + 1, y + 1, shadowColor, false);
        graphics.m_280056_(font, text, x, y, color, false);
    }

    private static int getBackpackTextShadowColor(ItemStack backpackStack) {
        return usesDarkBackpackPanelText(backpackStack) ? -14018545 : -15003125;
    }

    /**
     * Keeps the RGB bits of color and replaces its top byte. Example: withAlpha(-1, 0xA8) gives
     * 0xA8FFFFFF.
     */
    private static int withAlpha(int color, int alpha) {
        return ((alpha & 255) << 24) | (color & 0x00FFFFFF);
    }

    private static void blitTinted(
            GuiGraphics graphics,
            int x,
            int y,
            int u,
            int v,
            int w,
            int h,
            int color
    ) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        setShaderColor(color);
        graphics.m_280163_(UI_TEXTURE, x, y, u, v, w, h, TEX_W, TEX_H);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void blitBackpackUiTinted(
            GuiGraphics graphics,
            int x,
            int y,
            int u,
            int v,
            int w,
            int h,
            int color
    ) {
        // Blending is enabled so the tint's alpha byte and transparent texture pixels take effect.
        // The shader colour is reset to white afterwards; otherwise the tint would carry into
        // everything drawn later in the frame.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        setShaderColor(color);
        graphics.m_280163_(BACKPACK_UI_TEXTURE, x, y, u, v, w, h, BACKPACK_UI_TEX_W, BACKPACK_UI_TEX_H);

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void blitExtraSlot(GuiGraphics graphics, int x, int y) {
        blitExtraSlotTinted(graphics, x, y, 0xFFFFFFFF);
    }

    private static void blitExtraSlotTinted(GuiGraphics graphics, int x, int y, int color) {
        // Same blend and reset sequence as blitBackpackUiTinted, but with the fixed 18x18
        // framed-slot region.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        setShaderColor(color);
        graphics.m_280163_(
                BACKPACK_UI_TEXTURE,
                x,
                y,
                EXTRA_SLOT_U,
                EXTRA_SLOT_V,
                EXTRA_SLOT_TEX_W,
                EXTRA_SLOT_TEX_H,
                BACKPACK_UI_TEX_W,
                BACKPACK_UI_TEX_H
        );

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Unpacks ARGB into floats from 0 to 1. Example: 0xA8FFFFFF gives alpha 168 / 255 ≈ 0.66 with
     * full red, green and blue. A colour with a zero top byte draws fully transparent, so every
     * tint passed here must carry its alpha.
     */
    private static void setShaderColor(int color) {
        float a = ((color >> 24) & 0xFF) / 255.0F;
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        RenderSystem.setShaderColor(r, g, b, a);
    }

    private static void blitBright(
            GuiGraphics graphics,
            int x,
            int y,
            int u,
            int v,
            int w,
            int h
    ) {
        // Forces a plain white shader colour before and after drawing so the tab icon never picks
        // up a tint left by earlier drawing.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        graphics.m_280163_(
                UI_TEXTURE,
                x,
                y,
                u,
                v,
                w,
                h,
                TEX_W,
                TEX_H
        );

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static String trimWithEllipsis(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = font.m_92895_(ellipsis);

        if (maxWidth <= ellipsisWidth) {
            return font.m_92834_(text, maxWidth);
        }

        return font.m_92834_(text, maxWidth - ellipsisWidth) + ellipsis;
    }

    /**
     * Null-safe. Returns true only when the screen has a recipe book component and m_100385_()
     * returns true on it.
     */
    private static boolean isRecipeBookVisible(InventoryScreen screen) {
        if (screen == null) {
            return false;
        }

        RecipeBookComponent recipeBook = screen.m_5564_();
        return recipeBook != null && recipeBook.m_100385_();
    }

    /**
     * NONE means the cursor is not on a cell, and ACTIVE means an unlocked slot. LOCKED is within
     * the bag's maximum but not yet unlocked, and EMPTY is beyond the bag's maximum.
     */
    private enum SlotVisualState {
        NONE,
        ACTIVE,
        LOCKED,
        EMPTY
    }

    /**
     * Resolves the backpack, both clothing areas and their slot counts once. It bundles them with
     * the Layout and with the f_19797_ value that serves as the freshness key.
     */
    private static RenderSnapshot createRenderSnapshot(InventoryScreen screen, Player player) {
        BackpackResolver.Found backpackFound = BackpackResolver.resolveEquipped(player);
        boolean hasBackpack = backpackFound.isPresent() && backpackFound.stack().m_41720_() instanceof BackpackItem;

        ClothingResolver.Found pantsFound = ClothingResolver.resolveEquipped(player, ClothingStorageItem.StorageArea.PANTS);
        ClothingResolver.Found chestFound = ClothingResolver.resolveEquipped(player, ClothingStorageItem.StorageArea.CHEST);

        int pantsSlots = getClothingSlotCount(player, ClothingStorageItem.StorageArea.PANTS);
        int chestSlots = getClothingSlotCount(player, ClothingStorageItem.StorageArea.CHEST);

        Layout layout = Layout.create(screen, pantsSlots, chestSlots, hasBackpack);

        return new RenderSnapshot(
                screen,
                player.f_19797_,
                backpackFound,
                pantsFound,
                chestFound,
                hasBackpack,
                pantsSlots,
                chestSlots,
                layout
        );
    }

    // Reuses the snapshot built for the same screen in the same player tick.
    private static RenderSnapshot getRenderSnapshot(InventoryScreen screen, Player player) {
        RenderSnapshot snapshot = currentRenderSnapshot;

        // Reuse requires the identical screen object and the same f_19797_ value. A new screen or
        // a new tick rebuilds the snapshot and replaces the cache.
        if (snapshot.screen() == screen && snapshot.playerTick() == player.f_19797_) {
            return snapshot;
        }

        snapshot = createRenderSnapshot(screen, player);
        currentRenderSnapshot = snapshot;
        return snapshot;
    }

    /**
     * Immutable per-frame view of what the player wears and where the panels go, so the render
     * handlers of one frame agree with each other.
     */
    private record RenderSnapshot(
            InventoryScreen screen,
            int playerTick,
            BackpackResolver.Found backpackFound,
            ClothingResolver.Found pantsFound,
            ClothingResolver.Found chestFound,
            boolean hasBackpack,
            int pantsSlots,
            int chestSlots,
            Layout layout
    ) {
        /**
         * EMPTY carries a null layout. Callers check hasAnyStorage, which is false here, before
         * touching it.
         */
        private static final RenderSnapshot EMPTY = new RenderSnapshot(
                null,
                Integer.MIN_VALUE,
                BackpackResolver.Found.none(),
                ClothingResolver.Found.none(),
                ClothingResolver.Found.none(),
                false,
                0,
                0,
                null
        );

        private static RenderSnapshot empty() {
            return EMPTY;
        }

        private boolean hasAnyStorage() {
            return hasBackpack || pantsSlots > 0 || chestSlots > 0;
        }
    }

    /**
     * All coordinates are absolute screen positions that already include guiLeft and guiTop. A
     * pocket panel height of zero means there is no pocket panel.
     */
    private record Layout(
            int guiLeft,
            int guiTop,
            int panelX,
            int panelY,
            int panelW,
            int panelH,
            int pantsPanelX,
            int pantsPanelY,
            int pantsPanelW,
            int pantsPanelH,
            int chestPanelX,
            int chestPanelY,
            int chestPanelW,
            int chestPanelH,
            int tabX,
            int tabY
    ) {
        private static Layout create(InventoryScreen screen, int pantsSlots, int chestSlots) {
            return create(screen, pantsSlots, chestSlots, true);
        }

        /**
         * Backpack panel geometry comes from BackpackInventoryMenuExtender with a slot count of 0,
         * so it is the same for every bag. The pocket panel is right-aligned with the backpack
         * panel and placed 3 px below it, or at guiTop when hasBackpackPanel is false; with no
         * clothing slots its size and Y are 0. Pants and chest get the same rectangle.
         */
        private static Layout create(InventoryScreen screen, int pantsSlots, int chestSlots, boolean hasBackpackPanel) {
            int panelW = BackpackInventoryMenuExtender.getPanelWidthForSlotCount(0);
            int panelH = BackpackInventoryMenuExtender.getPanelHeightForSlotCount(0);

            int panelX = screen.getGuiLeft() + BackpackInventoryMenuExtender.getPanelXForSlotCount(0);
            int panelY = screen.getGuiTop() + BackpackInventoryMenuExtender.getPanelY();

            int clothingSlots = Math.max(0, pantsSlots) + Math.max(0, chestSlots);
            int clothingPanelW = getClothingPanelWidthForSlots(clothingSlots);
            int clothingPanelH = getClothingPanelHeightForSlots(clothingSlots);
            int clothingPanelX = clothingSlots > 0 ? panelX + panelW - clothingPanelW : panelX;
            int clothingPanelY = clothingSlots > 0
                    ? (hasBackpackPanel ? panelY + panelH + CLOTHING_PANEL_GAP_Y : screen.getGuiTop())
                    : 0;
            int pantsPanelW = clothingPanelW;
            int pantsPanelX = clothingPanelX;
            int pantsPanelY = clothingPanelY;
            int pantsPanelH = clothingPanelH;
            int chestPanelW = clothingPanelW;
            int chestPanelX = clothingPanelX;
            int chestPanelY = clothingPanelY;
            int chestPanelH = clothingPanelH;

            int tabX = screen.getGuiLeft() + TOGGLE_ICON_OFFSET_X;
            int tabY = screen.getGuiTop() + TOGGLE_ICON_OFFSET_Y;

            return new Layout(
                    screen.getGuiLeft(),
                    screen.getGuiTop(),
                    panelX,
                    panelY,
                    panelW,
                    panelH,
                    pantsPanelX,
                    pantsPanelY,
                    pantsPanelW,
                    pantsPanelH,
                    chestPanelX,
                    chestPanelY,
                    chestPanelW,
                    chestPanelH,
                    tabX,
                    tabY
            );
        }

        private boolean hasPantsPanel() {
            return pantsPanelH > 0;
        }

        private boolean hasChestPanel() {
            return chestPanelH > 0;
        }

        private boolean hasClothingPanel() {
            return pantsPanelH > 0 || chestPanelH > 0;
        }

        /**
         * Half-open box: x in [tabX, tabX + 10) and y in [tabY, tabY + 8).
         */
        private boolean isOuterTab(int mouseX, int mouseY) {
            return mouseX >= tabX
                    && mouseX < tabX + TOGGLE_ICON_W
                    && mouseY >= tabY
                    && mouseY < tabY + TOGGLE_ICON_H;
        }

        /**
         * Does not check whether a backpack is equipped; callers test hasBackpack and the open
         * flag first.
         */
        private boolean isInsideBackpackPanel(int mouseX, int mouseY) {
            return mouseX >= panelX
                    && mouseX < panelX + panelW
                    && mouseY >= panelY
                    && mouseY < panelY + panelH;
        }

        private boolean isInsidePantsPanel(int mouseX, int mouseY) {
            return hasPantsPanel()
                    && mouseX >= pantsPanelX
                    && mouseX < pantsPanelX + pantsPanelW
                    && mouseY >= pantsPanelY
                    && mouseY < pantsPanelY + pantsPanelH;
        }

        private boolean isInsideChestPanel(int mouseX, int mouseY) {
            return hasChestPanel()
                    && mouseX >= chestPanelX
                    && mouseX < chestPanelX + chestPanelW
                    && mouseY >= chestPanelY
                    && mouseY < chestPanelY + chestPanelH;
        }

        /**
         * Uses the pants rectangle, which Layout.create makes identical to the chest rectangle.
         */
        private boolean isInsideClothingPanel(int mouseX, int mouseY) {
            return hasClothingPanel()
                    && mouseX >= pantsPanelX
                    && mouseX < pantsPanelX + pantsPanelW
                    && mouseY >= pantsPanelY
                    && mouseY < pantsPanelY + pantsPanelH;
        }

        private boolean isInsidePanel(int mouseX, int mouseY) {
            return isInsideBackpackPanel(mouseX, mouseY) || isInsidePantsPanel(mouseX, mouseY) || isInsideChestPanel(mouseX, mouseY);
        }
    }
}
