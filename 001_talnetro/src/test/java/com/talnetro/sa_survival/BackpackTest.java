package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.client.BackpackGuiKeyHandler;
import com.talnetro.sa_survival.client.screen.BackpackScreen;
import com.talnetro.sa_survival.menu.BackpackMenu;
import com.talnetro.sa_survival.menu.InventoryBackpackSlot;
import com.talnetro.sa_survival.network.QuickSwapBackpackPacket;
import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.common.CuriosInventory;

// A backpack opens its menu, keeps what is put in it, refuses another backpack, is worn on the back and
// opened or swapped from there by key, and the inventory side panel reaches the worn one's items.
class BackpackTest {
    /**
     * One mouse handler is shared by every click.
     */
    private static final MouseHandler MOUSE = new MouseHandler(Minecraft.m_91087_());

    /**
     * The worn backpack sits in slot 0 of the Curios "back" slot type.
     */
    private static ItemStack back(Player player) {
        return CuriosInventory.of(player).getCurios().get("back").getStacks().getStackInSlot(0);
    }

    /**
     * Slots are matched by stack identity, so this is only reliable for a filled inventory index;
     * an empty one could match any empty slot.
     */
    private static int slotOf(AbstractContainerMenu menu, Player player, int inventoryIndex) {
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40218_ == player.m_150109_() && slot.m_7993_() == player.m_150109_().m_8020_(inventoryIndex)) {
                return slot.f_40219_;
            }
        }
        throw new AssertionError("no slot for inventory index " + inventoryIndex);
    }

    /**
     * Like a right click with the item in the main hand.
     */
    private static void use(ServerPlayer player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void backpacksKeepItemsRefuseBackpacksAndWorkFromTheBackSlot() {
        ServerPlayer player = TestGame.join("hiker");
        use(player, SASurvivalItems.LEATHER_BACKPACK.get());
        ItemStack held = player.m_21205_();
        BackpackMenu menu = assertInstanceOf(BackpackMenu.class, player.f_36096_);
        assertEquals(12, menu.getBackpackSlots());
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        // The client's menu has the same 12 slots, so the open reached the client with its slot
        // count.
        assertEquals(12, assertInstanceOf(BackpackMenu.class, client.f_36096_).getBackpackSlots());
        assertInstanceOf(BackpackScreen.class, Minecraft.m_91087_().f_91080_);

        // Pick up plasters from the inventory and drop them into the first backpack slot.
        player.m_150109_().m_6836_(9, new ItemStack(SASurvivalItems.PLASTER.get(), 5));
        // Pick up from the inventory slot, then put down in backpack slot 0.
        menu.m_150399_(slotOf(menu, player, 9), 0, ClickType.PICKUP, player);
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        // The harmless mistake: another backpack is refused by click and by shift-click.
        player.m_150109_().m_6836_(10, new ItemStack(SASurvivalItems.SATCHEL_BLACK.get()));
        int satchel = slotOf(menu, player, 10);
        // Shift-click first, then a plain carry into slot 1; neither may move the satchel in.
        menu.m_150399_(satchel, 0, ClickType.QUICK_MOVE, player);
        menu.m_150399_(satchel, 0, ClickType.PICKUP, player);
        menu.m_150399_(1, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        // Put the carried satchel back in its own slot before closing.
        menu.m_150399_(satchel, 0, ClickType.PICKUP, player);
        // Closing writes the contents into the held stack. The outer "Items" holds the handler's
        // tag and the inner "Items" is its compound list (NBT type 10). One entry means only the
        // plasters went in.
        player.m_6915_();
        assertEquals(1, held.m_41783_().m_128469_("Items").m_128437_("Items", 10).size());
        // Opening it again shows the 5 plasters in slot 0.
        player.f_8941_.m_6261_(player, player.m_9236_(), held, InteractionHand.MAIN_HAND);
        assertEquals(5, player.f_36096_.m_38853_(0).m_7993_().m_41613_());
        player.m_6915_();

        // Sneak-use wears it on the back; the key (OpenEquippedBackpackPacket) opens the worn one.
        player.m_20260_(true);
        player.f_8941_.m_6261_(player, player.m_9236_(), held, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        assertTrue(player.m_21205_().m_41619_());
        assertSame(SASurvivalItems.LEATHER_BACKPACK.get(), back(player).m_41720_());
        // The screen is closed so the key press opens the worn backpack.
        Minecraft.m_91087_().f_91080_.m_7379_();
        BackpackGuiKeyHandler.OPEN_BACKPACK_GUI.press();
        Minecraft.m_91087_().tick();
        assertEquals(SASurvivalItems.PLASTER.get(), assertInstanceOf(BackpackMenu.class, player.f_36096_).m_38853_(0).m_7993_().m_41720_());
        player.m_6915_();

        // Quick swap: the satchel in the inventory goes on the back, the leather backpack takes its place.
        SANetwork.CHANNEL.sendToServer(new QuickSwapBackpackPacket(slotOf(player.f_36096_, player, 10)));
        assertSame(SASurvivalItems.SATCHEL_BLACK.get(), back(player).m_41720_());
        ItemStack swapped = player.m_150109_().m_8020_(10);
        assertSame(SASurvivalItems.LEATHER_BACKPACK.get(), swapped.m_41720_());

        // The inventory side panel: the server's next tick brings the worn satchel (Curios' sync) and the inventory to
        // the client, whose tick adds the panel; clicks on the inventory screen reach the server's inventory menu.
        Minecraft.m_91087_().f_91080_.m_7379_();
        // Plasters go back into index 9; the earlier ones are inside the leather backpack.
        player.m_150109_().m_6836_(9, new ItemStack(SASurvivalItems.PLASTER.get(), 5));
        sync();
        // the inventory opened (as its key does) draws the backpack panel with its background
        Minecraft.m_91087_().m_91152_(new InventoryScreen(client));
        GuiGraphics graphics = new GuiGraphics(427, 240);
        Minecraft.m_91087_().renderScreen(graphics, 0, 0, 0.0F);
        assertTrue(graphics.drawn().contains(new ResourceLocation("sa_combat", "textures/gui/backpack_ui.png")));
        Slot panel = client.f_36095_.f_38839_.stream().filter(s -> s instanceof InventoryBackpackSlot).findFirst().orElseThrow();
        // Pick up the plasters, drop them in the panel, then sync so the client panel shows the
        // count.
        click(client.f_36095_.m_38853_(9));
        click(panel);
        sync();
        // The items are kept in the worn satchel's NBT on the server.
        assertEquals(5, ItemStack.m_41712_(back(player).m_41783_().m_128469_("Items").m_128437_("Items", 10).m_128728_(0)).m_41613_());
        assertEquals(5, panel.m_7993_().m_41613_());
        // Taking out works the same way; a backpack does not go into the panel.
        click(panel);
        // Put the plasters back, pick up the leather backpack, and try to drop it in the panel. It
        // stays on the cursor on both sides.
        click(client.f_36095_.m_38853_(9));
        click(client.f_36095_.m_38853_(10));
        click(panel);
        assertTrue(back(player).m_41783_().m_128469_("Items").m_128437_("Items", 10).isEmpty());
        assertEquals(5, player.m_150109_().m_8020_(9).m_41613_());
        assertSame(SASurvivalItems.LEATHER_BACKPACK.get(), player.f_36095_.m_142621_().m_41720_());
        assertSame(SASurvivalItems.LEATHER_BACKPACK.get(), client.f_36095_.m_142621_().m_41720_());

        // In creative (the server's abilities reach the client) the panel adds no slots on either side.
        player.m_150110_().f_35937_ = true;
        client.m_150110_().f_35937_ = true;
        sync();
        // The plain player menu has 46 slots: result, 2×2 grid, 4 armour, 36 inventory and the off
        // hand. The panel adds none.
        assertEquals(46, player.f_36095_.f_38839_.size());
        assertEquals(46, client.f_36095_.f_38839_.size());
    }

    // A server tick, then a client tick (the client's player ticks in it).
    static void sync() {
        TestGame.tick(1);
        Minecraft.m_91087_().tick();
    }

    // A left click on a slot of the open container screen: pressed and released over its middle.
    static void click(Slot slot) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_;
        // +8 is the middle of a 16-pixel slot, since slot positions are relative to the screen's
        // top left.
        double x = screen.getGuiLeft() + slot.f_40220_ + 8;
        double y = screen.getGuiTop() + slot.f_40221_ + 8;
        // Button 0 is the left button.
        MOUSE.press(x, y, 0);
        MOUSE.release(x, y, 0);
    }
}
