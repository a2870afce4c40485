/*
 * Boots the test game, joins one player and runs a data reload, then checks both halves of that
 * reload: the upgrade, attachment, modifier, blueprint, merchant and recipe data read from the
 * data packs, and the arsenal sync packet sent to each online player. The values are read from the
 * registries after the client handler has run on the decoded packet. The order matters: the player
 * must be online before the reload so that a sync packet is addressed to it, and the sent count is
 * taken before the reload so that only the reload's packets are examined. The last checks cover
 * the two ways a data file is read but left out of its registry.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.blueprint.BlueprintDefinitionRegistry;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeRegistry;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.SyncArsenalDataS2CPacket;
import com.talnetro.sa_combat.screen.MerchantTradeMenu;
import com.talnetro.sa_combat.trade.MerchantTradeData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

// The reload listeners fill the registries from data/<ns>/sa_combat/...; a datapack sync sends them to the client.
class ArsenalDataTest {
    /**
     * Parses a full "namespace:path" id; every id in this test names its namespace.
     */
    private static ResourceLocation id(String raw) {
        return new ResourceLocation(raw);
    }

    /**
     * A stack of one item, found by its registry id.
     */
    private static ItemStack stack(String item) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(id(item)));
    }

    @Test
    void dataFilesFillTheRegistriesAndReachTheClientOnDatapackSync() {
        // The loader is kept for the reload and for looking up its reload listeners further down.
        ModLoader loader = TestGame.boot();
        TestGame.join("reader");
        // Everything sent before this index is ignored, so packets sent before the reload, such as
        // any on join, cannot satisfy the checks below.
        int sentBefore = ModMessages.INSTANCE.getSent().size();
        loader.reloadData(TestGame.server()); // /reload: listeners run, then OnDatapackSyncEvent

        List<SimpleChannel.Sent> synced = ModMessages.INSTANCE.getSent().subList(sentBefore, ModMessages.INSTANCE.getSent().size())
                .stream().filter(s -> s.message() instanceof SyncArsenalDataS2CPacket).toList();
        // The expected count is the server's player list size, so the check holds for however many
        // players the game has joined.
        assertEquals(TestGame.server().m_6846_().m_11314_().size(), synced.size()); // one per player online
        // At least one packet went through a live connection, which is what lets the registry
        // checks below see client-side data.
        assertTrue(synced.stream().anyMatch(SimpleChannel.Sent::delivered)); // the connected client's

        // What the client holds after the handler ran on the decoded packet.
        WeaponUpgrade heavyHead = WeaponUpgradeRegistry.get(id("sa_combat:heavy_head")).orElseThrow();
        // With 0.5 per level and 3 levels, heavy_head adds at most 1.5 damage.
        assertEquals(0.5, heavyHead.damagePerLevel());
        assertEquals(3, heavyHead.maxLevel());
        assertEquals(AbilityType.CONCUSSION, WeaponUpgradeRegistry.get(id("sa_combat:stunning_blow")).orElseThrow().abilityType());
        WeaponAttachment tape = WeaponAttachmentRegistry.getOrNull(id("sa_combat:duct_tape_wrap"));
        assertEquals(AttachmentSlot.WRAP, tape.slot());
        assertEquals(40, tape.durabilityBonus());
        assertEquals(AbilityType.BLEEDING, WeaponModifierRegistry.get(id("sa_combat:rusty_nails")).orElseThrow().grantedAbilityType());

        ItemStack crowbar = stack("sa_core:crowbar");
        // List equality is order-sensitive, so the profile must give WRAP before GRIP.
        assertEquals(List.of(AttachmentSlot.WRAP, AttachmentSlot.GRIP), WeaponSlotProfile.attachmentSlots(crowbar));
        // The tape's slot is WRAP, one of the crowbar's two slots.
        assertTrue(WeaponAttachmentData.canInstall(crowbar, tape));
        assertFalse(WeaponAttachmentData.canInstall(crowbar, WeaponAttachmentRegistry.getOrNull(id("sa_combat:serrated_edge"))));

        BlueprintDefinitionRegistry.Definition katana = BlueprintDefinitionRegistry.byItem(stack("sa_combat:katana_blueprint")).orElseThrow();
        // The blueprint item maps to the id of the arsenal table recipe it unlocks.
        assertEquals(id("sa_combat:arsenal_table/craft_katana"), katana.unlocks());

        // The first buy trade of the basic set costs 4 and yields weapon parts; trade ids are
        // built from the set, the mode and the index.
        assertTrue(MerchantTradeData.getTrades(MerchantTradeMenu.TradeMode.BUY).stream().anyMatch(t ->
                t.id().equals(id("sa_combat:basic/buy/0")) && t.costCount() == 4
                        && t.resultTemplate().m_41720_() == ForgeRegistries.ITEMS.getValue(id("sa_combat:weapon_parts"))));
        // Only the existence of the first sell trade is checked.
        assertTrue(MerchantTradeData.getTrades(MerchantTradeMenu.TradeMode.SELL).stream().anyMatch(t ->
                t.id().equals(id("sa_combat:basic/sell/0"))));

        // every shipped recipe (the generated ones among them) loads, none refused
        RecipeManager recipes = TestGame.server().m_129894_();
        // The ids the recipe manager last loaded include the arsenal table recipe.
        assertTrue(recipes.getLastLoaded().contains(id("sa_combat:arsenal_table")));
        // Each loaded id must also resolve by key, so a recipe that was read but then refused
        // would fail this check.
        assertTrue(recipes.getLastLoaded().stream().allMatch(recipe -> recipes.m_44043_(recipe).isPresent()));

        // "enabled": false is recorded as disabled; a file with an unknown slot is read, then skipped.
        assertTrue(WeaponUpgradeRegistry.disabledIds().contains(id("sa_combat_test:retired")));
        // A disabled upgrade is listed among the disabled ids but cannot be looked up.
        assertTrue(WeaponUpgradeRegistry.get(id("sa_combat_test:retired")).isEmpty());
        // The attachments listener is picked out by its directory, so its list of loaded ids can
        // be checked directly.
        SimpleJsonResourceReloadListener attachments = loader.getReloadListeners().stream()
                .filter(l -> l instanceof SimpleJsonResourceReloadListener json && json.getDirectory().equals("sa_combat/attachments"))
                .map(SimpleJsonResourceReloadListener.class::cast).findFirst().orElseThrow();
        // The bad_slot file was read by the listener, yet the attachment registry does not hold
        // it: an unknown slot skips only that file.
        assertTrue(attachments.getLastLoaded().contains(id("sa_combat_test:bad_slot")));
        assertTrue(WeaponAttachmentRegistry.get(id("sa_combat_test:bad_slot")).isEmpty());
    }
}
