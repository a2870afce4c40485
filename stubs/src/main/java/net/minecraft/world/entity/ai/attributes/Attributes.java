// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.Attributes. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * No attribute here is marked syncable, unlike the game's Attributes, which flags some of these
 * (max health and movement speed among them) to be synced to clients.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0D, 1.0D, 1024.0D);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Attribute f_22282_ = register("generic.attack_knockback", 0.0D, 0.0D, 5.0D);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0D, 0.0D, 1024.0D);
    public static final Attribute f_22284_ = register("generic.armor", 0.0D, 0.0D, 30.0D);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0D, 0.0D, 20.0D);

    private static Attribute register(String name, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute.name." + name, defaultValue, min, max);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", name), attribute);
        return attribute;
    }
}
