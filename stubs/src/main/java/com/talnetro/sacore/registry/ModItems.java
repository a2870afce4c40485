// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.registry.ModItems. Not the real class; only what the mod calls.
package com.talnetro.sacore.registry;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sa_core");

    public static final RegistryObject<Item> CAN_OPENER = ITEMS.register("can_opener",
            () -> new Item(new Item.Properties().m_41503_(64)));
    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CROWBAR = ITEMS.register("crowbar",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CLAW_HAMMER = ITEMS.register("claw_hammer",
            () -> new Item(new Item.Properties().m_41487_(1)));

    // Items the mod names only by id (run-time lookups, its recipes and legacy mappings): plain items.
    private static final List<String> PLAIN_ITEMS = List.of(
            "nails", "gasoline", "jerry_can", "empty_can", "tin_can", "water_bottle_empty", "empty_glass_bottle",
            "screwdrive", "screws", "rubber", "metal_sheet", "small_metal_sheet", "metal_pipe", "metal_scrap",
            "duct_tape", "leather_strip", "scrap_wood", "wire", "insulated_copper_wire", "electric_scrap", "cloth",
            "fiber_fabric", "thread", "polyester_thread", "kevlar", "kevlar_thread", "rope", "glue", "plastic",
            "plastic_plate", "saw_blade", "cellphone", "ashen_steel_ingot", "ashen_steel_nugget", "ashen_steel_rod",
            "scrap_nugget", "diamond_nugget", "netherite_nugget");

    static {
        for (String name : PLAIN_ITEMS) {
            ITEMS.register(name, () -> new Item(new Item.Properties()));
        }
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
