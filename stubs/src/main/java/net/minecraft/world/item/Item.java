// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.Item. Not the real class; only what the mod calls.
// Forge's IForgeItem hooks are declared here directly.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps only the stack size, durability and food from its Properties, and derives eating, the
 * durability bar, rarity and the names from them; many other hooks here return fixed values or do
 * nothing.
 */
public class Item implements ItemLike {
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties foodProperties;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.food;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    // registry id (null until registered), used for the description id
    private ResourceLocation id() {
        return ForgeRegistries.ITEMS.getKey(this);
    }

    // getDescriptionId(ItemStack): "item.<namespace>.<path>"
    public String m_5671_(ItemStack stack) {
        ResourceLocation id = id();
        // An unregistered item gives "item.unregistered" here, and the id is looked up again on
        // every call; in the game the item registry falls back to its default entry for an unknown
        // item, and the id is cached after the first call.
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    // getName
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    int maxStackSize() {
        return maxStackSize;
    }

    // getMaxDamage (IForgeItem)
    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    // use: food starts being eaten (the game's "only when hungry" check is left out: nothing here makes a player
    // hungry), anything else passes
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (foodProperties == null) {
            return InteractionResultHolder.m_19098_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    // finishUsingItem: food feeds a player, applies its effects by chance and is used up
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (foodProperties == null) {
            return stack;
        }
        if (entity instanceof Player player) {
            player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
        }
        if (!level.f_46443_) {
            for (FoodProperties.Effect effect : foodProperties.m_38749_()) {
                if (level.f_46441_.m_188501_() < effect.probability()) {
                    entity.m_7292_(effect.effect().get());
                }
            }
        }
        if (!(entity instanceof Player player && player.m_150110_().f_35937_)) {
            stack.m_41774_(1);
        }
        return stack;
    }

    // releaseUsing
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
    }

    // onUseTick
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
    }

    // getUseDuration
    public int m_8105_(ItemStack stack) {
        return foodProperties == null ? 0 : foodProperties.m_38748_() ? 16 : 32;
    }

    // getUseAnimation
    public UseAnim m_6164_(ItemStack stack) {
        return foodProperties == null ? UseAnim.NONE : UseAnim.EAT;
    }

    // inventoryTick
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    // appendHoverText
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    // hurtEnemy
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    // mineBlock
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miningEntity) {
        return false;
    }

    // getDestroySpeed
    public float m_8102_(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    // isCorrectToolForDrops(BlockState)
    public boolean m_8096_(BlockState state) {
        return false;
    }

    // isCorrectToolForDrops (IForgeItem)
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return m_8096_(state);
    }

    // canAttackBlock
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    // getDefaultAttributeModifiers
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    // getAttributeModifiers (IForgeItem)
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return m_7167_(slot);
    }

    // getRarity: enchanted items are raised one step, as in the game
    public Rarity m_41460_(ItemStack stack) {
        // The base rarity is always COMMON in this stub, since Properties has no rarity setter;
        // the game starts from the rarity set in Properties and raises an enchanted one a step
        // (COMMON or UNCOMMON to RARE, RARE to EPIC).
        return stack.m_41793_() ? Rarity.RARE : Rarity.COMMON;
    }

    // isFoil
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    // isEnchantable
    public boolean m_8120_(ItemStack stack) {
        return stack.m_41741_() == 1 && stack.m_41763_();
    }

    // getEnchantmentValue
    public int m_6473_() {
        return 0;
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment.f_44672_.m_7454_(stack.m_41720_());
    }

    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return true;
    }

    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        return false;
    }

    // isBarVisible / getBarWidth / getBarColor: the durability bar
    public boolean m_142522_(ItemStack stack) {
        return stack.m_41768_();
    }

    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.m_41773_() * 13.0F / stack.m_41776_());
    }

    public int m_142159_(ItemStack stack) {
        float f = Math.max(0.0F, (stack.m_41776_() - stack.m_41773_()) / (float) stack.m_41776_());
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    // overrideStackedOnOther / overrideOtherStackedOnMe: false lets the menu do its normal click
    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        return false;
    }

    // getTooltipImage
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return Optional.empty();
    }

    // canBeHurtBy
    public boolean m_41386_(DamageSource source) {
        // Always true in this stub, as Properties has no fire resistance; in the game a
        // fire-resistant item is not hurt by fire damage.
        return true;
    }

    // getDrinkingSound / getEatingSound
    public SoundEvent m_6023_() {
        return SoundEvents.f_11970_;
    }

    public SoundEvent m_6061_() {
        return SoundEvents.f_11912_;
    }

    // canEquip (IForgeItem): the slot the game would put this item in; armour and shields override it
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
        return armorType == EquipmentSlot.MAINHAND;
    }

    // no item here declares a crafting remainder (Properties.craftRemainder is not used)
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return ItemStack.f_41583_;
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return !getCraftingRemainingItem(stack).m_41619_();
    }

    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    public void onArmorTick(ItemStack stack, Level level, Player player) {
    }

    // true cancels the swing
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return false;
    }

    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return !ItemStack.m_150942_(newStack, oldStack);
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.m_41656_(oldStack, newStack);
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        // An unregistered item prints "unregistered_item" here, where the game would print the
        // path of its registry's default key.
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;

        // food
        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }

        // stacksTo
        public Properties m_41487_(int max) {
            if (maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxStackSize = max;
            return this;
        }

        // durability: damageable items stack to one
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }
    }

    // getFoodProperties (added by G6 for SA Core's ConsumableItem)
    public FoodProperties m_41473_() {
        return foodProperties;
    }
}
