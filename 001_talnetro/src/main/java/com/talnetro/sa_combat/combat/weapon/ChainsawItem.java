/*
 * Implements a fuel-driven chainsaw item whose engine state, fuel level and attacking flag all
 * live in the stack's tag, with static helpers that read and write those keys. Calling m_7203_
 * with m_6144_ true either refuels from the other hand or toggles the engine. Otherwise it starts
 * a held use, and m_5929_ then burns fuel, damages entities in front and warms up a tree cut. A
 * finished warmup marks the per-player TreeFellTask in the static ACTIVE_TREE_FELLING map as
 * felling, and from then on only tickActiveTreeFelling, called with the server, breaks that tree's
 * logs and leaves in budgeted batches. Slot-click overrides let fluid containers or jerry cans
 * refuel the stack in inventories.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * The stored flags nest: isAttacking requires isRunning, and isRunning requires getFuel above
 * zero, so clearing fuel or the running flag also makes the stack read as not attacking.
 */
public class ChainsawItem extends SAWeaponItem {
    /**
     * Tag keys on the chainsaw stack; setFuel and setRunning remove keys rather than writing false
     * or zero.
     */
    public static final String NBT_RUNNING = "SACombatChainsawRunning";
    public static final String NBT_FUEL = "SACombatChainsawFuel";
    public static final String NBT_ATTACKING = "SACombatChainsawAttacking";
    /**
     * Holds the game time of the last left-swing fuel charge, so onEntitySwing and m_7579_ firing
     * in the same tick charge FUEL_PER_LEFT_SWING only once.
     */
    private static final String NBT_LAST_SWING_FUEL_TICK = "SACombatChainsawLastSwingFuelTick";

    /**
     * Upper bound for stored fuel; getFuel clamps reads and setFuel clamps writes to 0..5000.
     */
    public static final int FUEL_CAPACITY = 5000;

    /**
     * During a held use, 2 fuel every 4 used ticks is 0.5 per tick, so a full 5000 tank covers
     * 10000 ticks of holding before other costs.
     */
    private static final int ACTIVE_FUEL_BURN_INTERVAL_TICKS = 4;
    private static final int ACTIVE_FUEL_PER_INTERVAL = 2;
    /**
     * Per-action costs; the leaf cost of 0 means the leaf branch in processTreeFellBatch skips
     * consumeFuel entirely because it checks for a cost above zero.
     */
    private static final int FUEL_PER_BLOCK = 1;
    private static final int FUEL_PER_LEFT_SWING = 4;
    private static final int FUEL_PER_TREE_LOG = 1;
    private static final int FUEL_PER_TREE_LEAF = 0;

    /**
     * Held-use damage lands every 2 used ticks at a base of 3.5 before bonuses, on at most 2
     * entities per pulse.
     */
    private static final int CONTINUOUS_DAMAGE_INTERVAL_TICKS = 2;
    private static final float CONTINUOUS_DAMAGE = 3.5F;
    private static final double CONTINUOUS_REACH = 3.25D;
    private static final int MAX_CONTINUOUS_TARGETS = 2;
    /**
     * Warmup length for a tree cut; crack stage is warmupTicks * 10 / 50, so 25 ticks shows stage
     * 5 and stage 9 is reached at 45 ticks.
     */
    private static final int TREE_FELL_WARMUP_TICKS = 50;
    private static final int TREE_CUT_SOUND_INTERVAL_TICKS = 7;
    private static final int TREE_CUT_PARTICLE_INTERVAL_TICKS = 2;
    /**
     * Batch sizes per processTreeFellBatch call; the log budget counts visited positions,
     * including skipped ones, not only broken ones.
     */
    private static final int TREE_LOGS_PER_TICK = 8;
    private static final int TREE_LEAVES_PER_TICK = 20;
    /**
     * Hard caps and bounds for the log and leaf searches, measured from the cut position by
     * withinTreeBounds.
     */
    private static final int MAX_TREE_LOGS = 512;
    private static final int MAX_TREE_LEAVES = 2048;
    private static final int MAX_TREE_HORIZONTAL_RADIUS = 20;
    private static final int MAX_TREE_VERTICAL_DISTANCE = 64;
    /**
     * Leaf bounds are wider than log bounds so canopy above and beside the trunk search area can
     * still be collected.
     */
    private static final int MAX_TREE_LEAF_HORIZONTAL_RADIUS = 24;
    private static final int MAX_TREE_LEAF_VERTICAL_DISTANCE = 72;
    /**
     * Squared distance limit from the player to the cut block's center, i.e. 8 blocks.
     */
    private static final double MAX_TREE_USE_DISTANCE_SQR = 64.0D;
    /**
     * Chance that a start attempt fails after the fuel check and cooldown; a failed start consumes
     * no fuel.
     */
    private static final float START_FAILURE_CHANCE = 0.25F;
    /**
     * One task per player UUID, shared by every ChainsawItem instance; entries are added in
     * tickTreeFelling and removed by cancelTreeFelling or tickActiveTreeFelling.
     */
    private static final Map<UUID, TreeFellTask> ACTIVE_TREE_FELLING = new HashMap<>();
    /**
     * Fixed UUID for the zero-valued modifier that withoutAttackDamage substitutes.
     */
    private static final UUID OFF_DAMAGE_UUID = UUID.fromString("f551d7fb-5219-4e45-8128-f6f1f1a2a57a");
    /**
     * Registry ids compared against fluid and item keys when deciding whether a container holds
     * usable fuel.
     */
    private static final ResourceLocation GASOLINE_ID = new ResourceLocation("sa_core", "gasoline");
    private static final ResourceLocation JERRY_CAN_ID = new ResourceLocation("sa_core", "jerry_can");
    /**
     * Tag keys read from a jerry can stack when it has no fluid-handler capability that yields
     * gasoline.
     */
    private static final String SA_CORE_LIQUID_TAG = "sa_core_liquid";
    private static final String SA_CORE_AMOUNT_TAG = "sa_core_liquid_amount";

    /**
     * Looping animations picked by the controller in registerControllers.
     */
    private static final RawAnimation ANIM_OFF = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ANIM_IDLE_ON = RawAnimation.begin().thenLoop("idle_on");
    private static final RawAnimation ANIM_HOLD_SAW = RawAnimation.begin().thenLoop("hold_saw");

    /**
     * Registers the item as a synced singleton animatable so per-stack animation ids from
     * GeoItem.getOrAssignId can be used.
     */
    public ChainsawItem(WeaponDefinition definition) {
        super(definition);
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public boolean isPerspectiveAware() {
        return true;
    }

    /**
     * With m_6144_ true the use either refuels or toggles and never starts a held use; otherwise a
     * running chainsaw starts a held use so m_5929_ is called on following ticks, and a stopped
     * one only shows a prompt and returns m_19100_.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            // Refuelling wins over toggling: if the other hand holds a usable container, the
            // engine state is left alone.
            if (tryRefuelFromOtherHand(player, hand, stack)) {
                return InteractionResultHolder.m_19092_(stack, level.m_5776_());
            }
            // Toggling is done only where m_5776_ is false, since it rolls randomness and changes
            // the stack.
            if (!level.m_5776_()) {
                toggleEngine(level, player, stack);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        if (!isRunning(stack)) {
            if (!level.m_5776_()) {
                showActionBar(player, Component.m_237115_("message.sa_combat.chainsaw.must_start"), ChatFormatting.YELLOW);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Set before m_6672_ and on both sides so the animation controller sees the attacking flag
        // without waiting for inventory sync.
        setAttacking(stack, true);
        player.m_6672_(hand);
        if (!level.m_5776_()) {
            // Pitch is 0.96 plus up to 0.08 of random spread, giving 0.96..1.04.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.CHAINSAW_SWING.get(), SoundSource.PLAYERS, 0.75F, 0.96F + player.m_217043_().m_188501_() * 0.08F);
            markInventoryChanged(player);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Returns true when the refuel path handled the use; on the m_5776_ side the answer comes from
     * canTransferFuelFromContainer alone, without draining anything.
     */
    private boolean tryRefuelFromOtherHand(Player player, InteractionHand usedHand, ItemStack chainsawStack) {
        if (chainsawStack.m_41619_() || getFuel(chainsawStack) >= FUEL_CAPACITY) {
            return false;
        }

        // The container must be in the hand not holding the chainsaw.
        InteractionHand otherHand = usedHand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack containerStack = player.m_21120_(otherHand);
        if (containerStack.m_41619_() || !canTransferFuelFromContainer(containerStack)) {
            return false;
        }

        if (player.m_9236_().m_5776_()) {
            return true;
        }

        // The consumer puts the container stack chosen by refuelFromContainer back into the other
        // hand, which matters when the fluid handler returns a different stack from getContainer.
        return refuelFromContainer(chainsawStack, containerStack, updatedContainer ->
                player.m_21008_(otherHand, updatedContainer), player);
    }

    /**
     * Stopping always succeeds; starting needs fuel and then passes a random roll after sound and
     * cooldown have already been applied.
     */
    private void toggleEngine(Level level, Player player, ItemStack stack) {
        if (isRunning(stack)) {
            // Only a pending warmup is cancelled here; a tree already being felled keeps going,
            // per cancelTreeFelling.
            cancelTreeFelling(level, player);
            setRunning(stack, false);
            playDischarge(level, player, 0.88F);
            showActionBar(player, Component.m_237115_("message.sa_combat.chainsaw.stopped"), ChatFormatting.RED);
            markInventoryChanged(player);
            return;
        }

        // With an empty tank no sound, cooldown or roll happens.
        if (getFuel(stack) <= 0) {
            showActionBar(player, Component.m_237115_("message.sa_combat.chainsaw.no_fuel"), ChatFormatting.GOLD);
            return;
        }

        playDischarge(level, player, 1.0F);
        // Cooldown of 12 ticks is applied before the failure roll, so failed pulls are
        // rate-limited too.
        player.m_36335_().m_41524_(this, 12);
        // m_188501_ values below 0.25 fail, e.g. 0.2 fails and 0.3 starts the engine.
        if (player.m_217043_().m_188501_() < START_FAILURE_CHANCE) {
            showActionBar(player, Component.m_237115_("message.sa_combat.chainsaw.start_failed"), ChatFormatting.YELLOW);
            return;
        }

        setRunning(stack, true);
        showActionBar(player, Component.m_237115_("message.sa_combat.chainsaw.started"), ChatFormatting.GREEN);
        markInventoryChanged(player);
    }

    /**
     * Shared engine-sound helper; callers vary only the pitch (1.0 start, 0.88 manual stop, 0.82
     * out of fuel).
     */
    private void playDischarge(Level level, Player player, float pitch) {
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.CHAINSAW_DISCHARGED.get(), SoundSource.PLAYERS, 0.9F, pitch);
    }

    /**
     * Runs every inventory tick for the stack and clears the attacking flag whenever the stack is
     * not the one being actively used, cancelling any pending tree warmup.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (!(entity instanceof Player player)) {
            return;
        }
        // Assigns the GeoItem animation id only on a ServerLevel.
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        // Identity comparison: the exact stack instance must be in a hand, a copy with equal
        // contents does not count.
        boolean held = player.m_21205_() == stack || player.m_21206_() == stack;
        if (!held) {
            if (isAttacking(stack)) {
                setAttacking(stack, false);
                if (!level.m_5776_()) {
                    cancelTreeFelling(level, player);
                    markInventoryChanged(player);
                }
            }
            return;
        }

        // Being held is not enough; the player must also be in a use whose stack is this instance.
        boolean activelyUsing = player.m_6117_() && player.m_21211_() == stack;
        if (!activelyUsing && isAttacking(stack)) {
            setAttacking(stack, false);
            if (!level.m_5776_()) {
                cancelTreeFelling(level, player);
                markInventoryChanged(player);
            }
        }
    }

    /**
     * Cursor-on-slot refuel: the clicked slot holds the chainsaw and the cursor holds the
     * container; only PRIMARY and SECONDARY clicks qualify, and a full tank declines so the click
     * behaves normally.
     */
    @Override
    public boolean m_142305_(ItemStack chainsawStack, ItemStack cursorStack, Slot slot, ClickAction action, Player player, SlotAccess cursorAccess) {
        if (cursorStack.m_41619_() || getFuel(chainsawStack) >= FUEL_CAPACITY || action != ClickAction.PRIMARY && action != ClickAction.SECONDARY) {
            return false;
        }

        if (!canTransferFuelFromContainer(cursorStack)) {
            return false;
        }
        // On the m_5776_ side the click is claimed as soon as the container qualifies; the
        // transfer itself runs only on the other side.
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        // The updated container replaces the cursor contents, then the slot is marked changed with
        // m_6654_.
        return refuelFromContainer(chainsawStack, cursorStack, updatedContainer -> {
            cursorAccess.m_142104_(updatedContainer);
            slot.m_6654_();
        }, player);
    }

    /**
     * Reverse direction of the method above: the chainsaw is on the cursor and the container sits
     * in the clicked slot, which receives the updated container through m_5852_.
     */
    @Override
    public boolean m_142207_(ItemStack chainsawStack, Slot slot, ClickAction action, Player player) {
        if (chainsawStack.m_41619_() || getFuel(chainsawStack) >= FUEL_CAPACITY || action != ClickAction.PRIMARY && action != ClickAction.SECONDARY) {
            return false;
        }

        ItemStack slotStack = slot.m_7993_();
        if (slotStack.m_41619_() || !canTransferFuelFromContainer(slotStack)) {
            return false;
        }
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        return refuelFromContainer(chainsawStack, slotStack, updatedContainer -> {
            slot.m_5852_(updatedContainer);
            slot.m_6654_();
        }, player);
    }

    /**
     * Any stack with a fluid-handler capability passes here regardless of its fluid; the gasoline
     * check for such stacks only happens during the transfer.
     */
    private boolean canTransferFuelFromContainer(ItemStack containerStack) {
        if (containerStack.m_41619_()) {
            return false;
        }
        return containerStack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).isPresent()
                || hasGasolineJerryCanNbt(containerStack);
    }

    /**
     * Computes free space, drains gasoline first through the capability and, if that moved
     * nothing, through the jerry can tag; fuel is added and the container written back only when
     * something moved. Example: fuel 4200 leaves space 800, so at most 800 is drained.
     */
    private boolean refuelFromContainer(ItemStack chainsawStack, ItemStack containerStack, Consumer<ItemStack> updatedContainerConsumer, Player player) {
        int space = FUEL_CAPACITY - getFuel(chainsawStack);
        if (space <= 0) {
            return false;
        }

        int transferred = 0;
        ItemStack updatedContainer = containerStack;
        // The handler is taken once and reused so getContainer afterwards reflects the drain it
        // just executed.
        LazyOptional<IFluidHandlerItem> optionalHandler = containerStack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM);
        IFluidHandlerItem handler = optionalHandler.orElse(null);
        if (handler != null) {
            transferred = transferGasoline(handler, space);
            updatedContainer = handler.getContainer();
        }
        // Fallback also covers stacks that have a handler but no gasoline in it; the tag path
        // mutates containerStack in place, so that same stack is handed back.
        if (transferred <= 0) {
            transferred = transferGasolineFromJerryCanNbt(containerStack, space);
            updatedContainer = containerStack;
        }
        if (transferred <= 0) {
            return false;
        }

        // The amount drained never exceeds space, so addFuel adds all of it and its return value
        // is not needed.
        addFuel(chainsawStack, transferred);
        updatedContainerConsumer.accept(updatedContainer);
        markInventoryChanged(player);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11778_, SoundSource.PLAYERS, 0.65F, 1.15F);
        showActionBar(player, Component.m_237110_("message.sa_combat.chainsaw.filled",
                getFuel(chainsawStack), FUEL_CAPACITY), ChatFormatting.GOLD);
        return true;
    }

    /**
     * True only for the jerry can item with a tag whose liquid id passes isGasolineId and whose
     * amount is above zero.
     */
    private boolean hasGasolineJerryCanNbt(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (!JERRY_CAN_ID.equals(itemId) || !stack.m_41782_()) {
            return false;
        }
        CompoundTag tag = stack.m_41784_();
        return isGasolineId(tag.m_128461_(SA_CORE_LIQUID_TAG)) && tag.m_128451_(SA_CORE_AMOUNT_TAG) > 0;
    }

    /**
     * Drains min(maximumAmount, stored) from the can's tag in place. Example: 3000 stored with 800
     * requested drains 800 and writes 2200 back; 500 stored drains all 500 and removes both keys
     * so the can reads as empty.
     */
    private int transferGasolineFromJerryCanNbt(ItemStack stack, int maximumAmount) {
        if (maximumAmount <= 0) {
            return 0;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (!JERRY_CAN_ID.equals(itemId) || !stack.m_41782_()) {
            return 0;
        }

        CompoundTag tag = stack.m_41784_();
        if (!isGasolineId(tag.m_128461_(SA_CORE_LIQUID_TAG))) {
            return 0;
        }
        // Negative stored amounts are treated as empty.
        int amount = Math.max(0, tag.m_128451_(SA_CORE_AMOUNT_TAG));
        if (amount <= 0) {
            return 0;
        }

        int drained = Math.min(maximumAmount, amount);
        int remaining = amount - drained;
        if (remaining <= 0) {
            tag.m_128473_(SA_CORE_LIQUID_TAG);
            tag.m_128473_(SA_CORE_AMOUNT_TAG);
        } else {
            tag.m_128405_(SA_CORE_AMOUNT_TAG, remaining);
        }
        return drained;
    }

    /**
     * Accepts ids case-insensitively: bare "gasoline", any namespaced id ending in ":gasoline", or
     * a string that m_135820_ parses to GASOLINE_ID.
     */
    private boolean isGasolineId(String rawId) {
        if (rawId == null || rawId.isBlank()) {
            return false;
        }
        String normalized = rawId.toLowerCase(Locale.ROOT);
        if ("gasoline".equals(normalized) || normalized.endsWith(":gasoline")) {
            return true;
        }
        ResourceLocation id = ResourceLocation.m_135820_(normalized);
        return GASOLINE_ID.equals(id);
    }

    /**
     * Uses only the first tank that holds gasoline and whose simulated drain returns gasoline;
     * later tanks are not tried once one drains.
     */
    private int transferGasoline(IFluidHandlerItem handler, int maximumAmount) {
        if (maximumAmount <= 0) {
            return 0;
        }
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack stored = handler.getFluidInTank(tank);
            if (!isGasoline(stored)) {
                continue;
            }
            // Copying the stored stack keeps the fluid and its tag in the request so the handler
            // matches it; only the amount is capped, e.g. 1000 stored with 800 space requests 800.
            FluidStack request = stored.copy();
            request.setAmount(Math.min(maximumAmount, stored.getAmount()));
            FluidStack simulated = handler.drain(request, IFluidHandler.FluidAction.SIMULATE);
            if (!isGasoline(simulated) || simulated.isEmpty()) {
                continue;
            }
            // Executing with the simulated result drains exactly what the handler agreed to, which
            // may be less than requested.
            FluidStack drained = handler.drain(simulated, IFluidHandler.FluidAction.EXECUTE);
            return isGasoline(drained) ? drained.getAmount() : 0;
        }
        return 0;
    }

    /**
     * Matches by the fluid's registry key, so only the sa_core gasoline fluid counts.
     */
    private boolean isGasoline(FluidStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(stack.getFluid());
        return GASOLINE_ID.equals(id);
    }

    /**
     * The stack-free variant cannot see the engine state, so for MAINHAND it always reports the
     * zero-damage set.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
        return slot == EquipmentSlot.MAINHAND ? withoutAttackDamage(original) : original;
    }

    /**
     * The stack-aware variant keeps the item's normal modifiers only while the engine runs.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> original = super.getAttributeModifiers(slot, stack);
        if (slot == EquipmentSlot.MAINHAND && !isRunning(stack)) {
            return withoutAttackDamage(original);
        }
        return original;
    }

    /**
     * Rebuilds the multimap dropping every modifier on Attributes.f_22281_ and adding one 0.0
     * ADDITION modifier under OFF_DAMAGE_UUID in its place.
     */
    private Multimap<Attribute, AttributeModifier> withoutAttackDamage(Multimap<Attribute, AttributeModifier> original) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        original.forEach((attribute, modifier) -> {
            if (attribute != Attributes.f_22281_) {
                builder.put(attribute, modifier);
            }
        });
        builder.put(Attributes.f_22281_, new AttributeModifier(OFF_DAMAGE_UUID, "Chainsaw tool damage", 0.0D, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }

    /**
     * Charges swing fuel where m_5776_ is false for a running chainsaw held by a player, then
     * defers to the superclass.
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        if (!entity.m_9236_().m_5776_() && entity instanceof Player player && isRunning(stack)) {
            consumeFuelForLeftSwing(stack, player);
        }
        return super.onEntitySwing(stack, entity);
    }

    /**
     * A stopped chainsaw returns false without calling the superclass, so none of its hit handling
     * runs.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!isRunning(stack)) {
            return false;
        }
        if (!attacker.m_9236_().m_5776_() && attacker instanceof Player player) {
            consumeFuelForLeftSwing(stack, player);
        }
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Players whose m_150110_ has f_35937_ set are never charged; otherwise the first call in a
     * game tick charges 4 fuel and later calls that tick return early.
     */
    private void consumeFuelForLeftSwing(ItemStack stack, Player player) {
        if (player.m_150110_().f_35937_ || !isRunning(stack)) {
            return;
        }

        long gameTime = player.m_9236_().m_46467_();
        long lastChargedTick = stack.m_41784_().m_128454_(NBT_LAST_SWING_FUEL_TICK);
        // Example: onEntitySwing and m_7579_ both run at game time 1200; the first stores 1200 and
        // charges, the second sees 1200 and returns.
        if (lastChargedTick == gameTime) {
            return;
        }

        stack.m_41784_().m_128356_(NBT_LAST_SWING_FUEL_TICK, gameTime);
        consumeFuel(stack, FUEL_PER_LEFT_SWING);
        // Example: 3 fuel minus 4 clamps to 0, so the engine is stopped instead of just marking
        // the inventory.
        if (getFuel(stack) <= 0) {
            stopForEmptyFuel(stack, player);
        } else {
            markInventoryChanged(player);
        }
    }

    /**
     * Called each tick of a held use: stops the use when the engine is off or empty, refreshes the
     * attacking flag, and where m_5776_ is false burns fuel, pulses damage and advances the tree
     * warmup.
     */
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        if (!(living instanceof Player player) || stack.m_41619_()) {
            return;
        }
        if (!isRunning(stack) || getFuel(stack) <= 0) {
            setAttacking(stack, false);
            player.m_5810_();
            return;
        }

        // Re-set every tick so the flag survives even if something cleared it while the use
        // continued.
        setAttacking(stack, true);
        if (level.m_5776_()) {
            return;
        }

        // Ticks elapsed since the use began, derived from the fixed 72000 duration; e.g. 71996
        // remaining gives usedTicks 4.
        int usedTicks = m_8105_(stack) - remainingUseDuration;
        boolean changed = false;
        // Burns at usedTicks 4, 8, 12 and so on; usedTicks 0 never burns.
        if (!player.m_150110_().f_35937_ && usedTicks > 0 && usedTicks % ACTIVE_FUEL_BURN_INTERVAL_TICKS == 0) {
            changed = true;
            // consumeFuel returns false when fuel was below the amount, e.g. 1 fuel against 2
            // clamps to 0 and stops the engine and the use.
            if (!consumeFuel(stack, ACTIVE_FUEL_PER_INTERVAL) || getFuel(stack) <= 0) {
                stopForEmptyFuel(stack, player);
                player.m_5810_();
                return;
            }
        }
        // Damage pulses on even usedTicks; fuel burn and damage can both happen on multiples of 4.
        if (usedTicks > 0 && usedTicks % CONTINUOUS_DAMAGE_INTERVAL_TICKS == 0) {
            changed |= damageTargetsInFront(level, player, stack);
        }
        // Tree warmup advances every tick, independent of the damage cadence.
        changed |= tickTreeFelling(level, player, stack, usedTicks);
        if (changed) {
            markInventoryChanged(player);
        }
    }

    /**
     * Releasing the use clears the attacking flag on both sides and cancels only a pending warmup.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        setAttacking(stack, false);
        if (!level.m_5776_() && living instanceof Player player) {
            cancelTreeFelling(level, player);
            markInventoryChanged(player);
        }
    }

    /**
     * A long fixed duration so a held use effectively lasts until released or stopped; m_5929_
     * relies on it to compute usedTicks.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /**
     * Upgrade and attachment bonuses are added to the base and floored at 0.1, e.g. 3.5 with a -4
     * total bonus yields 0.1.
     */
    private static float continuousDamage(ItemStack stack) {
        return (float) Math.max(0.1D, CONTINUOUS_DAMAGE + WeaponUpgradeData.getDamageBonus(stack) + WeaponAttachmentData.getDamageBonus(stack));
    }

    /**
     * Reach is floored at 0.5, so penalties can never collapse the hit zone entirely.
     */
    private static double continuousReach(ItemStack stack) {
        return Math.max(0.5D, CONTINUOUS_REACH + WeaponUpgradeData.getReachBonus(stack) + WeaponAttachmentData.getReachBonus(stack));
    }

    /**
     * Hits at most MAX_CONTINUOUS_TARGETS entities from findNearestTargetsInFront and costs one
     * durability point per pulse that hit anything, not per entity.
     */
    private boolean damageTargetsInFront(Level level, Player player, ItemStack stack) {
        List<LivingEntity> targets = findNearestTargetsInFront(level, player, continuousReach(stack), 1.15D, 0.72D, MAX_CONTINUOUS_TARGETS);
        int hitCount = 0;
        for (LivingEntity target : targets) {
            // f_19802_ is zeroed before every m_6469_ call, on every pulse.
            target.f_19802_ = 0;
            // Only hits that m_6469_ accepts count toward hitCount and trigger procAbilities.
            if (!target.m_6469_(level.m_269111_().m_269075_(player), continuousDamage(stack))) {
                continue;
            }
            procAbilities(stack, target, player);
            hitCount++;
            if (hitCount >= MAX_CONTINUOUS_TARGETS) {
                break;
            }
        }

        if (hitCount <= 0) {
            return false;
        }
        // If this damage empties the stack, the use is stopped so m_5929_ does not keep running on
        // an empty stack.
        stack.m_41622_(1, player, ItemBreakEffects::play);
        if (stack.m_41619_()) {
            player.m_5810_();
        }
        return true;
    }

    /**
     * Returns true only on the tick the warmup completes. The player must keep aiming at the same
     * bottom log within 4.75 blocks; looking away, hitting a non-log, or a changed target cancels
     * the pending task and the next valid aim starts from zero.
     */
    private boolean tickTreeFelling(Level level, Player player, ItemStack stack, int usedTicks) {
        UUID playerId = player.m_20148_();
        TreeFellTask task = ACTIVE_TREE_FELLING.get(playerId);
        // Once felling has begun, the task belongs to tickActiveTreeFelling and this method leaves
        // it alone.
        if (task != null && task.felling) {
            return false;
        }

        HitResult hitResult = player.m_19907_(4.75D, 0.0F, false);
        if (hitResult.m_6662_() != HitResult.Type.BLOCK) {
            cancelTreeFelling(level, player);
            return false;
        }

        BlockPos hitPos = ((BlockHitResult) hitResult).m_82425_();
        BlockState hitState = level.m_8055_(hitPos);
        // The hit block must carry the BlockTags.f_13106_ tag, the same tag the log search uses.
        if (!hitState.m_204336_(BlockTags.f_13106_)) {
            cancelTreeFelling(level, player);
            return false;
        }

        if (task == null) {
            LinkedHashSet<BlockPos> logs = collectConnectedLogs(level, hitPos);
            // Rejects cuts above the trunk's lowest block, e.g. aiming at the second log from the
            // ground when the first is connected fails.
            if (logs.isEmpty() || !isBottomLog(hitPos, logs)) {
                cancelTreeFelling(level, player);
                return false;
            }
            // Leaves are collected once at task creation; later block changes are handled by
            // re-checking tags while breaking.
            LinkedHashSet<BlockPos> leaves = collectConnectedLeaves(level, hitPos, logs);
            task = new TreeFellTask(level.m_46472_(), hitPos.m_7949_(), logs, leaves, stack);
            ACTIVE_TREE_FELLING.put(playerId, task);
        } else if (!task.cutPos.equals(hitPos) || !isTreeTaskStillValid(player, stack, task)) {
            cancelTreeFelling(level, player);
            return false;
        }

        // The first tick of a new task already counts as warmup tick 1.
        task.warmupTicks++;
        // Integer math: 1 tick gives 0, 5 ticks give 1, 49 ticks give 9; the clamp keeps it within
        // 0..9.
        int crackStage = Math.min(9, Math.max(0, task.warmupTicks * 10 / TREE_FELL_WARMUP_TICKS));
        if (crackStage != task.crackStage) {
            task.crackStage = crackStage;
            // Progress is sent only when the stage changes; crackStage starts at -1 so stage 0 is
            // always sent once.
            level.m_6801_(player.m_19879_(), task.cutPos, crackStage);
        }
        if (task.warmupTicks % TREE_CUT_SOUND_INTERVAL_TICKS == 0) {
            playTreeCuttingSound(level, player, task.cutPos);
        }
        if (task.warmupTicks % TREE_CUT_PARTICLE_INTERVAL_TICKS == 0) {
            spawnTreeCuttingParticles(level, player, task.cutPos);
        }
        // Sound every 7 ticks and particles every 2 ticks continue until the 50th warmup tick.
        if (task.warmupTicks < TREE_FELL_WARMUP_TICKS) {
            return false;
        }

        // Passing -1 clears the crack overlay before felling starts.
        level.m_6801_(player.m_19879_(), task.cutPos, -1);
        // Records the cut block's state now, because it is broken later and its sound type is
        // needed for the final felling sound.
        task.beginFelling(level.m_8055_(task.cutPos));
        setAttacking(stack, false);
        // Ending the use hands the task over to tickActiveTreeFelling; the player no longer needs
        // to hold the trigger.
        player.m_5810_();
        markInventoryChanged(player);
        return true;
    }

    /**
     * All conditions must hold: engine running, attacking flag set, this exact stack in use, the
     * cut block center within 8 blocks, and the cut block still tagged BlockTags.f_13106_.
     */
    private boolean isTreeTaskStillValid(Player player, ItemStack stack, TreeFellTask task) {
        return isRunning(stack)
                && isAttacking(stack)
                && player.m_6117_()
                && player.m_21211_() == stack
                && player.m_20275_(task.cutPos.m_123341_() + 0.5D, task.cutPos.m_123342_() + 0.5D, task.cutPos.m_123343_() + 0.5D) <= MAX_TREE_USE_DISTANCE_SQR
                && player.m_9236_().m_8055_(task.cutPos).m_204336_(BlockTags.f_13106_);
    }

    /**
     * True when no collected log lies lower than the hit position; logs at the same height do not
     * disqualify it.
     */
    private boolean isBottomLog(BlockPos hitPos, Set<BlockPos> logs) {
        int lowestY = hitPos.m_123342_();
        for (BlockPos logPos : logs) {
            lowestY = Math.min(lowestY, logPos.m_123342_());
        }
        return hitPos.m_123342_() == lowestY;
    }

    /**
     * Uses the cut block's own sound type, with pitch scaled by 0.82..0.90; nothing plays if
     * m_60795_ is true for the block.
     */
    private void playTreeCuttingSound(Level level, Player player, BlockPos cutPos) {
        BlockState state = level.m_8055_(cutPos);
        if (state.m_60795_()) {
            return;
        }
        SoundType soundType = state.getSoundType(level, cutPos, player);
        level.m_5594_(null, cutPos, soundType.m_56778_(), SoundSource.BLOCKS,
                0.70F, soundType.m_56774_() * (0.82F + player.m_217043_().m_188501_() * 0.08F));
    }

    /**
     * Spawns 5 block particles just outside the cut block on the side facing the player's eye,
     * only on a ServerLevel.
     */
    private void spawnTreeCuttingParticles(Level level, Player player, BlockPos cutPos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        BlockState state = level.m_8055_(cutPos);
        if (state.m_60795_()) {
            return;
        }

        Vec3 eye = player.m_146892_();
        Vec3 center = Vec3.m_82512_(cutPos);
        Vec3 towardPlayer = eye.m_82546_(center);
        // If the eye is essentially at the block center the direction cannot be normalized, so a
        // fixed +Z direction is used instead.
        if (towardPlayer.m_82556_() > 0.0001D) {
            towardPlayer = towardPlayer.m_82541_();
        } else {
            towardPlayer = new Vec3(0.0D, 0.0D, 1.0D);
        }

        // Offsets reach 0.52 horizontally, just past the block face at 0.5, but only 0.18
        // vertically so particles stay near mid-height; e.g. a player due east puts x at center +
        // 0.52.
        double x = center.f_82479_ + towardPlayer.f_82479_ * 0.52D;
        double y = center.f_82480_ + towardPlayer.f_82480_ * 0.18D;
        double z = center.f_82481_ + towardPlayer.f_82481_ * 0.52D;
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), x, y, z,
                5, 0.18D, 0.22D, 0.18D, 0.055D);
    }

    /**
     * Advances every felling task by one batch per call. Tasks whose player is not found are
     * dropped; pending tasks are skipped, since tickTreeFelling and cancelTreeFelling manage them.
     */
    public static void tickActiveTreeFelling(MinecraftServer server) {
        if (server == null || ACTIVE_TREE_FELLING.isEmpty()) {
            return;
        }

        // Removal goes through the iterator; processTreeFellBatch can reach cancelTreeFelling via
        // stopForEmptyFuel, but that returns early for felling tasks, so the map is not modified
        // outside this iterator.
        Iterator<Map.Entry<UUID, TreeFellTask>> iterator = ACTIVE_TREE_FELLING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, TreeFellTask> entry = iterator.next();
            TreeFellTask task = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                iterator.remove();
                continue;
            }
            // Tasks still in warmup are not touched here.
            if (!task.felling) {
                continue;
            }

            ServerLevel level = server.m_129880_(task.dimension);
            ItemStack stack = task.stack;
            // The stack reference must still be a non-empty ChainsawItem; its item instance is
            // then used to run the batch.
            if (level == null || stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof ChainsawItem chainsaw)) {
                iterator.remove();
                continue;
            }
            // Any of these aborts the fell without a final sound: player not m_6084_, in another
            // level, no longer holding this exact stack instance, engine off, or more than 8
            // blocks from the cut.
            if (!player.m_6084_()
                    || player.m_284548_() != level
                    || (player.m_21205_() != stack && player.m_21206_() != stack)
                    || !isRunning(stack)
                    || player.m_20275_(task.cutPos.m_123341_() + 0.5D, task.cutPos.m_123342_() + 0.5D, task.cutPos.m_123343_() + 0.5D) > MAX_TREE_USE_DISTANCE_SQR) {
                iterator.remove();
                continue;
            }

            // A finished task is removed and the inventory marked so fuel and durability changes
            // reach the client.
            boolean finished = chainsaw.processTreeFellBatch(level, player, stack, task);
            if (finished) {
                iterator.remove();
                markInventoryChanged(player);
            }
        }
    }

    /**
     * Visits up to 8 logs, bottom-up in the task's sorted order, then up to 20 leaves once the
     * whole trunk is gone. Example: 30 logs take four calls (8, 8, 8, 6); leaf breaking starts in
     * the call that breaks the last log.
     */
    private boolean processTreeFellBatch(ServerLevel level, ServerPlayer player, ItemStack stack, TreeFellTask task) {
        int brokenThisTick = 0;
        int brokenLogsThisTick = 0;
        int logBudget = TREE_LOGS_PER_TICK;
        // Post-decrement means exactly 8 iterations when enough logs remain; skipped positions
        // still use up budget.
        while (logBudget-- > 0 && task.logIndex < task.logs.size()) {
            // Fuel is checked before each log, so the run stops with outOfFuel as soon as fewer
            // than 1 fuel is left.
            if (!player.m_150110_().f_35937_ && getFuel(stack) < FUEL_PER_TREE_LOG) {
                task.outOfFuel = true;
                break;
            }

            // logIndex advances even when the position is skipped below, so a position is never
            // visited twice.
            BlockPos logPos = task.logs.get(task.logIndex++);
            BlockState state = level.m_8055_(logPos);
            // Positions no longer carrying the log tag, or whose m_60800_ is negative, are skipped
            // without cost.
            if (!state.m_204336_(BlockTags.f_13106_) || state.m_60800_(level, logPos) < 0.0F) {
                continue;
            }

            // Counts and charges only when m_46953_ reports the block was destroyed.
            if (level.m_46953_(logPos, true, player)) {
                task.brokenLogs++;
                brokenThisTick++;
                brokenLogsThisTick++;
                if (!player.m_150110_().f_35937_) {
                    consumeFuel(stack, FUEL_PER_TREE_LOG);
                }
            }
        }

        // Leaves are broken only when every collected log was destroyed; if any was skipped or
        // failed, fullTrunkRemoved stays false and leaves are left standing.
        boolean allLogsVisited = task.logIndex >= task.logs.size();
        boolean fullTrunkRemoved = task.brokenLogs >= task.logs.size();
        // Runs in the same call as the last log batch when logs finish with budget to spare.
        if (allLogsVisited && fullTrunkRemoved) {
            int leafBudget = TREE_LEAVES_PER_TICK;
            while (leafBudget-- > 0 && task.leafIndex < task.leaves.size()) {
                BlockPos leafPos = task.leaves.get(task.leafIndex++);
                BlockState state = level.m_8055_(leafPos);
                if (!state.m_204336_(BlockTags.f_13035_) || state.m_60800_(level, leafPos) < 0.0F) {
                    continue;
                }

                if (level.m_46953_(leafPos, true, player)) {
                    task.brokenLeaves++;
                    brokenThisTick++;
                    if (!player.m_150110_().f_35937_ && FUEL_PER_TREE_LEAF > 0) {
                        consumeFuel(stack, FUEL_PER_TREE_LEAF);
                    }
                }
            }
        }

        // Durability is charged once per call for all logs broken that call, e.g. 8 logs costs 8
        // points; leaves never cost durability.
        if (!player.m_150110_().f_35937_ && brokenLogsThisTick > 0) {
            stack.m_41622_(brokenLogsThisTick, player, ItemBreakEffects::play);
        }

        // When the trunk was not fully removed, leaves count as finished so the task ends right
        // after the last log.
        boolean leavesFinished = !fullTrunkRemoved || task.leafIndex >= task.leaves.size();
        boolean finished = task.outOfFuel
                || stack.m_41619_()
                || allLogsVisited && leavesFinished;
        if (!finished) {
            return false;
        }

        // The closing sound uses the sound type recorded by beginFelling, since the cut block
        // itself is gone by now.
        if (task.brokenLogs > 0 || task.brokenLeaves > 0) {
            SoundType soundType = task.originalCutState.getSoundType(level, task.cutPos, player);
            level.m_5594_(null, task.cutPos, soundType.m_56775_(), SoundSource.BLOCKS,
                    1.15F, soundType.m_56774_() * 0.82F);
        }
        // A run that ended for lack of fuel, or that drained the tank to zero, turns the engine
        // off.
        if (!player.m_150110_().f_35937_ && (task.outOfFuel || getFuel(stack) <= 0)) {
            stopForEmptyFuel(stack, player);
        }
        return true;
    }

    /**
     * Removes only a pending warmup and clears its crack overlay; felling tasks stay in the map.
     */
    private void cancelTreeFelling(Level level, Player player) {
        TreeFellTask task = ACTIVE_TREE_FELLING.get(player.m_20148_());
        if (task == null) {
            return;
        }
        if (task.felling) {
            // Felling already in progress keeps running after the trigger is released.
            return;
        }
        ACTIVE_TREE_FELLING.remove(player.m_20148_());
        level.m_6801_(player.m_19879_(), task.cutPos, -1);
    }

    /**
     * Running chainsaws mine log- or f_144280_-tagged blocks at speed 18; everything else uses the
     * superclass speed.
     */
    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        if (isRunning(stack) && isWoodTarget(state)) {
            return 18.0F;
        }
        return super.m_8102_(stack, state);
    }

    /**
     * Running chainsaws always qualify for drops on f_144280_-tagged blocks; other blocks defer to
     * the superclass.
     */
    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        if (isRunning(stack) && state.m_204336_(BlockTags.f_144280_)) {
            return true;
        }
        return super.isCorrectToolForDrops(stack, state);
    }

    /**
     * Returns false without calling the superclass for an empty or stopped stack or a non-wood
     * block; otherwise charges 1 fuel per mined wood block to players without f_35937_.
     */
    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miningEntity) {
        if (stack.m_41619_() || !isRunning(stack) || !isWoodTarget(state)) {
            return false;
        }

        // The superclass runs before fuel is charged, so even the block that empties the tank is
        // mined with its normal result.
        boolean result = super.m_6813_(stack, level, state, pos, miningEntity);
        if (level.m_5776_()) {
            return result;
        }
        if (miningEntity instanceof Player player && !player.m_150110_().f_35937_) {
            consumeFuel(stack, FUEL_PER_BLOCK);
            if (getFuel(stack) <= 0) {
                stopForEmptyFuel(stack, player);
            } else {
                markInventoryChanged(player);
            }
        }
        return result;
    }

    /**
     * Breadth-first flood through all 26 neighbours, so diagonal branches connect, limited to a
     * 20-block horizontal circle and 64 blocks vertically around the origin and capped at 512
     * logs.
     */
    private LinkedHashSet<BlockPos> collectConnectedLogs(Level level, BlockPos origin) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LinkedHashSet<BlockPos> logs = new LinkedHashSet<>();
        if (!level.m_8055_(origin).m_204336_(BlockTags.f_13106_)) {
            return logs;
        }

        queue.add(origin.m_7949_());
        logs.add(origin.m_7949_());
        // The cap is re-checked in every loop level so the set stops at exactly 512 entries.
        while (!queue.isEmpty() && logs.size() < MAX_TREE_LOGS) {
            BlockPos center = queue.removeFirst();
            for (int dx = -1; dx <= 1 && logs.size() < MAX_TREE_LOGS; dx++) {
                for (int dy = -1; dy <= 1 && logs.size() < MAX_TREE_LOGS; dy++) {
                    for (int dz = -1; dz <= 1 && logs.size() < MAX_TREE_LOGS; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        // Neighbours already collected are skipped, so each log is queued at most
                        // once.
                        BlockPos next = center.m_7918_(dx, dy, dz).m_7949_();
                        if (logs.contains(next) || !withinTreeBounds(next, origin, MAX_TREE_HORIZONTAL_RADIUS, MAX_TREE_VERTICAL_DISTANCE)) {
                            continue;
                        }
                        if (level.m_8055_(next).m_204336_(BlockTags.f_13106_)) {
                            logs.add(next);
                            queue.addLast(next);
                        }
                    }
                }
            }
        }
        return logs;
    }

    /**
     * Two phases: first seed from every leaf within a 7x7x7 cube around each collected log, then
     * flood through 26 neighbours but keep only leaves within distance 7 of some log, all inside
     * the 24/72 leaf bounds and capped at 2048.
     */
    private LinkedHashSet<BlockPos> collectConnectedLeaves(Level level, BlockPos origin, Set<BlockPos> logs) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LinkedHashSet<BlockPos> leaves = new LinkedHashSet<>();
        // Adjacent logs' cubes overlap heavily; packed positions in this set ensure each candidate
        // is checked once during seeding.
        LongOpenHashSet scannedSeeds = new LongOpenHashSet();
        // Radius 7 bounds the flood phase to leaves near the collected trunk.
        LogSpatialIndex logIndex = new LogSpatialIndex(logs, 7);

        for (BlockPos logPos : logs) {
            for (int dx = -3; dx <= 3 && leaves.size() < MAX_TREE_LEAVES; dx++) {
                for (int dy = -3; dy <= 3 && leaves.size() < MAX_TREE_LEAVES; dy++) {
                    for (int dz = -3; dz <= 3 && leaves.size() < MAX_TREE_LEAVES; dz++) {
                        BlockPos candidate = logPos.m_7918_(dx, dy, dz).m_7949_();
                        // Positions are recorded even when out of bounds, so they are never
                        // checked again for another log.
                        if (!scannedSeeds.add(candidate.m_121878_())
                                || !withinTreeBounds(candidate, origin, MAX_TREE_LEAF_HORIZONTAL_RADIUS, MAX_TREE_LEAF_VERTICAL_DISTANCE)) {
                            continue;
                        }
                        if (level.m_8055_(candidate).m_204336_(BlockTags.f_13035_) && leaves.add(candidate)) {
                            queue.addLast(candidate);
                        }
                    }
                }
            }
        }

        // Flood phase continues from the seeds; the leaf set itself prevents revisiting.
        while (!queue.isEmpty() && leaves.size() < MAX_TREE_LEAVES) {
            BlockPos center = queue.removeFirst();
            for (int dx = -1; dx <= 1 && leaves.size() < MAX_TREE_LEAVES; dx++) {
                for (int dy = -1; dy <= 1 && leaves.size() < MAX_TREE_LEAVES; dy++) {
                    for (int dz = -1; dz <= 1 && leaves.size() < MAX_TREE_LEAVES; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos next = center.m_7918_(dx, dy, dz).m_7949_();
                        // Each neighbour must be new, inside the leaf bounds and near a log before
                        // its block state is read.
                        if (leaves.contains(next)
                                || !withinTreeBounds(next, origin, MAX_TREE_LEAF_HORIZONTAL_RADIUS, MAX_TREE_LEAF_VERTICAL_DISTANCE)
                                || !logIndex.isNear(next)) {
                            continue;
                        }
                        if (level.m_8055_(next).m_204336_(BlockTags.f_13035_)) {
                            leaves.add(next);
                            queue.addLast(next);
                        }
                    }
                }
            }
        }
        return leaves;
    }

    /**
     * Horizontal distance is a circle on X and Z, vertical is an absolute Y difference. Example
     * with radius 20: dx 12, dz 16 gives 400 and passes; dx 15, dz 15 gives 450 and fails.
     */
    private boolean withinTreeBounds(BlockPos candidate, BlockPos origin, int horizontalRadius, int verticalDistance) {
        int dx = candidate.m_123341_() - origin.m_123341_();
        int dz = candidate.m_123343_() - origin.m_123343_();
        int dy = Math.abs(candidate.m_123342_() - origin.m_123342_());
        return dx * dx + dz * dz <= horizontalRadius * horizontalRadius && dy <= verticalDistance;
    }

    /**
     * Grid index over log positions used to answer whether any log is within a radius of a point
     * without scanning every log.
     */
    private static final class LogSpatialIndex {
        private final int cellSize;
        private final int radiusSq;
        private final Map<Long, List<BlockPos>> buckets = new HashMap<>();

        private LogSpatialIndex(Set<BlockPos> logs, int radius) {
            // A cell size of radius + 1 (8 for radius 7) means any log within the radius differs
            // by at most 7 per axis, so it lies in the candidate's cell or an adjacent one.
            this.cellSize = radius + 1;
            // Compared against m_123331_, which keeps the check in squared distance; radius 7
            // gives 49.
            this.radiusSq = radius * radius;
            for (BlockPos log : logs) {
                buckets.computeIfAbsent(bucketKey(log), ignored -> new ArrayList<>()).add(log);
            }
        }

        /**
         * Checks the 27 cells around the candidate's cell and returns on the first log within
         * radiusSq.
         */
        private boolean isNear(BlockPos candidate) {
            // floorDiv keeps negative coordinates in the right cell, e.g. x = -1 maps to cell -1
            // rather than 0, and x = 15 maps to cell 1.
            int cellX = Math.floorDiv(candidate.m_123341_(), cellSize);
            int cellY = Math.floorDiv(candidate.m_123342_(), cellSize);
            int cellZ = Math.floorDiv(candidate.m_123343_(), cellSize);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        // Cell indices are packed with the same m_121882_ call bucketKey uses, so
                        // lookups match stored keys.
                        List<BlockPos> nearby = buckets.get(BlockPos.m_121882_(cellX + dx, cellY + dy, cellZ + dz));
                        if (nearby == null) {
                            continue;
                        }
                        for (BlockPos log : nearby) {
                            if (candidate.m_123331_(log) <= radiusSq) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Packs a position's cell indices into one long used as the bucket key.
         */
        private long bucketKey(BlockPos pos) {
            return BlockPos.m_121882_(Math.floorDiv(pos.m_123341_(), cellSize),
                    Math.floorDiv(pos.m_123342_(), cellSize),
                    Math.floorDiv(pos.m_123343_(), cellSize));
        }
    }

    /**
     * A block counts as wood if it has either tag, which drives both mining speed and fuel
     * charging.
     */
    private boolean isWoodTarget(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_144280_);
    }

    /**
     * Decides solely on slot change, empty versus non-empty, and item type, so tag edits such as
     * fuel drain or flag changes never trigger a re-equip animation.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) {
            return true;
        }
        // When exactly one side is empty the animation plays; when both are empty it does not.
        if (oldStack.m_41619_() || newStack.m_41619_()) {
            return oldStack.m_41619_() != newStack.m_41619_();
        }
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    /**
     * Appends state and fuel lines after the superclass tooltip, followed by fixed usage hints.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_(isRunning(stack) ? "tooltip.sa_combat.chainsaw.running" : "tooltip.sa_combat.chainsaw.off")
                .m_130940_(isRunning(stack) ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237110_("tooltip.sa_combat.chainsaw.fuel", getFuel(stack), FUEL_CAPACITY)
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.chainsaw.toggle").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.chainsaw.attack").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.chainsaw.refuel").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.chainsaw.tree_felling").m_130940_(ChatFormatting.DARK_GREEN));
    }

    /**
     * Single controller with a 2-tick transition that picks an animation each frame from the
     * stack's flags.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Stops the controller when no stack is supplied in the render data.
        controllers.add(new AnimationController<>(this, "chainsaw_state", 2, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            if (stack == null || stack.m_41619_()) {
                return PlayState.STOP;
            }
            ItemDisplayContext perspective = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            // The sawing pose is limited to first- and third-person hand perspectives; other
            // contexts show the running or off loop even while attacking.
            boolean handRender = perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    || perspective == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            state.getController().setAnimationSpeed(1.0D);
            // Priority is attacking in hand, then running, then off.
            if (handRender && isAttacking(stack)) {
                state.getController().setAnimation(ANIM_HOLD_SAW);
            } else if (isRunning(stack)) {
                state.getController().setAnimation(ANIM_IDLE_ON);
            } else {
                state.getController().setAnimation(ANIM_OFF);
            }
            return PlayState.CONTINUE;
        }));
    }

    /**
     * Reads false whenever the engine is not running, regardless of the stored attacking key.
     */
    public static boolean isAttacking(ItemStack stack) {
        return isRunning(stack) && stack.m_41783_() != null && stack.m_41783_().m_128471_(NBT_ATTACKING);
    }

    /**
     * Storing true needs a running engine; false, or true while stopped, removes the key when a
     * tag exists.
     */
    public static void setAttacking(ItemStack stack, boolean attacking) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // m_41784_ is used on the write path; the removal path touches the tag only when m_41783_
        // is non-null.
        if (attacking && isRunning(stack)) {
            stack.m_41784_().m_128379_(NBT_ATTACKING, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_ATTACKING);
        }
    }

    /**
     * Besides the stored flag, requires a ChainsawItem stack and positive fuel, so an empty tank
     * reads as stopped even if the flag lingers.
     */
    public static boolean isRunning(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_41720_() instanceof ChainsawItem
                && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(NBT_RUNNING)
                && getFuel(stack) > 0;
    }

    /**
     * Turning on is ignored with no fuel; turning off also removes the attacking key so both flags
     * drop together.
     */
    public static void setRunning(ItemStack stack, boolean running) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        if (running && getFuel(stack) > 0) {
            stack.m_41784_().m_128379_(NBT_RUNNING, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_RUNNING);
            stack.m_41783_().m_128473_(NBT_ATTACKING);
        }
    }

    /**
     * Stored values are clamped on read, e.g. 6000 reads as 5000 and -5 reads as 0.
     */
    public static int getFuel(ItemStack stack) {
        if (stack == null || stack.m_41619_() || stack.m_41783_() == null) {
            return 0;
        }
        return Math.max(0, Math.min(FUEL_CAPACITY, stack.m_41783_().m_128451_(NBT_FUEL)));
    }

    /**
     * Values are clamped to 0..5000; reaching 0 removes the fuel, running and attacking keys so an
     * empty stack is also a stopped one.
     */
    public static void setFuel(ItemStack stack, int amount) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        int clamped = Math.max(0, Math.min(FUEL_CAPACITY, amount));
        if (clamped <= 0) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_(NBT_FUEL);
                stack.m_41783_().m_128473_(NBT_RUNNING);
                stack.m_41783_().m_128473_(NBT_ATTACKING);
            }
            return;
        }
        stack.m_41784_().m_128405_(NBT_FUEL, clamped);
    }

    /**
     * Returns the fuel actually added after clamping; negative amounts add nothing. Example: 4900
     * plus 300 stores 5000 and returns 100.
     */
    public static int addFuel(ItemStack stack, int amount) {
        int oldFuel = getFuel(stack);
        setFuel(stack, oldFuel + Math.max(0, amount));
        return getFuel(stack) - oldFuel;
    }

    /**
     * Always drains, but reports whether the full amount was available. Example: 3 fuel with 4
     * requested stores 0 and returns false; amounts of zero or less return true without touching
     * the stack.
     */
    public static boolean consumeFuel(ItemStack stack, int amount) {
        if (amount <= 0) {
            return true;
        }
        int fuel = getFuel(stack);
        // An already empty tank also forces the running flag off.
        if (fuel <= 0) {
            setRunning(stack, false);
            return false;
        }
        setFuel(stack, fuel - amount);
        return fuel >= amount;
    }

    /**
     * Forces the tank to zero even when a little fuel remains, e.g. a felling run flagged
     * outOfFuel, then stops the engine with the low-pitch sound and a message.
     */
    private void stopForEmptyFuel(ItemStack stack, Player player) {
        if (!player.m_9236_().m_5776_()) {
            cancelTreeFelling(player.m_9236_(), player);
        }
        // setFuel(0) already clears the running key; setRunning(false) also runs so the attacking
        // key is removed even if no tag change happened.
        setFuel(stack, 0);
        setRunning(stack, false);
        playDischarge(player.m_9236_(), player, 0.82F);
        showActionBar(player, Component.m_237115_("message.sa_combat.chainsaw.stopped_no_fuel"), ChatFormatting.RED);
        markInventoryChanged(player);
    }

    /**
     * Mutable state for one player's tree cut: warmup progress while pending, then batch cursors
     * and counters while felling.
     */
    private static final class TreeFellTask {
        private final ResourceKey<Level> dimension;
        private final BlockPos cutPos;
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;
        /**
         * The exact stack instance from the moment of creation; tickActiveTreeFelling compares
         * hands against it by identity.
         */
        private final ItemStack stack;
        private int warmupTicks;
        /**
         * Starts at -1 so the first computed stage, 0, counts as a change and is sent.
         */
        private int crackStage = -1;
        private boolean felling;
        private boolean outOfFuel;
        private int logIndex;
        private int leafIndex;
        private int brokenLogs;
        private int brokenLeaves;
        private BlockState originalCutState;

        private TreeFellTask(ResourceKey<Level> dimension, BlockPos cutPos, Set<BlockPos> collectedLogs, Set<BlockPos> collectedLeaves, ItemStack stack) {
            this.dimension = dimension;
            this.cutPos = cutPos;
            this.stack = stack;
            // Logs are ordered lowest Y first, then nearest horizontally to the cut, so the trunk
            // is removed from the cut upward.
            this.logs = new ArrayList<>(collectedLogs);
            this.logs.sort(Comparator
                    .comparingInt(BlockPos::m_123342_)
                    .thenComparingDouble(pos -> horizontalDistanceSqr(pos, cutPos)));
            // Leaves are ordered highest Y first, then nearest horizontally to the cut, so the
            // canopy is cleared from the top down.
            this.leaves = new ArrayList<>(collectedLeaves);
            this.leaves.sort(Comparator
                    .comparingInt(BlockPos::m_123342_)
                    .reversed()
                    .thenComparingDouble(pos -> horizontalDistanceSqr(pos, cutPos)));
        }

        /**
         * Flipping felling moves ownership to tickActiveTreeFelling and makes cancelTreeFelling
         * and tickTreeFelling leave the task alone.
         */
        private void beginFelling(BlockState originalCutState) {
            this.originalCutState = originalCutState;
            this.felling = true;
        }

        /**
         * Squared horizontal distance, used only as a sort key.
         */
        private static double horizontalDistanceSqr(BlockPos a, BlockPos b) {
            double dx = a.m_123341_() - b.m_123341_();
            double dz = a.m_123343_() - b.m_123343_();
            return dx * dx + dz * dz;
        }
    }

    /**
     * Sends the message with m_5661_ and true after copying it with m_6881_ and applying the color
     * to the copy.
     */
    private static void showActionBar(Player player, Component message, ChatFormatting color) {
        player.m_5661_(message.m_6881_().m_130940_(color), true);
    }

    /**
     * Calls m_6596_ on the inventory and m_38946_ on f_36096_ so tag changes made outside normal
     * item handling reach the client.
     */
    private static void markInventoryChanged(Player player) {
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }
}
