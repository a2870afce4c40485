// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.LivingEntity. Not the real class; only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.injection.callback.CallbackInjector;

/**
 * Models living-entity health, damage, death loot, effects, equipment and item use in plain
 * fields, driven by hurt and the tick; several Forge events are not posted.
 */
public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20902_; // zza: forward input
    public float f_20885_;
    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    private Player lastHurtByPlayer;
    private long lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        // Lenient where the real game would crash: a type without registered attributes gets the living defaults.
        this.attributeSupplier = supplier != null ? supplier : m_21183_().m_22265_();
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        // Forge also adds its swim speed, nametag distance, gravity and step height attributes
        // here; this stub does not.
        return new AttributeSupplier.Builder()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // Health and the other synched values live in plain fields.
    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, attributeSupplier::m_22250_);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0D : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // Forge's LivingHealEvent, which can change or cancel the heal in the game, is not posted
        // here.
        if (m_21223_() > 0.0F) {
            m_21153_(m_21223_() + amount);
        }
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // isPickable: living entities can be picked (and hit by projectiles) until removed.
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public boolean m_142066_() {
        return m_6084_() && !m_5833_();
    }

    // No elytra flight in the stand-in.
    public boolean m_21255_() {
        return false;
    }

    // ---- hurting ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        boolean blocked = false;
        // Shield blocking; the attacker's direction is not checked.
        if (amount > 0.0F && !source.m_269533_(DamageTypeTags.f_276146_) && m_21254_()) {
            ShieldBlockEvent event = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                m_7909_(event.getBlockedDamage());
                amount -= event.getBlockedDamage();
                blocked = true;
            }
        }
        // In the game damage tagged to bypass the cooldown counts as a fresh hit; here every hit
        // keeps the cooldown.
        boolean freshHit = f_19802_ <= 10;
        if (!freshHit) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
        }
        Entity attacker = source.m_7639_();
        // a player's hit counts as the player's kill for the next 100 ticks (kept as the game time of the hit)
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = m_9236_().m_46467_();
        }
        if (freshHit && attacker != null && !blocked) {
            m_147240_(0.4D, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        f_19864_ = true;
        if (m_21224_()) {
            m_6667_(source);
        }
        return !blocked || amount > 0.0F;
    }

    // actuallyHurt: Forge's LivingHurtEvent, then armour. Resistance, enchantments and absorption are not modelled.
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            m_6472_(source, amount);
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float armor = m_21230_();
            float guard = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / (2.0F + toughness / 4.0F)));
            amount *= 1.0F - guard / 25.0F;
        }
        // Forge's LivingDamageEvent, posted before health is set in the game, is not posted here.
        m_21153_(m_21223_() - amount);
    }

    protected void m_6472_(DamageSource source, float amount) {
    }

    protected void m_7909_(float damage) {
        // Empty in the game's LivingEntity, where only a player wears its shield; here any living
        // entity does.
        if (damage >= 3.0F && !useItem.m_41619_()) {
            InteractionHand hand = usedHand;
            useItem.m_41622_(1 + (int) Math.floor(damage), this, entity -> entity.m_21190_(hand));
            if (useItem.m_41619_()) {
                m_21008_(hand, ItemStack.f_41583_);
                m_5810_();
            }
        }
    }

    public void m_147240_(double strength, double x, double z) {
        // Forge's LivingKnockBackEvent is not posted, and for a near-zero direction the game still
        // halves the motion where this returns unchanged.
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0D || length < 1.0E-5D) {
            return;
        }
        f_19812_ = true;
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ / 2.0D - x / length * strength,
                m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - z / length * strength);
    }

    // die: on a server the loot of the death drops (Forge's death and drops events are not modelled); a dead mob is
    // removed at once.
    public void m_6667_(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        if (m_9236_().m_7654_() != null) {
            m_7625_(source, lastHurtByPlayer != null && m_9236_().m_46467_() - lastHurtByPlayerTime < 100);
        }
        // The game waits 20 death-animation ticks before this removal.
        if (!(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    // getLootTable: <ns>:entities/<path> of the entity type's id
    public ResourceLocation m_5743_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        return new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    // dropFromLootTable: rolls the loot table with this entity, its place, the damage source, the killer and, when
    // a player hit it lately, that player (its loot passes through Forge's global loot modifiers); drops what comes back
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        Map<LootContextParam<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.f_81455_, this);
        params.put(LootContextParams.f_81460_, m_20182_());
        params.put(LootContextParams.f_81457_, source);
        if (source.m_7639_() != null) {
            params.put(LootContextParams.f_81458_, source.m_7639_());
        }
        if (source.m_7640_() != null) {
            params.put(LootContextParams.f_81459_, source.m_7640_());
        }
        if (hitByPlayer) {
            params.put(LootContextParams.f_81456_, lastHurtByPlayer);
        }
        LootTable table = m_9236_().m_7654_().m_278653_().m_278676_(m_5743_());
        for (ItemStack stack : table.getRandomItems(new LootContext(m_217043_(), params))) {
            m_5552_(stack, 0.0F);
        }
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        // The game first checks the effect may apply at all and keeps a weaker but longer effect
        // hidden under the old; here it is refused.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old != null && (old.m_19564_() > effect.m_19564_()
                || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) {
            return false;
        }
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        // Abstract in the game's LivingEntity; this stub keeps every subclass's slots in one map.
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // onEquipItem only plays the equip sound in the real game.
    public void m_238392_(EquipmentSlot slot, ItemStack oldStack, ItemStack newStack) {
    }

    // swing(hand): what the server does on a client's swing packet.
    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    // swing(hand, updateSelf): Forge first offers the swing to the held item (onEntitySwing; true cancels it); the arm
    // animation itself is drawing.
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_()) {
            stack.m_41720_().onEntitySwing(stack, this);
        }
    }

    public HumanoidArm m_5737_() {
        // Abstract in the game; fixed to the right arm here.
        return HumanoidArm.RIGHT;
    }

    // broadcastBreakEvent(hand): the break of the item in that hand, as the break of its slot.
    public void m_21190_(InteractionHand hand) {
        if (CallbackInjector.head(LivingEntity.class, this, "m_21190_(Lnet/minecraft/world/InteractionHand;)V", hand).isCancelled()) {
            return;
        }
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // broadcastBreakEvent(slot): tells the clients the item in that slot broke (they show its break particles and sound):
    // entity events 47 main hand, 48 off hand, 49 head, 50 chest, 51 legs, 52 feet.
    public void m_21166_(EquipmentSlot slot) {
        if (CallbackInjector.head(LivingEntity.class, this, "m_21166_(Lnet/minecraft/world/entity/EquipmentSlot;)V", slot).isCancelled()) {
            return;
        }
        byte event = switch (slot) {
            case MAINHAND -> 47;
            case OFFHAND -> 48;
            case HEAD -> 49;
            case CHEST -> 50;
            case LEGS -> 51;
            case FEET -> 52;
        };
        m_9236_().m_7605_(this, event);
    }

    // Moves the attribute modifiers of changed equipment, as the game does each tick.
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack current = m_6844_(slot);
            if (ItemStack.m_150942_(last, current) && last.m_41613_() == current.m_41613_()) {
                continue;
            }
            if (!last.m_41619_()) {
                applyModifiers(last.m_41638_(slot), false);
            }
            if (!current.m_41619_()) {
                applyModifiers(current.m_41638_(slot), true);
            }
            lastEquipment.put(slot, current.m_41777_());
        }
    }

    private void applyModifiers(Multimap<Attribute, AttributeModifier> modifiers, boolean add) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(modifier.m_22209_());
                if (add) {
                    instance.m_22125_(modifier);
                }
            }
        });
    }

    // ---- using an item ----

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // Forge's use start event, which can change the duration or cancel the use in the game, is
        // not posted.
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            useItemRemaining = stack.m_41779_();
            usedHand = hand;
        }
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public int m_21252_() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public boolean m_21254_() {
        return m_6117_() && useItem.m_41720_().m_6164_(useItem) == UseAnim.BLOCK && m_21252_() >= 5;
    }

    // Each tick: the item's use-tick hook, then finish at the use duration (both sides, as the game ends up doing).
    private void updatingUsingItem() {
        if (!m_6117_()) {
            return;
        }
        ItemStack inHand = m_21120_(usedHand);
        if (!ItemStack.m_41656_(inHand, useItem)) {
            m_5810_();
            return;
        }
        useItem = inHand;
        if (useItemRemaining > 0) {
            useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        }
        // The game completes only on the server and skips items used on release; here both are
        // completed at zero.
        if (m_6117_() && --useItemRemaining == 0) {
            completeUsingItem();
        }
    }

    // completeUsingItem: the item's finish hook, then Forge's LivingEntityUseItemEvent.Finish.
    private void completeUsingItem() {
        if (!m_6117_()) {
            return;
        }
        ItemStack used = useItem;
        ItemStack copy = used.m_41777_();
        ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result);
        MinecraftForge.EVENT_BUS.post(event);
        result = event.getResultStack();
        if (result != used) {
            m_21008_(usedHand, result);
        }
        m_5810_();
    }

    // releaseUsingItem: what the game calls when the use key is let go before the duration ends.
    public void m_21253_() {
        if (m_6117_()) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // ---- sight ----

    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        detectEquipmentUpdates();
        updatingUsingItem();
        tickEffects();
        m_8107_();
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            // The game removes an expired effect only on the server, after Forge's expiry event;
            // here on both sides.
            if (!it.next().m_19552_(this, () -> { })) {
                it.remove();
            }
        }
    }

    // aiStep: moved with block collision first (a vertical collision stops the fall), then gravity and drag.
    public void m_8107_() {
        // Forward input is not applied, and horizontal drag is a flat 0.91 where the game uses
        // 0.91 times the friction of the block stood on.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double y = (f_19863_ ? 0.0D : motion.f_82480_) - (m_20068_() ? 0.0D : 0.08D);
        m_20334_(motion.f_82479_ * 0.91D, y * 0.98D, motion.f_82481_ * 0.91D);
    }
}
