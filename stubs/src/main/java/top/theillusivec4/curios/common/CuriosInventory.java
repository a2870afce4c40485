// Stand-in for Curios (host side): the curios inventory of one living entity. Not a real Curios class; Curios reads its
// slot types from data packs, the stand-in gives every wearer the slots the mod uses, one each.
package top.theillusivec4.curios.common;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class CuriosInventory implements ICuriosItemHandler {
    public static final List<String> SLOT_TYPES = List.of("head", "body", "legs", "feet", "back");
    /**
     * Curios attaches the inventory to the entity as a capability that is saved with it; here it
     * lives only in this weak map keyed by the entity object, so nothing is saved and a new entity
     * object starts with empty slots.
     */
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    private final Map<UUID, List<Attribute>> appliedModifiers = new HashMap<>();

    private CuriosInventory(LivingEntity wearer) {
        this.wearer = wearer;
        for (String identifier : SLOT_TYPES) {
            curios.put(identifier, new CurioStacksHandler(this, identifier, 1));
        }
    }

    public static CuriosInventory of(LivingEntity entity) {
        return INVENTORIES.computeIfAbsent(entity, CuriosInventory::new);
    }

    public LivingEntity getWearer() {
        return wearer;
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        List<SlotResult> found = findCurios(filter);
        return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        for (ICurioStacksHandler handler : curios.values()) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (!stack.m_41619_() && filter.test(stack)) {
                    found.add(new SlotResult(new SlotContext(handler.getIdentifier(), wearer, i), stack));
                }
            }
        }
        return found;
    }

    // Host: Curios' living tick; notices changed slots (on the server sending them to the client), then ticks each
    // worn curio.
    public void tick() {
        for (ICurioStacksHandler handler : curios.values()) {
            CurioStacksHandler stacks = (CurioStacksHandler) handler;
            for (int i = 0; i < stacks.getSlots(); i++) {
                stacks.sync(i);
                if (!wearer.m_9236_().f_46443_) {
                    stacks.sendToClient(i);
                }
                ItemStack stack = stacks.getStacks().getStackInSlot(i);
                if (stack.m_41720_() instanceof ICurioItem curio) {
                    curio.curioTick(new SlotContext(stacks.getIdentifier(), wearer, i), stack);
                }
            }
        }
    }

    // Host: Curios' right-click equip; puts one of the stack into the first empty slot that takes it from use.
    public boolean equipFromUse(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ICurioItem curio)) {
            return false;
        }
        for (ICurioStacksHandler handler : curios.values()) {
            for (int i = 0; i < handler.getSlots(); i++) {
                SlotContext context = new SlotContext(handler.getIdentifier(), wearer, i);
                // Curios also requires the item to be valid for the slot type (through its item
                // tags) before it asks canEquip; here only the curio's own canEquip and
                // canEquipFromUse decide, so the first empty slot in SLOT_TYPES order (head, body,
                // legs, feet, back) that both accept wins.
                if (handler.getStacks().getStackInSlot(i).m_41619_() && curio.canEquip(context, stack)
                        && curio.canEquipFromUse(context, stack)) {
                    ItemStack worn = stack.m_41777_();
                    worn.m_41764_(1);
                    handler.getStacks().setStackInSlot(i, worn);
                    stack.m_41774_(1);
                    return true;
                }
            }
        }
        return false;
    }

    // A slot's item changed: unequip the old curio, equip the new one and move its attribute modifiers
    // (kept under the slot's uuid, which the curio is given to make them with).
    void changed(SlotContext context, ItemStack previous, ItemStack current) {
        UUID uuid = UUID.nameUUIDFromBytes((context.identifier() + context.index()).getBytes(StandardCharsets.UTF_8));
        for (Attribute attribute : appliedModifiers.getOrDefault(uuid, List.of())) {
            AttributeInstance instance = wearer.m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(uuid);
            }
        }
        appliedModifiers.remove(uuid);
        if (previous.m_41720_() instanceof ICurioItem curio) {
            curio.onUnequip(context, current, previous);
        }
        if (current.m_41720_() instanceof ICurioItem curio) {
            List<Attribute> applied = new ArrayList<>();
            curio.getAttributeModifiers(context, uuid, current).forEach((attribute, modifier) -> {
                AttributeInstance instance = wearer.m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(uuid);
                    instance.m_22118_(modifier);
                    applied.add(attribute);
                }
            });
            appliedModifiers.put(uuid, applied);
            curio.onEquip(context, previous, current);
        }
    }
}
