// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundEvents. Not the real class; only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// Only the sounds the mod names, registered under minecraft:<id>. Ids of the form "unmapped.f_..." are sounds
// whose vanilla id could not be confirmed; they still resolve both ways.
public class SoundEvents {
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    public static final SoundEvent f_11677_ = register("item.armor.equip_iron");
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather");
    public static final SoundEvent f_11778_ = register("item.bucket.empty");
    public static final SoundEvent f_11796_ = register("unmapped.f_11796_");
    public static final SoundEvent f_11841_ = register("item.crossbow.loading_end");
    public static final SoundEvent f_11843_ = register("item.crossbow.loading_start");
    public static final SoundEvent f_11847_ = register("item.crossbow.shoot");
    public static final SoundEvent f_11874_ = register("item.firecharge.use");
    public static final SoundEvent f_11911_ = register("entity.generic.drink");
    public static final SoundEvent f_11912_ = register("entity.generic.eat");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_11970_ = register("item.honey_bottle.drink");
    public static final SoundEvent f_11983_ = register("block.glass.break");
    public static final SoundEvent f_11992_ = register("block.grass.step");
    public static final SoundEvent f_12012_ = register("unmapped.f_12012_");
    public static final SoundEvent f_12018_ = register("entity.item.break");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12088_ = register("block.lever.click");
    public static final SoundEvent f_12274_ = register("entity.player.hurt_sweet_berry_bush");
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");
    public static final SoundEvent f_12374_ = register("unmapped.f_12374_");
    public static final SoundEvent f_12437_ = register("entity.splash_potion.throw");
    public static final SoundEvent f_12446_ = register("block.stone.hit");
    public static final SoundEvent f_12520_ = register("item.trident.throw");
    public static final SoundEvent f_12524_ = register("block.tripwire.click_on");
    public static final SoundEvent f_12538_ = register("entity.wandering_trader.trade");
    public static final SoundEvent f_12539_ = register("entity.wandering_trader.yes");
    public static final SoundEvent f_12582_ = register("entity.wandering_trader.ambient");
    public static final SoundEvent f_12584_ = register("entity.wandering_trader.disappeared");
    public static final SoundEvent f_12588_ = register("entity.wandering_trader.no");
    public static final SoundEvent f_12599_ = register("unmapped.f_12599_");
    public static final SoundEvent f_12634_ = register("block.wood.hit");
    public static final SoundEvent f_12642_ = register("block.wool.place");
    public static final SoundEvent f_144108_ = register("unmapped.f_144108_");
    public static final SoundEvent f_144231_ = register("item.spyglass.use");
    public static final SoundEvent f_144232_ = register("item.spyglass.stop_using");
    public static final SoundEvent f_184214_ = register("item.bundle.drop_contents");
    public static final SoundEvent f_184215_ = register("item.bundle.insert");
    public static final SoundEvent f_184216_ = register("item.bundle.remove_one");
    public static final SoundEvent f_276624_ = register("unmapped.f_276624_");
    // Needed by the AbstractArrow stand-in (its default hit-ground sound).
    public static final SoundEvent f_11685_ = register("entity.arrow.hit");

    /**
     * Registers through Forge's sound registry as the class loads, where the game registers each
     * sound into the vanilla built-in sound registry.
     */
    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        SoundEvent sound = SoundEvent.m_262824_(location);
        ForgeRegistries.SOUND_EVENTS.register(location, sound);
        return sound;
    }
}
