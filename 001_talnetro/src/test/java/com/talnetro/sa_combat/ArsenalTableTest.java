package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.client.screen.ArsenalTableScreenImpl;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CraftArsenalRecipeC2SPacket;
import com.talnetro.sa_combat.recipe.ArsenalCategory;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.screen.ArsenalTableMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/**
 * The arsenal table: its screen, crafting through the client's packet, upgrades and attachments on
 * the weapon, and the picked recipe kept across a reorder.
 */
class ArsenalTableTest {
    @Test
    void theTableOpensItsScreenAndCraftsARecipeSentThroughThePacket() {
        ServerPlayer player = TestGame.join("Smith");
        ArsenalTableMenu menu = openTable(player, new BlockPos(40, 64, 40));
        ArsenalTableScreenImpl screen = assertInstanceOf(ArsenalTableScreenImpl.class, Minecraft.m_91087_().f_91080_);
        // The client screen shows the server menu: both have the same container id.
        assertEquals(menu.f_38840_, screen.m_6262_().f_38840_);

        Item wood = ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "scrap_wood"));
        giveIngredients(player, menu, "craft_baseball_bat");
        // One wood beyond what the recipe takes, so after one craft exactly one remains.
        player.m_150109_().m_36054_(new ItemStack(wood));

        // the crafting tab (its icon at 183, 11 of the image) lists the crafting recipes; scrolled to the end, the
        // blueprint ones are locked
        screen.m_6375_(screen.getGuiLeft() + 190, screen.getGuiTop() + 20, 0);
        List<Object> drawn = render(screen);
        assertTrue(drawn.contains(ModItems.ACOUSTIC_GUITAR.get()), drawn.toString());
        // 100 wheel steps scroll past the end of any list this size, so the last rows are drawn
        // whatever the recipe count.
        for (int row = 0; row < 100; row++) {
            screen.m_6050_(0.0D, 0.0D, -1.0D);
        }
        drawn = render(screen);
        // Locked blueprint recipes are drawn as "?????".
        assertTrue(drawn.contains("?????"), drawn.toString());

        craft(menu, "craft_baseball_bat");
        assertEquals(1, count(player, ModItems.BASEBALL_BAT.get()));
        assertEquals(1, count(player, wood));

        // missing ingredients, and a request for a recipe the table does not know: nothing is crafted
        craft(menu, "craft_baseball_bat");
        craft(menu, "no_such_recipe");
        // Neither failed request changed anything: still one bat and one wood.
        assertEquals(1, count(player, ModItems.BASEBALL_BAT.get()));
        assertEquals(1, count(player, wood));
    }

    @Test
    void upgradeAndAttachmentRecipesChangeTheWeaponInTheSlot() {
        ServerPlayer player = TestGame.join("Tinker");
        ArsenalTableMenu menu = openTable(player, new BlockPos(44, 64, 40));
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.BASEBALL_BAT.get()));
        // shift-click the bat from the hotbar (menu slot 28) into the weapon slot
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, player);
        assertEquals(ModItems.BASEBALL_BAT.get(), menu.getUpgradeStack().m_41720_());

        giveIngredients(player, menu, "universal_damage");
        craft(menu, "universal_damage");
        // Upgrades are stored under "Upgrades"; one craft gives level 1.
        WeaponUpgradeData.Entry damage = WeaponUpgradeData.read(menu.getUpgradeStack(), "Upgrades").get(0);
        assertEquals(new ResourceLocation("sa_combat", "damage"), damage.id());
        assertEquals(1, damage.level());
        // Each craft takes every weapon part that giveIngredients gave.
        assertEquals(0, count(player, ModItems.WEAPON_PARTS.get()));

        giveIngredients(player, menu, "baseball_bat_modifier_electric_kit");
        craft(menu, "baseball_bat_modifier_electric_kit");
        assertEquals(new ResourceLocation("sa_combat", "electric_kit"),
                WeaponAttachmentData.getInstalledAttachment(menu.getUpgradeStack(), AttachmentSlot.CORE).id());
        assertEquals(0, count(player, ModItems.WEAPON_PARTS.get()));

        // No ingredients are given before this craft.
        craft(menu, "remove_any_weapon_modifier");
        assertFalse(WeaponAttachmentData.hasAnyAttachment(menu.getUpgradeStack()));
        assertNull(WeaponAttachmentData.getInstalledAttachment(menu.getUpgradeStack(), AttachmentSlot.CORE));
        // Removing the attachment leaves the damage upgrade at level 1.
        assertEquals(1, WeaponUpgradeData.read(menu.getUpgradeStack(), "Upgrades").get(0).level());
    }

    // The recipe picked in the list stays picked when its ingredients move it up the list: the craft button, held,
    // crafts that recipe.
    @Test
    void thePickedRecipeStaysPickedWhenTheListReorders() throws InterruptedException {
        ServerPlayer player = TestGame.join("Picker");
        ArsenalTableMenu menu = openTable(player, new BlockPos(48, 64, 40));
        ArsenalTableScreenImpl screen = assertInstanceOf(ArsenalTableScreenImpl.class, Minecraft.m_91087_().f_91080_);
        screen.m_6375_(screen.getGuiLeft() + 190, screen.getGuiTop() + 20, 0); // the crafting tab
        // nothing in the inventory: the list keeps the recipes' order, the locked blueprint ones last
        ArsenalTableRecipe second = menu.getRecipesForTabIncludingLocked(ArsenalCategory.CRAFTING).stream()
                .filter(recipe -> !recipe.requiresBlueprint()).toList().get(1);
        render(screen); // a frame draws the list
        // The click lands on the second row only while the list is unscrolled and in its first
        // order.
        screen.m_6375_(screen.getGuiLeft() + 130, screen.getGuiTop() + 62, 0); // its row, the second
        // giveIngredients adds "arsenal_table/" back, so it is cut from the recipe path here.
        giveIngredients(player, menu, second.m_6423_().m_135815_().substring("arsenal_table/".length()));
        // One server tick sends the inventory, and one client tick applies it.
        TestGame.tick(1); // the inventory reaches the client: the recipe can be crafted and moves to the top
        Minecraft.m_91087_().tick();

        int x = screen.getGuiLeft() + 162, y = screen.getGuiTop() + 120; // the craft button, held
        screen.m_88315_(new GuiGraphics(screen.f_96543_, screen.f_96544_), x, y, 0.0F);
        screen.m_6375_(x, y, 0);
        // The craft button acts only after it has been held; the second frame is drawn after 850
        // ms of holding.
        Thread.sleep(850);
        screen.m_88315_(new GuiGraphics(screen.f_96543_, screen.f_96544_), x, y, 0.0F);
        // The picked recipe's result was crafted, even though another recipe may now sit in the
        // row that was clicked.
        assertEquals(1, count(player, second.getResultDisplay().m_41720_()));
    }

    // The player right-clicks the table block placed at pos.
    static ArsenalTableMenu openTable(ServerPlayer player, BlockPos pos) {
        TestGame.level().m_7731_(pos, ModBlocks.ARSENAL_TABLE.get().m_49966_(), 3);
        // The player stands 1.5 blocks off the table's north face, the face the click hits.
        player.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() - 1.5D);
        player.f_8941_.m_7179_(player, TestGame.level(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false));
        // Fails unless the click left the table's menu open on the player.
        return assertInstanceOf(ArsenalTableMenu.class, player.f_36096_);
    }

    // The screen's craft request, as its craft button sends it.
    static void craft(ArsenalTableMenu menu, String recipe) {
        // Recipe names are paths under "arsenal_table/". An unknown name is still sent, and the
        // server crafts nothing for it.
        ModMessages.INSTANCE.sendToServer(new CraftArsenalRecipeC2SPacket(menu.f_38840_,
                new ResourceLocation("sa_combat", "arsenal_table/" + recipe)));
    }

    // Gives the player one item of each inventory ingredient the recipe asks of the weapon in the slot.
    static void giveIngredients(ServerPlayer player, ArsenalTableMenu menu, String recipe) {
        // Fails the test if the id is not shipped, or is not an arsenal table recipe.
        ArsenalTableRecipe shipped = (ArsenalTableRecipe) TestGame.server().m_129894_()
                .m_44043_(new ResourceLocation("sa_combat", "arsenal_table/" + recipe)).orElseThrow();
        // The inventory ingredients depend on the weapon in the slot, so put the weapon in before
        // calling this.
        for (Ingredient ingredient : shipped.getInventoryIngredients(menu.getUpgradeStack())) {
            // The first listed item of each ingredient is copied, so the inventory never holds the
            // ingredient's own stack.
            player.m_150109_().m_36054_(ingredient.m_43908_()[0].m_41777_());
        }
    }

    static int count(ServerPlayer player, Item item) {
        // Adds up every matching stack, so an item split over several slots counts in full.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    // One frame of the screen: the text and the items it draws.
    private static List<Object> render(ArsenalTableScreenImpl screen) {
        // Text and items are recorded in the order the frame draws them.
        List<Object> drawn = new ArrayList<>();
        screen.m_88315_(new GuiGraphics(screen.f_96543_, screen.f_96544_) {
            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                drawn.add(text);
                return super.m_280056_(font, text, x, y, color, shadow);
            }

            @Override
            public void m_280480_(ItemStack stack, int x, int y) {
                // Items are only recorded, not passed on to the parent, so the frame draws none of
                // them.
                drawn.add(stack.m_41720_());
            }
        }, 0, 0, 0.0F);
        return drawn;
    }
}
