// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.ForgeMod. Not the real class; only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Forge's own content, registered as mod "forge" by ModLoader.
public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");

    /**
     * Not marked syncable here, unlike Forge.
     */
    public static final RegistryObject<Attribute> ENTITY_REACH = ATTRIBUTES.register("entity_reach",
            () -> new RangedAttribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D));

    // Host side: hooks Forge's registers to the "forge" mod bus.
    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
    }
}
