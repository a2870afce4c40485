/*
 * Client-side event handlers that turn local input into server packets, rewrite item tooltips,
 * pose the third-person player model, zoom the view through the tactical crossbow scope and draw
 * HUD elements after the hotbar. At the end of each client tick, keybind state is polled with edge
 * detection: the nail gun trigger fires locally and sends FireNailGunC2SPacket, queued reload
 * presses become ReloadNailGunC2SPacket, and a sneak-and-attack press becomes
 * CycleBoltTypeC2SPacket. Scope zoom is kept in one shared progress value that onComputeFov
 * advances and that the GUI overlay and the spyglass drawing read. A reflectively found overlay
 * method is cached and reused. Logging in clears the client currency and protection data, the
 * scope progress and that cache.
 */
package com.talnetro.sa_combat.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_combat.client.ModKeyBindings;
import com.talnetro.sa_combat.client.SACombatArmPoses;
import com.talnetro.sa_combat.client.armor.ClientBallisticProtectionData;
import com.talnetro.sa_combat.client.currency.ClientCurrencyData;
import com.talnetro.sa_combat.client.scope.TacticalCrossbowScopeClient;
import com.talnetro.sa_combat.client.sound.ChainsawSoundManager;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.combat.weapon.WeaponTooltipHelper;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.currency.PlayerCurrencyData;
import com.talnetro.sa_combat.item.SpecialGrenadeItem;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CycleBoltTypeC2SPacket;
import com.talnetro.sa_combat.network.packet.FireNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.ReloadNailGunC2SPacket;
import com.talnetro.sa_combat.registry.ModItems;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SACombatClientForgeEvents {
    /**
     * 8x8 coin texture, drawn 1:1 at the left of the currency panel.
     */
    private static final ResourceLocation CURRENCY_COIN =
        rl("textures/gui/currency/currency_coin.png");
    private static final ResourceLocation BALLISTIC_VEST_BG =
        rl("textures/gui/hud/ballistic_vest_bg.png");
    private static final ResourceLocation BALLISTIC_VEST_FILL =
        rl("textures/gui/hud/ballistic_vest_fill.png");
    /**
     * Vanilla spyglass mask, used only by the fallback overlay when the Gui method can't be
     * invoked.
     */
    private static final ResourceLocation VANILLA_SPYGLASS_SCOPE =
        new ResourceLocation("minecraft", "textures/misc/spyglass_scope.png");

    /**
     * Zoom amount from 0 to 1. onComputeFov moves it toward its target once per event, and the
     * overlay code reads it. m_150108_ and login both set it back to 0.
     */
    private static float tacticalScopeProgress;
    /**
     * Stays null until the first successful reflective lookup. Login sets it to null again, so the
     * next overlay draw looks it up afresh.
     */
    private static Method renderSpyglassOverlayMethod;

    /**
     * Step factors passed to m_14179_ in each FOV computation. The opening factor is the smaller
     * of the two, so the zoom-in is slower than the zoom-out.
     */
    private static final float SCOPE_OPEN_SMOOTH = 0.14F;
    private static final float SCOPE_CLOSE_SMOOTH = 0.30F;

    /**
     * Currency panel layout in GUI pixels. The panel is HUD_H tall and at least HUD_MIN_W wide,
     * and it grows when the amount text needs more than that.
     */
    private static final int COIN_W = 8;
    private static final int COIN_H = 8;
    private static final int HUD_H = 16;
    private static final int HUD_MIN_W = 54;
    private static final int HUD_PADDING_X = 6;
    private static final int HUD_CONTENT_OFFSET_Y = 1;

    /**
     * The vest textures are 16x16 and are drawn scaled up to 30x30, a factor of 1.875 on each
     * axis. The icon sits 20 px from the left edge and 20 px from the bottom.
     */
    private static final int BALLISTIC_ICON_W = 16;
    private static final int BALLISTIC_ICON_H = 16;
    private static final int BALLISTIC_RENDER_W = 30;
    private static final int BALLISTIC_RENDER_H = 30;
    private static final int BALLISTIC_MARGIN_LEFT = 20;
    private static final int BALLISTIC_MARGIN_BOTTOM = 20;

    /**
     * The nail item is in the sa_core namespace. It is looked up in the registry each time the
     * ammo HUD needs its icon.
     */
    private static final ResourceLocation NAIL_ITEM_ID =
        new ResourceLocation("sa_core", "nails");
    private static final int AMMO_ICON_SIZE = 16;
    private static final int AMMO_MARGIN_RIGHT = 16;
    private static final int AMMO_MARGIN_BOTTOM = 16;
    private static final int AMMO_ICON_GAP = 8;

    /**
     * Trigger state from the previous tick. It is updated before any early return, so a held key
     * is never seen as a fresh press twice.
     */
    private static boolean nailGunTriggerWasDown;
    /**
     * Ticks counted since the last automatic shot while the trigger is held. Any tick that doesn't
     * continue a firing hold resets it.
     */
    private static int nailGunAutoFireTicks;
    /**
     * Previous-tick state of the sneak-and-attack combination, used so that one press cycles the
     * bolt type once.
     */
    private static boolean crossbowCycleWasDown;

    /**
     * The class has only static handlers and state, so it is never instantiated.
     */
    private SACombatClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        boolean mainIsGrenade = mainHand.m_41720_() instanceof SpecialGrenadeItem;
        boolean offIsGrenade = offHand.m_41720_() instanceof SpecialGrenadeItem;
        boolean mainIsNailGun = mainHand.m_41720_() instanceof NailGunItem;
        boolean offIsNailGun = offHand.m_41720_() instanceof NailGunItem;
        if (!mainIsGrenade && !offIsGrenade && !mainIsNailGun && !offIsNailGun) {
            return;
        }

        if (event.getHand() == InteractionHand.OFF_HAND) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The work runs only in the END phase, once per tick. The chainsaw sound update comes
        // first, then the three input pollers, which keep their edge-detection state
        // independently.
        if (event.phase == TickEvent.Phase.END) {
            ChainsawSoundManager.tick();
            tickNailGunTrigger();
            tickNailGunReloadKey();
            tickCrossbowAmmoCycle();
        }
    }

    /**
     * Sends one CycleBoltTypeC2SPacket on the tick where the attack key and m_6144_ first become
     * true together, while a TacticalCrossbowItem is in either hand.
     */
    private static void tickCrossbowAmmoCycle() {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        // With no player, or with f_91080_ set, the stored state goes back to false. If the
        // combination is still down on the next qualifying tick, it counts as a new press.
        if (player == null || minecraft.f_91080_ != null) {
            crossbowCycleWasDown = false;
            return;
        }
        boolean holdingCrossbow =
            player.m_21205_().m_41720_() instanceof TacticalCrossbowItem
                || player.m_21206_().m_41720_() instanceof TacticalCrossbowItem;
        if (!holdingCrossbow) {
            crossbowCycleWasDown = false;
            return;
        }
        // Sneak + attack cycles the selected bolt type, once per press
        boolean down = minecraft.f_91066_.f_92096_.m_90857_() && player.m_6144_();
        boolean wasDown = crossbowCycleWasDown;
        // The old value is read before the new one is stored. Holding the combination for ten
        // ticks gives a true/false pair only on the first of them, so exactly one packet is sent.
        crossbowCycleWasDown = down;
        if (down && !wasDown) {
            ModMessages.INSTANCE.sendToServer(new CycleBoltTypeC2SPacket());
        }
    }

    /**
     * Decides each tick whether the main-hand nail gun should fire. A press always fires first.
     * With an extended magazine, holding the trigger then repeats. Without one, the trigger must
     * be released and pressed again.
     */
    private static void tickNailGunTrigger() {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91080_ != null) {
            nailGunTriggerWasDown = false;
            nailGunAutoFireTicks = 0;
            return;
        }
        InteractionHand hand = resolveNailGunHand(player);
        if (hand == null) {
            nailGunTriggerWasDown = false;
            nailGunAutoFireTicks = 0;
            return;
        }
        ItemStack stack = player.m_21120_(hand);
        boolean down = minecraft.f_91066_.f_92095_.m_90857_();
        boolean wasDown = nailGunTriggerWasDown;
        nailGunTriggerWasDown = down;
        // Releasing the trigger, reloading, or m_20142_ being true resets the auto-fire counter. A
        // hold that resumes afterwards then has to wait a full four ticks.
        if (!down || NailGunItem.isReloading(stack) || player.m_20142_()) {
            nailGunAutoFireTicks = 0;
            return;
        }
        // The extended magazine allows automatic fire every 4 ticks while held
        boolean shouldFire;
        if (NailGunItem.hasExtendedMag(stack)) {
            if (!wasDown) {
                shouldFire = true;
                nailGunAutoFireTicks = 0;
            } else {
                // A hold that starts at tick 0 fires then. The counter then reads 1, 2 and 3
                // without firing and reaches 4 on tick 4, so shots land on ticks 0, 4, 8 and so
                // on.
                nailGunAutoFireTicks++;
                shouldFire = nailGunAutoFireTicks >= 4;
                if (shouldFire) {
                    nailGunAutoFireTicks = 0;
                }
            }
        } else {
            shouldFire = !wasDown;
        }
        // An empty magazine blocks the shot without touching the counter, so a held trigger keeps
        // trying every four ticks.
        if (!shouldFire || NailGunItem.getMagazine(stack) <= 0) {
            return;
        }
        ((NailGunItem) stack.m_41720_()).fire(player.m_9236_(), player, stack, hand);
        ModMessages.INSTANCE.sendToServer(new FireNailGunC2SPacket(hand));
    }

    /**
     * Each loop pass takes one queued press of the reload keybind, so every buffered press is
     * handled within this tick. A press made without a nail gun in the main hand is consumed and
     * produces no packet.
     */
    private static void tickNailGunReloadKey() {
        Minecraft minecraft = Minecraft.m_91087_();
        while (ModKeyBindings.RELOAD_NAIL_GUN.m_90859_()) {
            Player player = minecraft.f_91074_;
            if (player == null || resolveNailGunHand(player) == null) {
                continue;
            }
            ModMessages.INSTANCE.sendToServer(new ReloadNailGunC2SPacket());
        }
    }

    /**
     * Checks only the m_21205_ stack, so a nail gun held in the other hand yields null. Trigger,
     * reload and the ammo HUD all then ignore it.
     */
    private static InteractionHand resolveNailGunHand(Player player) {
        if (player.m_21205_().m_41720_() instanceof NailGunItem) {
            return InteractionHand.MAIN_HAND;
        }
        return null;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        appendCurrencyItemTooltip(event);
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return;
        }

        boolean saCombatWeapon = stack.m_41720_() instanceof BaseMeleeWeapon;
        boolean hasSACombatData = saCombatWeapon
            || WeaponAttachmentData.hasAnyAttachment(stack)
            || WeaponUpgradeData.hasModifier(stack)
            || !WeaponUpgradeData.getAttributeUpgrades(stack).isEmpty()
            || !WeaponUpgradeData.getAbilityUpgrades(stack).isEmpty();

        if (!hasSACombatData) {
            return;
        }

        // The first pass removes attack-attribute lines that sit above the main-hand header. The
        // replacement then rebuilds the header block itself.
        removeAttributeLinesBeforeMainHandHeader(event.getToolTip());
        replaceMainHandAttributeTooltip(event, stack);

        // For non-BaseMeleeWeapon items, the external lines go just above the header, or above the
        // blank line in front of it. With no header, they go at the end.
        if (!saCombatWeapon) {
            List<Component> saCombatTooltip = WeaponTooltipHelper.buildExternalTooltip(stack);
            if (!saCombatTooltip.isEmpty()) {
                event.getToolTip().addAll(findVanillaAttributeInsertIndex(event.getToolTip()), saCombatTooltip);
            }
        }

        // A second pass removes any attack-attribute lines that the inserted external block placed
        // above the header.
        removeAttributeLinesBeforeMainHandHeader(event.getToolTip());
    }

    /**
     * For an item with a positive currency value, adds "Currency Item" and the stack total right
     * under the name line, at index 1, or at index 0 for an empty list. Worth 5 with a count of 3,
     * it shows "Value: 15 PTAS" followed by "5 PTAS each".
     */
    private static void appendCurrencyItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }
        int value = PlayerCurrencyData.resolveCurrencyValue(stack);
        if (value <= 0) {
            return;
        }
        // Math.max keeps the total at least one unit's value even when the count reads zero or
        // less.
        int stackTotal = value * Math.max(1, stack.m_41613_());
        List<Component> tooltip = event.getToolTip();
        int insertIndex = Math.min(1, tooltip.size());
        tooltip.add(insertIndex++, Component.m_237113_("Currency Item").m_130940_(ChatFormatting.GOLD));
        tooltip.add(insertIndex++, Component.m_237113_("Value: ")
            .m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(stackTotal + " PTAS").m_130940_(ChatFormatting.GOLD)));
        if (stack.m_41613_() > 1) {
            tooltip.add(insertIndex, Component.m_237113_(value + " PTAS each")
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Walks upward from the line just above the header to index 1, and never touches the name at
     * index 0. Each attack-attribute line is removed together with one blank neighbour. The blank
     * line that has moved into index i is taken first. Failing that, the blank line above is
     * taken, as long as it isn't index 0.
     */
    private static void removeAttributeLinesBeforeMainHandHeader(List<Component> tooltip) {
        int headerIndex = findMainHandHeaderIndex(tooltip);
        if (headerIndex < 0) {
            return;
        }

        for (int i = headerIndex - 1; i >= 1; i--) {
            String text = tooltip.get(i).getString();
            if (isMainHandAttributeLine(text)) {
                tooltip.remove(i);
                if (i < tooltip.size() && tooltip.get(i).getString().isBlank()) {
                    tooltip.remove(i);
                } else if (i - 1 > 0 && tooltip.get(i - 1).getString().isBlank()) {
                    tooltip.remove(i - 1);
                }
            }
        }
    }

    /**
     * Removes the header and the run of attribute lines right below it, then puts the unified
     * block in the same place. For example, given [name, "", "When in Main Hand:", " 7 Attack
     * Damage", " 1.6 Attack Speed", "minecraft:iron_sword"], indices 2 to 4 are replaced and the
     * id line stays.
     */
    private static void replaceMainHandAttributeTooltip(ItemTooltipEvent event, ItemStack stack) {
        List<Component> tooltip = event.getToolTip();
        int headerIndex = findMainHandHeaderIndex(tooltip);
        if (headerIndex < 0) {
            return;
        }

        // Replace the header and the attack attribute lines directly below it, stopping before the advanced-tooltip tail
        int end = headerIndex + 1;
        // The loop stops at the first line that is blank, isn't an attribute line, or looks like
        // the advanced tail. The blank spacer and the id or NBT lines after the block are
        // therefore kept.
        while (end < tooltip.size() && !isTooltipTechnicalTail(tooltip.get(end).getString())
            && isMainHandAttributeLine(tooltip.get(end).getString())) {
            end++;
        }
        tooltip.subList(headerIndex, end).clear();
        tooltip.addAll(headerIndex, buildUnifiedMainHandAttributeTooltip(stack));
    }

    /**
     * True for text that starts with "nbt" in any case, or that as a whole has the form
     * namespace:path in lowercase letters, digits, "_", "." or "-", like
     * "minecraft:diamond_sword". Null or blank text gives false.
     */
    private static boolean isTooltipTechnicalTail(String raw) {
        if (raw == null) {
            return false;
        }
        String text = raw.trim();
        if (text.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.startsWith("nbt")) {
            return true;
        }
        return lower.matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }

    /**
     * Damage appears only when its total is positive, and knockback only when it differs from zero
     * by more than 0.001. Speed and range always appear, so the block has at least a header and
     * two lines.
     */
    private static List<Component> buildUnifiedMainHandAttributeTooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("item.modifiers.mainhand")
            .m_130940_(ChatFormatting.GRAY));

        double damage = totalAttackDamage(stack);
        if (damage > 0.0D) {
            lines.add(Component.m_237113_(" " + fmtAttribute(damage) + " Attack Damage")
                .m_130940_(ChatFormatting.DARK_GREEN));
        }
        double speed = totalAttackSpeed(stack);
        lines.add(Component.m_237113_(" " + fmtAttribute(speed) + " Attack Speed")
            .m_130940_(ChatFormatting.DARK_GREEN));

        double knockback = totalAttackKnockback(stack);
        if (Math.abs(knockback) > 0.001D) {
            lines.add(Component.m_237113_(" " + fmtAttribute(knockback) + " Attack Knockback")
                .m_130940_(ChatFormatting.DARK_GREEN));
        }

        double reach = totalAttackReach(stack);
        lines.add(Component.m_237113_(" " + fmtAttribute(reach) + " Attack Range")
            .m_130940_(ChatFormatting.DARK_GREEN));
        return lines;
    }

    /**
     * Case-insensitive substring match on English and Portuguese phrases. Any line containing
     * "knockback" or "repuls" counts, whatever else the line says.
     */
    private static boolean isMainHandAttributeLine(String raw) {
        if (raw == null || raw.isBlank()) {
            return false;
        }
        String text = raw.toLowerCase(Locale.ROOT);
        return text.contains("attack damage")
            || text.contains("attack speed")
            || text.contains("attack range")
            || text.contains("entity reach")
            || text.contains("attack knockback")
            || text.contains("dano de ataque")
            || text.contains("velocidade de ataque")
            || text.contains("alcance de ataque")
            || text.contains("repuls")
            || text.contains("knockback");
    }

    /**
     * Finds the first header match from index 1 on, skipping the item name. Returns -1 when there
     * is no header, and both callers then leave the tooltip unchanged.
     */
    private static int findMainHandHeaderIndex(List<Component> tooltip) {
        for (int i = 1; i < tooltip.size(); i++) {
            String text = tooltip.get(i).getString().toLowerCase(Locale.ROOT);
            if (isMainHandHeader(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The input is already lowercase. Since "main hand" is a substring of the longer English
     * phrase, any line containing "main hand" matches.
     */
    private static boolean isMainHandHeader(String text) {
        return text.contains("when in main hand")
            || text.contains("main hand")
            || text.contains("mão principal")
            || text.contains("mao principal");
    }

    /**
     * Adds up the amounts of the attack-damage modifiers for the MAINHAND slot, whatever their
     * operation, and adds 1 when the sum is positive. A +6 modifier shows as 7. A sum of zero or
     * less returns 0, which hides the line.
     */
    private static double totalAttackDamage(ItemStack stack) {
        double total = 0.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_)) {
            total += modifier.m_22218_();
        }
        return total > 0.0D ? total + 1.0D : 0.0D;
    }

    /**
     * Starts at 4 and adds each attack-speed modifier's amount. A -2.4 modifier gives 1.6, and no
     * modifiers give 4.
     */
    private static double totalAttackSpeed(ItemStack stack) {
        double total = 4.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22283_)) {
            total += modifier.m_22218_();
        }
        return total;
    }

    /**
     * Starts at 0, so an item without knockback modifiers falls under the 0.001 threshold and gets
     * no line.
     */
    private static double totalAttackKnockback(ItemStack stack) {
        double total = 0.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22282_)) {
            total += modifier.m_22218_();
        }
        return total;
    }

    /**
     * Starts at 2.5 and adds each ENTITY_REACH modifier's amount, so +0.5 shows as 3.
     */
    private static double totalAttackReach(ItemStack stack) {
        double total = 2.5D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(ForgeMod.ENTITY_REACH.get())) {
            total += modifier.m_22218_();
        }
        return total;
    }

    /**
     * A value within 0.001 of a whole number prints as an integer: 7.0004 gives "7". Otherwise it
     * uses two decimals and strips trailing zeros and any dangling point: 1.6 gives "1.60" and
     * then "1.6", and -2.25 stays "-2.25". No plus sign is added.
     */
    private static String fmtAttribute(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.001D) {
            return String.valueOf((int) Math.rint(value));
        }
        String text = String.format(Locale.ROOT, "%.2f", value);
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Returns the index of the header, or of the empty line right above it, so that inserted lines
     * sit before that spacer. Without a header it returns the list size, which appends at the end.
     */
    private static int findVanillaAttributeInsertIndex(List<Component> tooltip) {
        for (int i = 1; i < tooltip.size(); i++) {
            String text = tooltip.get(i).getString().toLowerCase(Locale.ROOT);
            if (isMainHandHeader(text)) {
                if (i > 1 && tooltip.get(i - 1).getString().isEmpty()) {
                    return i - 1;
                }
                return i;
            }
        }
        return tooltip.size();
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        // A cut counts only when the player is using an item (m_6117_), the hand from m_7655_ is
        // the one being checked, and that hand's chainsaw or chainsaw sword reports isAttacking.
        boolean mainChainsawCut = player.m_6117_()
            && player.m_7655_() == InteractionHand.MAIN_HAND && (
            ChainsawItem.isAttacking(player.m_21205_())
                || ChainsawSwordItem.isAttacking(player.m_21205_())
        );
        boolean offChainsawCut = player.m_6117_()
            && player.m_7655_() == InteractionHand.OFF_HAND && (
            ChainsawItem.isAttacking(player.m_21206_())
                || ChainsawSwordItem.isAttacking(player.m_21206_())
        );
        if (!mainChainsawCut && !offChainsawCut) {
            boolean mainCrossbow = player.m_21205_().m_41720_() instanceof TacticalCrossbowItem;
            boolean offCrossbow = player.m_21206_().m_41720_() instanceof TacticalCrossbowItem;
            boolean mainNailGun = player.m_21205_().m_41720_() instanceof NailGunItem;
            if (!mainCrossbow && !offCrossbow && !mainNailGun) {
                return;
            }

            PlayerModel<AbstractClientPlayer> model = (PlayerModel<AbstractClientPlayer>) event.getRenderer().m_7200_();
            HumanoidArm mainArm = player.m_5737_();
            // The nail gun pose goes on the main arm. Only an off-hand crossbow continues past
            // this point: it sets CROSSBOW_HOLD on the other arm and leaves NAIL_GUN_AIM in place,
            // because that pose isn't EMPTY.
            if (mainNailGun) {
                if (mainArm == HumanoidArm.RIGHT) {
                    model.f_102816_ = SACombatArmPoses.NAIL_GUN_AIM;
                } else {
                    model.f_102815_ = SACombatArmPoses.NAIL_GUN_AIM;
                }
                if (!mainCrossbow && !offCrossbow) {
                    return;
                }
            }
            // A crossbow held in the main hand puts CROSSBOW_HOLD on the main arm. The other arm
            // changes only from EMPTY to ITEM, so any pose it already has is kept.
            if (mainCrossbow) {
                if (mainArm == HumanoidArm.RIGHT) {
                    model.f_102816_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
                    if (model.f_102815_ == HumanoidModel.ArmPose.EMPTY) {
                        model.f_102815_ = HumanoidModel.ArmPose.ITEM;
                    }
                } else {
                    model.f_102815_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
                    if (model.f_102816_ == HumanoidModel.ArmPose.EMPTY) {
                        model.f_102816_ = HumanoidModel.ArmPose.ITEM;
                    }
                }
                return;
            }

            if (offCrossbow) {
                if (mainArm == HumanoidArm.RIGHT) {
                    model.f_102815_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
                    if (model.f_102816_ == HumanoidModel.ArmPose.EMPTY) {
                        model.f_102816_ = HumanoidModel.ArmPose.ITEM;
                    }
                } else {
                    model.f_102816_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
                    if (model.f_102815_ == HumanoidModel.ArmPose.EMPTY) {
                        model.f_102815_ = HumanoidModel.ArmPose.ITEM;
                    }
                }
            }
            return;
        }

        PlayerModel<AbstractClientPlayer> model = (PlayerModel<AbstractClientPlayer>) event.getRenderer().m_7200_();
        HumanoidArm mainArm = player.m_5737_();
        // The chainsaw arm is the main arm for a main-hand cut and the opposite arm otherwise. A
        // left-handed player cutting with the off hand gets BOW_AND_ARROW on the right arm and
        // ITEM on the left.
        HumanoidArm chainsawArm = mainChainsawCut
            ? mainArm
            : (mainArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT);

        if (chainsawArm == HumanoidArm.RIGHT) {
            model.f_102816_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
            model.f_102815_ = HumanoidModel.ArmPose.ITEM;
        } else {
            model.f_102815_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
            model.f_102816_ = HumanoidModel.ArmPose.ITEM;
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_150108_()) {
            tacticalScopeProgress = 0.0F;
            return;
        }

        boolean active = TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_);
        tacticalScopeProgress = Mth.m_14179_(
            active ? SCOPE_OPEN_SMOOTH : SCOPE_CLOSE_SMOOTH,
            tacticalScopeProgress,
            active ? 1.0F : 0.0F
        );
        // Below 0.01 the FOV is left untouched, and the overlay also stops drawing once this value
        // drops under the same threshold.
        if (tacticalScopeProgress <= 0.01F) {
            return;
        }

        float easedProgress = easedScopeProgress();
        // Scales the FOV by 1 - 0.9 × eased progress. At full zoom a 70 FOV becomes 7. At an eased
        // 0.5 it becomes 38.5.
        event.setFOV(event.getFOV() * (1.0D - easedProgress * 0.90D));
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        if (MerchantCurrencyConfig.SHOW_CURRENCY_HUD.get()
            && hasCurrencyWalletEquipped(minecraft.f_91074_)) {
            renderCurrencyHud(guiGraphics, minecraft);
        } else {
            // Clears any pending gain popup whenever the currency panel isn't drawn, so the popup
            // doesn't carry over until the panel comes back.
            ClientCurrencyData.clearGainPopup();
        }
        renderBallisticVestHud(guiGraphics);
        renderNailGunAmmoHud(guiGraphics, minecraft);
        renderCrossbowAmmoHud(guiGraphics, minecraft);

        // The overlay stays up while the progress is still above 0.01, so it remains visible
        // through the closing animation after scoping stops.
        if (!minecraft.f_91074_.m_150108_()
            && (tacticalScopeProgress > 0.01F
            || TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_))) {
            renderRealSpyglassOverlay(guiGraphics);
        }
    }

    /**
     * True only when findFirstCurio returns a non-empty Optional for a non-empty CURRENCY_WALLET
     * stack. A missing handler, a missing method or any exception gives false. The method is
     * looked up again on every call.
     */
    private static boolean hasCurrencyWalletEquipped(Player player) {
        if (player == null) {
            return false;
        }
        try {
            // findFirstCurio is looked up reflectively so differing Curios API versions don't break this
            return CuriosApi.getCuriosInventory(player)
                .map(handler -> {
                    try {
                        Method findFirstCurio = handler.getClass().getMethod("findFirstCurio", Predicate.class);
                        findFirstCurio.setAccessible(true);
                        Predicate<ItemStack> predicate = stack ->
                            !stack.m_41619_() && stack.m_150930_(ModItems.CURRENCY_WALLET.get());
                        Object result = findFirstCurio.invoke(handler, predicate);
                        return result instanceof Optional<?> optional && optional.isPresent();
                    } catch (Throwable ignored) {
                        return false;
                    }
                })
                .orElse(false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Worked layout for a text width of 24: contentW = 8 + 5 + 24 = 37 and hudW = max(54, 12 + 37)
     * = 54. The content then starts at x + 8. The coin and the text both sit at y + 5.
     */
    private static void renderCurrencyHud(GuiGraphics guiGraphics, Minecraft minecraft) {
        int x = MerchantCurrencyConfig.HUD_X.get();
        int y = MerchantCurrencyConfig.HUD_Y.get();
        int amount = ClientCurrencyData.get();
        String amountText = String.valueOf(amount);
        int textWidth = minecraft.f_91062_.m_92895_(amountText);
        int contentW = COIN_W + 5 + textWidth;
        int hudW = Math.max(HUD_MIN_W, HUD_PADDING_X * 2 + contentW);
        int contentX = x + Math.max(0, (hudW - contentW) / 2);
        int coinY = y + (HUD_H - COIN_H) / 2 + HUD_CONTENT_OFFSET_Y;
        int textY = y + (HUD_H - COIN_H) / 2 + HUD_CONTENT_OFFSET_Y;

        drawRoundedPanel(guiGraphics, x, y, hudW, HUD_H, 0x99000000);
        renderCoin(guiGraphics, contentX, coinY);
        guiGraphics.m_280056_(minecraft.f_91062_, amountText, contentX + COIN_W + 5, textY, 0xFFFFFF, true);
        renderCurrencyGainPopup(guiGraphics, minecraft, x, y, hudW);
    }

    /**
     * The popup runs on a 0-to-1 progress. It fades in over the first 0.14 and fades out from 0.66
     * to 1. At 0.07 or at 0.83 the alpha is 127. At 1 or above, the popup is cleared.
     */
    private static void renderCurrencyGainPopup(GuiGraphics guiGraphics, Minecraft minecraft, int hudX, int hudY, int hudW) {
        if (!ClientCurrencyData.shouldRenderGainPopup()) {
            return;
        }
        int gain = ClientCurrencyData.getLastGain();
        float progress = ClientCurrencyData.getGainProgress();
        if (progress >= 1.0F) {
            ClientCurrencyData.clearGainPopup();
            return;
        }

        String text = "+" + gain;
        int textWidth = minecraft.f_91062_.m_92895_(text);
        float fadeIn = Mth.m_14036_(progress / 0.14F, 0.0F, 1.0F);
        float fadeOut = 1.0F - Mth.m_14036_((progress - 0.66F) / 0.34F, 0.0F, 1.0F);
        int alpha = Mth.m_14045_((int) (255.0F * fadeIn * fadeOut), 0, 255);
        if (alpha <= 0) {
            return;
        }

        float eased = easeOutCubic(progress);
        // The scale starts at 1.22 and eases down to 1 by a progress of 0.28. Meanwhile the text
        // rises from 4 px under the panel to 2 px above that starting point.
        float scalePulse = 1.0F + (1.0F - easeOutCubic(Mth.m_14036_(progress / 0.28F, 0.0F, 1.0F))) * 0.22F;
        float x = hudX + hudW / 2.0F;
        float y = hudY + HUD_H + 4.0F - eased * 6.0F;

        // The computed alpha goes in the top byte of the gold RGB. The translate and scale centre
        // the text horizontally on the panel.
        int color = (alpha << 24) | 0xFFD35A;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scalePulse, scalePulse, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, text, -textWidth / 2, 0, color, true);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Clamps the input to 0..1 and returns 1 - (1 - t)³. For example, 0.5 gives 0.875.
     */
    private static float easeOutCubic(float value) {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    private static void drawRoundedPanel(GuiGraphics guiGraphics, int x, int y, int width, int height, int fillColor) {
        drawRoundedRect(guiGraphics, x, y, width, height, fillColor);
    }

    /**
     * Five fills that don't overlap: a body inset 1 px, top and bottom rows inset 2 px, and side
     * columns trimmed 2 px at each end. The two-step corners come out missing, and a translucent
     * colour stays even because no pixel is filled twice.
     */
    private static void drawRoundedRect(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }
        guiGraphics.m_280509_(x + 2, y, x + width - 2, y + 1, color);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, color);
        guiGraphics.m_280509_(x, y + 2, x + 1, y + height - 2, color);
        guiGraphics.m_280509_(x + width - 1, y + 2, x + width, y + height - 2, color);
        guiGraphics.m_280509_(x + 2, y + height - 1, x + width - 2, y + height, color);
    }

    private static void renderCoin(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280163_(CURRENCY_COIN, x, y, 0.0F, 0.0F, COIN_W, COIN_H, COIN_W, COIN_H);
    }

    private static void renderBallisticVestHud(GuiGraphics guiGraphics) {
        if (!ClientBallisticProtectionData.shouldRender()) {
            return;
        }

        // The max is at least 1, so the division can't be by zero, and current is clamped into
        // 0..max.
        int max = Math.max(1, ClientBallisticProtectionData.getMaxProtection());
        int current = Mth.m_14045_(ClientBallisticProtectionData.getProtection(), 0, max);
        float ratio = Mth.m_14036_((float) current / (float) max, 0.0F, 1.0F);
        // Rounding up shows any positive protection as at least one texture row. 5 of 8 gives 10
        // rows, and 1 of 20 gives ceil(0.8) = 1.
        int filledTextureHeight = Mth.m_14167_(ratio * BALLISTIC_ICON_H);
        filledTextureHeight = Mth.m_14045_(filledTextureHeight, 0, BALLISTIC_ICON_H);

        int x = BALLISTIC_MARGIN_LEFT;
        // The icon's top-left corner is at x = 20 and y = m_280206_() - 50.
        int y = guiGraphics.m_280206_() - BALLISTIC_RENDER_H - BALLISTIC_MARGIN_BOTTOM;
        float scaleX = BALLISTIC_RENDER_W / (float) BALLISTIC_ICON_W;
        float scaleY = BALLISTIC_RENDER_H / (float) BALLISTIC_ICON_H;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scaleX, scaleY, 1.0F);

        guiGraphics.m_280163_(
            BALLISTIC_VEST_BG,
            0,
            0,
            0.0F,
            0.0F,
            BALLISTIC_ICON_W,
            BALLISTIC_ICON_H,
            BALLISTIC_ICON_W,
            BALLISTIC_ICON_H
        );

        // The fill texture is drawn bottom-up in proportion to the remaining protection
        if (filledTextureHeight > 0) {
            // Both the destination and the source start at row sourceY and copy only the bottom
            // filledTextureHeight rows. For 10 rows, rows 6 to 15 of the fill are drawn over the
            // background.
            int sourceY = BALLISTIC_ICON_H - filledTextureHeight;
            guiGraphics.m_280163_(
                BALLISTIC_VEST_FILL,
                0,
                sourceY,
                0.0F,
                sourceY,
                BALLISTIC_ICON_W,
                filledTextureHeight,
                BALLISTIC_ICON_W,
                BALLISTIC_ICON_H
            );
        }

        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Shows the magazine against the reserve from countReserveAmmo. The count turns red at zero,
     * and "Reloading..." is shown while the item reports reloading.
     */
    private static void renderNailGunAmmoHud(GuiGraphics guiGraphics, Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }
        ItemStack held = minecraft.f_91074_.m_21205_();
        if (!(held.m_41720_() instanceof NailGunItem)) {
            return;
        }
        int magazine = NailGunItem.getMagazine(held);
        int reserve = NailGunItem.countReserveAmmo(minecraft.f_91074_);
        renderAmmoHud(
            guiGraphics,
            minecraft,
            nailIconStack(),
            String.valueOf(magazine),
            "/" + reserve,
            magazine <= 0,
            NailGunItem.isReloading(held)
        );
    }

    /**
     * Uses the m_21205_ stack if it is a TacticalCrossbowItem, and otherwise the m_21206_ one. The
     * reserve counts only bolts of the selected type.
     */
    private static void renderCrossbowAmmoHud(GuiGraphics guiGraphics, Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            return;
        }
        ItemStack held = minecraft.f_91074_.m_21205_();
        if (!(held.m_41720_() instanceof TacticalCrossbowItem)) {
            held = minecraft.f_91074_.m_21206_();
            if (!(held.m_41720_() instanceof TacticalCrossbowItem)) {
                return;
            }
        }
        TacticalCrossbowItem.BoltType selected = TacticalCrossbowItem.getSelectedBoltType(held);
        ItemStack boltIcon = selected == TacticalCrossbowItem.BoltType.IMPROVISED
            ? new ItemStack(ModItems.IMPROVISED_BOLT.get())
            : new ItemStack(ModItems.TACTICAL_BOLT.get());
        int reserve = countInventoryOf(minecraft.f_91074_, boltIcon.m_41720_());
        boolean loaded = TacticalCrossbowItem.isLoaded(held);
        // A loading crossbow with the auto mechanism doesn't show the reloading label.
        boolean showReloading = TacticalCrossbowItem.isLoading(held) && !TacticalCrossbowItem.hasAutoMechanism(held);
        renderAmmoHud(
            guiGraphics,
            minecraft,
            boltIcon,
            loaded ? "1" : "0",
            "/" + reserve,
            !loaded && reserve <= 0,
            showReloading
        );
    }

    /**
     * Adds up the counts of all stacks in f_35974_ that match the item. Other inventory lists
     * aren't searched.
     */
    private static int countInventoryOf(Player player, Item item) {
        int total = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Lays out the icon, the magazine text and the reserve text in a row, with the row's right
     * edge held AMMO_MARGIN_RIGHT in from the m_280182_() width. With a magazine text 12 px wide
     * and a reserve text 17 px wide, the widths are 22, 22 and 20 (rounded), so contentW = 22 + 8
     * + 22 + 3 + 20 = 75.
     */
    private static void renderAmmoHud(
        GuiGraphics guiGraphics,
        Minecraft minecraft,
        ItemStack icon,
        String magText,
        String reserveText,
        boolean empty,
        boolean reloading
    ) {
        float iconScale = 1.4F;
        float magScale = 1.8F;
        float reserveScale = 1.2F;
        int iconRenderSize = Math.round(AMMO_ICON_SIZE * iconScale);
        int magTextWidth = Math.round(minecraft.f_91062_.m_92895_(magText) * magScale);
        int reserveTextWidth = Math.round(minecraft.f_91062_.m_92895_(reserveText) * reserveScale);
        int contentW = iconRenderSize + AMMO_ICON_GAP + magTextWidth + 3 + reserveTextWidth;
        int contentH = Math.max(iconRenderSize, Math.round(minecraft.f_91062_.f_92710_ * magScale));
        int baseX = guiGraphics.m_280182_() - AMMO_MARGIN_RIGHT - contentW;
        int baseY = guiGraphics.m_280206_() - AMMO_MARGIN_BOTTOM - contentH;

        // The reloading label is right-aligned to the same margin and sits one line plus 3 px
        // above the row.
        if (reloading) {
            String reloadingText = "Reloading...";
            int reloadingX = guiGraphics.m_280182_() - AMMO_MARGIN_RIGHT - minecraft.f_91062_.m_92895_(reloadingText);
            int reloadingY = baseY - minecraft.f_91062_.f_92710_ - 3;
            guiGraphics.m_280056_(minecraft.f_91062_, reloadingText, reloadingX, reloadingY, 0xFFD24D, true);
        }

        int iconX = baseX;
        int iconY = baseY + (contentH - iconRenderSize) / 2;
        // An empty icon stack is skipped. The text still starts after the icon's reserved width,
        // so the row layout doesn't change.
        if (!icon.m_41619_()) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(iconX, iconY, 0.0F);
            guiGraphics.m_280168_().m_85841_(iconScale, iconScale, 1.0F);
            guiGraphics.m_280480_(icon, 0, 0);
            guiGraphics.m_280168_().m_85849_();
        }

        int textX = iconX + iconRenderSize + AMMO_ICON_GAP;
        int magColor = empty ? 0xFF5555 : 0xFFFFFF;

        guiGraphics.m_280168_().m_85836_();
        // Each text is scaled around its own translated origin and centred vertically in contentH
        // using its scaled line height. The reserve text starts 3 px after the scaled magazine
        // width.
        guiGraphics.m_280168_().m_252880_(textX, baseY + (contentH - Math.round(minecraft.f_91062_.f_92710_ * magScale)) / 2.0F, 0.0F);
        guiGraphics.m_280168_().m_85841_(magScale, magScale, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, magText, 0, 0, magColor, true);
        guiGraphics.m_280168_().m_85849_();

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(
            textX + magTextWidth + 3,
            baseY + (contentH - Math.round(minecraft.f_91062_.f_92710_ * reserveScale)) / 2.0F,
            0.0F
        );
        guiGraphics.m_280168_().m_85841_(reserveScale, reserveScale, 1.0F);
        guiGraphics.m_280056_(minecraft.f_91062_, reserveText, 0, 0, 0xAAAAAA, true);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * A null registry result becomes the empty stack, and renderAmmoHud then draws no icon.
     */
    private static ItemStack nailIconStack() {
        net.minecraft.world.item.Item nail = ForgeRegistries.ITEMS.getValue(NAIL_ITEM_ID);
        return nail == null ? ItemStack.f_41583_ : new ItemStack(nail);
    }

    /**
     * Uses the cached renderSpyglassOverlay from the Gui's class when it can. If the lookup or the
     * call throws, the fallback draws the mask for that frame, and the cache stays null, so the
     * lookup is tried again on later frames.
     */
    private static void renderRealSpyglassOverlay(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        float vanillaScopeScale = vanillaSpyglassScopeScale();
        // Prefer the vanilla Gui spyglass overlay; draw an equivalent overlay if it can't be reached
        try {
            if (renderSpyglassOverlayMethod == null) {
                renderSpyglassOverlayMethod = minecraft.f_91065_.getClass().getDeclaredMethod(
                    "renderSpyglassOverlay",
                    GuiGraphics.class,
                    float.class
                );
                renderSpyglassOverlayMethod.setAccessible(true);
            }
            renderSpyglassOverlayMethod.invoke(minecraft.f_91065_, guiGraphics, vanillaScopeScale);
            return;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            renderVanillaSpyglassOverlayFallback(guiGraphics, vanillaScopeScale);
        }
    }

    /**
     * Passes the eased progress to m_14179_ with 0.5 and 1.125, so the mask size goes from the
     * first value at no zoom to the second at full zoom.
     */
    private static float vanillaSpyglassScopeScale() {
        return Mth.m_14179_(easedScopeProgress(), 0.5F, 1.125F);
    }

    /**
     * Smoothstep of the clamped progress, 3p² - 2p³. A progress of 0.25 gives 0.15625, and 0.5
     * stays 0.5.
     */
    private static float easedScopeProgress() {
        float progress = Mth.m_14036_(tacticalScopeProgress, 0.0F, 1.0F);
        return progress * progress * (3.0F - 2.0F * progress);
    }

    private static void renderVanillaSpyglassOverlayFallback(GuiGraphics guiGraphics, float vanillaScopeScale) {
        int screenW = guiGraphics.m_280182_();
        int screenH = guiGraphics.m_280206_();
        if (screenW <= 0 || screenH <= 0) {
            return;
        }

        // Because base is the smaller screen side, the min term is always 1 and the square's side
        // is base × scale. At 1920x1080 with scale 1.125 the side is 1215, left is 352 and top is
        // -67.
        float base = Math.min(screenW, screenH);
        float ratio = Math.min(screenW / base, screenH / base) * vanillaScopeScale;
        int sizeW = Mth.m_14143_(base * ratio);
        int sizeH = Mth.m_14143_(base * ratio);
        int left = (screenW - sizeW) / 2;
        int top = (screenH - sizeH) / 2;
        int right = left + sizeW;
        int bottom = top + sizeH;

        // Depth testing and depth writes are turned off and blending turned on for the mask. The
        // depth mask, blend function and depth test are restored afterwards so later GUI drawing
        // isn't affected.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        guiGraphics.m_280398_(VANILLA_SPYGLASS_SCOPE, left, top, -90, 0.0F, 0.0F, sizeW, sizeH, sizeW, sizeH);

        // Four opaque black bars fill the space below, above, left and right of the mask at the
        // same z of -90. A bar whose span is zero or inverted, as when top is negative, covers
        // nothing.
        guiGraphics.m_285795_(RenderType.m_286086_(), 0, bottom, screenW, screenH, -90, 0xFF000000);
        guiGraphics.m_285795_(RenderType.m_286086_(), 0, 0, screenW, top, -90, 0xFF000000);
        guiGraphics.m_285795_(RenderType.m_286086_(), 0, top, left, bottom, -90, 0xFF000000);
        guiGraphics.m_285795_(RenderType.m_286086_(), right, top, screenW, bottom, -90, 0xFF000000);

        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
    }

    @SubscribeEvent
    public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        ClientCurrencyData.set(0);
        ClientBallisticProtectionData.set(0, 0);
        tacticalScopeProgress = 0.0F;
        renderSpyglassOverlayMethod = null;
    }

    /**
     * Builds a location in the sa_combat namespace for this class's own textures.
     */
    private static ResourceLocation rl(String path) {
        return new ResourceLocation("sa_combat", path);
    }
}
