// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.player.Player. Not the real class; only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Player extends LivingEntity {
    private static final ResourceLocation SPYGLASS = new ResourceLocation("minecraft", "spyglass");
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public float f_36099_;
    public float f_36100_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        // A profile without an id leaves the UUID null here, while Minecraft derives an offline
        // UUID from the profile name.
        this.f_19820_ = gameProfile.getId();
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    // createAttributes, with what Forge adds to it: attack knockback and entity reach.
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22282_)
                .m_22266_(ForgeMod.ENTITY_REACH.get());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    // The game mode is folded into the abilities: creative means instabuild.
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    // isScoping: using the vanilla spyglass (found by its registry id).
    public boolean m_150108_() {
        return m_6117_() && SPYGLASS.equals(ForgeRegistries.ITEMS.getKey(m_21211_().m_41720_()));
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    // Standing pose only.
    @Override
    public float m_20192_() {
        return 1.62F;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // hurtArmor: each armour piece wears; one that breaks is broadcast as the break of its slot.
    @Override
    protected void m_6472_(DamageSource source, float amount) {
        // Unlike Minecraft, a zero or negative amount still wears each piece by one, and fire
        // damage wears fire-resistant armour too.
        int wear = Math.max(1, (int) (amount / 4.0F));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack armor = slot.m_20743_() == EquipmentSlot.Type.ARMOR ? inventory.f_35975_.get(slot.m_20749_()) : ItemStack.f_41583_;
            if (armor.m_41720_() instanceof ArmorItem) {
                armor.m_41622_(wear, this, player -> player.m_21166_(slot));
            }
        }
    }

    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    // Chat and action-bar text is drawing: nothing is shown, it is only recorded.
    public final List<Component> shownMessages = new ArrayList<>();

    public void m_5661_(Component message, boolean actionBar) {
        shownMessages.add(message);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // includeThrowerName is ignored and the throw has no random spread, whereas Minecraft
        // records the player as thrower when it is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        item.m_20256_(m_20154_().m_82490_(0.3D));
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    // ---- menus ----

    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // ---- host flows: hitting and interacting as the game does on a click ----

    public void m_5706_(Entity target) {
        if (!target.m_6097_()) {
            return;
        }
        detectEquipmentUpdates();
        // Damage is the raw attribute value here, with no attack cooldown scaling, enchantment
        // bonus, critical hit, sweep or Forge attack event as in Minecraft.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage <= 0.0F || !target.m_6469_(m_269291_().m_269075_(this), damage)) {
            return;
        }
        double knockback = m_21133_(Attributes.f_22282_) + (m_20142_() ? 1.0D : 0.0D);
        if (knockback > 0.0D && target instanceof LivingEntity living) {
            float yaw = m_146908_() * ((float) Math.PI / 180.0F);
            living.m_147240_(knockback * 0.5D, Math.sin(yaw), -Math.cos(yaw));
            m_20334_(m_20184_().f_82479_ * 0.6D, m_20184_().f_82480_, m_20184_().f_82481_ * 0.6D);
            m_6858_(false);
        }
        ItemStack weapon = m_21205_();
        if (!weapon.m_41619_() && target instanceof LivingEntity living) {
            weapon.m_41720_().m_7579_(weapon, living, this);
            if (weapon.m_41619_()) {
                m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        }
    }

    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // When the entity does not act, Minecraft also tries the held item on a living target;
        // this stub returns the entity's answer alone.
        return target.m_6096_(this, hand);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        // foodData is not ticked here, unlike Minecraft, where the server-side player tick
        // advances hunger and its healing.
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_ && f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) {
            m_6915_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // Player movement is the client's own move reaching the server: a push along the facing while the forward key
    // is held (zza), then collision and gravity. View bobbing and touching nearby entities.
    @Override
    public void m_8107_() {
        if (f_20902_ != 0.0F) {
            float yaw = m_146908_() * ((float) Math.PI / 180.0F);
            double push = (m_20096_() ? 0.1D : 0.02D) * f_20902_;
            m_20256_(m_20184_().m_82520_(-Math.sin(yaw) * push, 0.0D, Math.cos(yaw) * push));
        }
        super.m_8107_();
        inventory.m_36068_();
        f_36099_ = f_36100_;
        float speed = (float) Math.min(0.1D, m_20184_().m_165924_());
        f_36100_ += ((m_20096_() ? speed : 0.0F) - f_36100_) * 0.4F;
        if (m_21223_() > 0.0F && !m_5833_()) {
            AABB bb = m_20191_();
            AABB reach = new AABB(bb.f_82288_ - 1.0D, bb.f_82289_ - 0.5D, bb.f_82290_ - 1.0D,
                    bb.f_82291_ + 1.0D, bb.f_82292_ + 0.5D, bb.f_82293_ + 1.0D);
            for (Entity entity : m_9236_().m_6443_(Entity.class, reach, entity -> entity != this && !entity.m_213877_())) {
                entity.m_6123_(this);
            }
        }
    }
}
