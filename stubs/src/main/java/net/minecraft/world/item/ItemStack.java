// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.ItemStack. Not the real class; only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    // ATTRIBUTE_MODIFIER_FORMAT: up to two decimals, dot-separated
    public static final DecimalFormat f_41584_ = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.getMaxDamage(this) > 0) {
            m_41721_(0); // damageable stacks carry their Damage tag from the start, as in the game
        }
    }

    // of(CompoundTag): the inverse of save
    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        stack.tag = saved.m_128425_("tag", 10) ? saved.m_128469_("tag").m_6426_() : null;
        return stack;
    }

    // save
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", count);
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    // is(Item)
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    // is(TagKey): the item's tags as loaded by the host
    public boolean m_204117_(TagKey<Item> key) {
        return key.contains(m_41720_());
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    // split: takes up to amount off this stack into a new one
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_41777_();
        split.m_41764_(taken);
        m_41774_(taken);
        return split;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public int m_41741_() {
        return m_41720_().maxStackSize();
    }

    // isStackable
    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    // removeTagKey: drops the tag once it is empty
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) {
                tag = null;
            }
        }
    }

    // damage lives in the "Damage" tag, as in the game
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41619_() ? 0 : item.getMaxDamage(this);
    }

    // isDamageableItem
    public boolean m_41763_() {
        return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    // hurt: adds wear; true when the stack is now broken. Unbreaking is not modelled.
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        if (!m_41763_()) {
            return false;
        }
        int damage = m_41773_() + Math.max(0, amount);
        m_41721_(damage);
        return damage >= m_41776_();
    }

    // hurtAndBreak: creative players and the client side take no wear; a broken stack calls onBroken and is used up
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || entity instanceof Player p && p.m_150110_().f_35937_ || !m_41763_()) {
            return;
        }
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // inventoryTick: the item's tick while it lies in an entity's inventory
    public void m_41666_(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        if (!m_41619_()) {
            m_41720_().m_6883_(this, level, entity, slot, selected);
        }
    }

    // isEnchanted
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public boolean m_41790_() {
        return m_41720_().m_5812_(this);
    }

    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    // hasCustomHoverName
    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", 8);
    }

    // getHoverName: a custom name is a JSON text ({"text":...}) or plain text
    public Component m_41786_() {
        if (m_41788_()) {
            String raw = tag.m_128469_("display").m_128461_("Name");
            try {
                JsonElement json = JsonParser.parseString(raw);
                if (json.isJsonObject() && json.getAsJsonObject().has("text")) {
                    return Component.m_237113_(json.getAsJsonObject().get("text").getAsString());
                }
                if (json.isJsonPrimitive()) {
                    return Component.m_237113_(json.getAsString());
                }
            } catch (RuntimeException ignored) {
                // not JSON: shown as it is
            }
            return Component.m_237113_(raw);
        }
        return m_41720_().m_7626_(this);
    }

    // Host-side, getTooltipLines (the client asks it when the stack is hovered): the name, the item's hover
    // text, the attribute modifiers of each slot, then Forge's ItemTooltipEvent. (No enchantment lines.)
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            Multimap<Attribute, AttributeModifier> modifiers = m_41638_(slot);
            if (!modifiers.isEmpty()) {
                lines.add(Component.m_237119_());
                lines.add(Component.m_237115_("item.modifiers." + slot.m_20751_()).m_130940_(ChatFormatting.GRAY));
                modifiers.forEach((attribute, modifier) -> {
                    Component line = modifierLine(player, attribute, modifier);
                    if (line != null) {
                        lines.add(line);
                    }
                });
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    // One attribute line: the item's base attack damage and speed are shown as the player's total ("equals"), other
    // modifiers as a plus or minus; multiplying ones in percent, knockback resistance tenfold.
    private static Component modifierLine(Player player, Attribute attribute, AttributeModifier modifier) {
        double amount = modifier.m_22218_();
        boolean total = false;
        if (player != null && (modifier.m_22209_().equals(Item.f_41374_) || modifier.m_22209_().equals(Item.f_41375_))) {
            amount += player.m_21051_(modifier.m_22209_().equals(Item.f_41374_) ? Attributes.f_22281_ : Attributes.f_22283_).m_22115_();
            total = true;
        }
        double shown = modifier.m_22217_() != AttributeModifier.Operation.ADDITION ? amount * 100.0D
                : attribute == Attributes.f_22278_ ? amount * 10.0D : amount;
        Component name = Component.m_237115_(attribute.m_22087_());
        int operation = modifier.m_22217_().m_22235_();
        if (total) {
            return Component.m_237113_(" ").m_7220_(Component.m_237110_("attribute.modifier.equals." + operation,
                    f_41584_.format(shown), name)).m_130940_(ChatFormatting.DARK_GREEN);
        }
        if (amount > 0.0D) {
            return Component.m_237110_("attribute.modifier.plus." + operation, f_41584_.format(shown), name).m_130940_(ChatFormatting.BLUE);
        }
        if (amount == 0.0D) {
            return null;
        }
        return Component.m_237110_("attribute.modifier.take." + operation, f_41584_.format(-shown), name).m_130940_(ChatFormatting.RED);
    }

    // Host-side, getTooltipImage: the item's tooltip data, drawn by the client component registered for its class.
    public Optional<TooltipComponent> m_150921_() {
        return m_41720_().m_142422_(this);
    }

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    // getAttributeModifiers: the item's modifiers, then Forge's ItemAttributeModifierEvent
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> base = m_41619_() ? HashMultimap.create() : item.getAttributeModifiers(slot, this);
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, base);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    public boolean canEquip(EquipmentSlot slot, net.minecraft.world.entity.Entity entity) {
        return m_41720_().canEquip(this, slot, entity);
    }

    public boolean hasCraftingRemainingItem() {
        return m_41720_().hasCraftingRemainingItem(this);
    }

    public ItemStack getCraftingRemainingItem() {
        return m_41720_().getCraftingRemainingItem(this);
    }

    // no item of this mod attaches capabilities to its stacks
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return LazyOptional.empty();
    }

    // isSameItem
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    // isSameItemSameTags
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
