// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.storage.loot.parameters.LootContextParams. Not the real class; only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Loot context parameter keys, each named by an id in the default namespace; unlike the game's
 * class, this stub has no block entity or tool parameter.
 */
public class LootContextParams {
    // THIS_ENTITY: the entity whose loot is rolled (the killed mob).
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(new ResourceLocation("this_entity"));
    // LAST_DAMAGE_PLAYER, DAMAGE_SOURCE, KILLER_ENTITY, DIRECT_KILLER_ENTITY, ORIGIN, BLOCK_STATE, EXPLOSION_RADIUS
    public static final LootContextParam<Player> f_81456_ = new LootContextParam<>(new ResourceLocation("last_damage_player"));
    public static final LootContextParam<DamageSource> f_81457_ = new LootContextParam<>(new ResourceLocation("damage_source"));
    public static final LootContextParam<Entity> f_81458_ = new LootContextParam<>(new ResourceLocation("killer_entity"));
    public static final LootContextParam<Entity> f_81459_ = new LootContextParam<>(new ResourceLocation("direct_killer_entity"));
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>(new ResourceLocation("origin"));
    public static final LootContextParam<BlockState> f_81461_ = new LootContextParam<>(new ResourceLocation("block_state"));
    public static final LootContextParam<Float> f_81464_ = new LootContextParam<>(new ResourceLocation("explosion_radius"));
}
