/*
 * Builds tooltips the way the client shows a hovered stack, and checks them. Text lines come from
 * m_41651_ with the client's player and an empty TooltipFlag. Tooltip images go through `image`,
 * which takes the factory registered in the RegisterClientTooltipComponentFactoriesEvent for the
 * image's class. `drawn` renders an image into a 427 by 240 GuiGraphics and returns what it
 * recorded. The sections cover a medical item's effect lines, backpack contents with and without
 * shift, a weapon's attribute section and image, a vest's storage preview, and a blueprint image.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.item.BlueprintItem;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_survival.item.tooltip.BackpackContentsTooltip;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

// Tooltips as the client shows a hovered stack: its lines, and its image measured and drawn by the client component
// registered for the image's class.
class TooltipTest {
    /**
     * Read once, when the class loads, and shared by every measurement and draw.
     */
    private static final Font FONT = Minecraft.m_91087_().f_91062_;

    /**
     * orElseThrow fails at once if the stack has no tooltip image.
     */
    private static ClientTooltipComponent image(ItemStack stack) {
        return TestGame.boot().getClientEvent(RegisterClientTooltipComponentFactoriesEvent.class)
                .create(stack.m_150921_().orElseThrow());
    }

    private static List<Object> drawn(ClientTooltipComponent component) {
        GuiGraphics graphics = new GuiGraphics(427, 240);
        // The component is drawn at (10, 10). The test only checks which objects were recorded,
        // not where they were placed.
        component.m_183452_(FONT, 10, 10, graphics);
        return graphics.drawn();
    }

    @Test
    void medicalEffectsBackpackContentsWeaponAndBlueprintTooltips() {
        TestGame.join("hover");
        List<String> lines = new ItemStack(SASurvivalItems.ADRENALINE.get()).m_41651_(Minecraft.m_91087_().f_91074_,
                new TooltipFlag() { }).stream().map(Component::getString).toList();
        assertEquals("tooltip.sa_combat.effects", lines.get(1));
        assertTrue(lines.get(2).contains("effect.minecraft.speed"), lines.toString());

        // a 12-slot backpack shows its contents in 6 columns while shift is held, nothing otherwise
        ItemStack backpack = new ItemStack(SASurvivalItems.LEATHER_BACKPACK.get());
        ItemStackHandler items = new ItemStackHandler(12);
        items.setStackInSlot(2, new ItemStack(SASurvivalItems.PLASTER.get(), 5));
        backpack.m_41784_().m_128365_("Items", items.serializeNBT());
        ClientTooltipComponent contents = image(backpack);
        // Without shift the height is 0, so nothing is shown.
        assertEquals(0, contents.m_142103_());
        Screen.setModifierKeys(false, true);
        try {
            // With shift, 12 slots in 6 columns make 2 rows. The width is 7 * 2 + 6 * 18 = 122 and
            // the height is 7 * 2 + 2 * 18 = 50.
            assertEquals(7 * 2 + 6 * 18, contents.m_142069_(FONT));
            assertEquals(7 * 2 + 2 * 18, contents.m_142103_());
            assertTrue(drawn(contents).stream().anyMatch(d -> d instanceof ItemStack s
                    && s.m_150930_(SASurvivalItems.PLASTER.get()) && s.m_41613_() == 5));
        } finally {
            // This runs even when an assertion fails, so shift never stays held for the code that
            // follows.
            Screen.setModifierKeys(false, false);
        }

        // the weapon's main-hand attribute section, rewritten by the mod with its totals and range; a line another mod
        // adds after it stays
        ItemStack lucille = new ItemStack(ModItems.LUCILLE.get());
        // The listener stays on the bus after this test. The `==` check limits it to this exact
        // stack instance, so other tooltips are unaffected.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ItemTooltipEvent.class, event -> {
            if (event.getItemStack() == lucille) {
                event.getToolTip().add(Component.m_237113_("Another mod's line"));
            }
        });
        List<String> weaponLines = lucille.m_41651_(Minecraft.m_91087_().f_91074_,
                new TooltipFlag() { }).stream().map(Component::getString).toList();
        // indexOf returns -1 when the header is absent, so `header > 0` also requires something
        // before it. A line ending in " Attack Range" must follow it.
        int header = weaponLines.indexOf("When in Main Hand:");
        assertTrue(header > 0 && weaponLines.subList(header, weaponLines.size()).stream().anyMatch(l -> l.endsWith(" Attack Range")),
                weaponLines.toString());
        // The other mod's line must still be last, after the mod has rewritten the section.
        assertEquals("Another mod's line", weaponLines.get(weaponLines.size() - 1), weaponLines.toString());

        // a vest with pockets: its storage preview joins the tooltip as it is drawn
        GuiGraphics graphics = new GuiGraphics(427, 240);
        // The vest is drawn as a tooltip at (10, 10). A BackpackContentsTooltip must appear among
        // the recorded objects.
        graphics.m_280153_(FONT, new ItemStack(ModItems.BLACK_TACTICAL_VEST.get()), 10, 10);
        assertTrue(graphics.drawn().stream().anyMatch(d -> d instanceof BackpackContentsTooltip), graphics.drawn().toString());

        // A fresh Lucille stack, not the one the listener matches.
        ClientTooltipComponent weapon = image(new ItemStack(ModItems.LUCILLE.get()));
        assertTrue(weapon.m_142103_() > 0);
        // The weapon image must draw both ability description keys.
        assertTrue(drawn(weapon).containsAll(List.of("ability.sa_combat.bleeding.desc", "ability.sa_combat.impact.desc")));

        ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT.get());
        CompoundTag data = new CompoundTag();
        data.m_128359_(BlueprintItem.UNLOCKS, "sa_combat:arsenal_table/lucille");
        data.m_128359_(BlueprintItem.RARITY, "unique");
        // The blueprint data sits under BlueprintItem.ROOT, with an unlock id and the rarity
        // "unique". The image must then measure 250 wide and draw "Unique" and a Lucille stack.
        blueprint.m_41784_().m_128365_(BlueprintItem.ROOT, data);
        ClientTooltipComponent plans = image(blueprint);
        assertEquals(250, plans.m_142069_(FONT));
        List<Object> shown = drawn(plans);
        assertTrue(shown.contains("Unique"), shown.toString());
        assertTrue(shown.stream().anyMatch(d -> d instanceof ItemStack s && s.m_150930_(ModItems.LUCILLE.get())), shown.toString());
    }
}
