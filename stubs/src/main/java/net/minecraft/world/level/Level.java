// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.Level. Not the real class; only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BlockTags;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

// A plain in-memory world: block states by position (air elsewhere), block entities, entities, time.
// No chunks, fluids, lighting or networking; sounds and particles are only recorded.
public abstract class Level implements LevelAccessor {
    // OVERWORLD (host side: the dimension key tests build their levels with)
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final RecipeManager recipeManager;
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private int updateDepth;
    // host side: what was played / shown, for tests to read
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    public final List<ParticleOptions> shownParticles = new ArrayList<>();
    // host side: entity events broadcast to the clients (entity id, event id), e.g. an item breaking
    public final List<int[]> broadcastEntityEvents = new ArrayList<>();

    protected Level(boolean clientSide, ResourceKey<Level> dimension, RecipeManager recipeManager) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.recipeManager = recipeManager;
    }

    // host side: one game tick: time, entities (the entity advances its own tickCount) and the blocks they are inside,
    // then ticking block entities
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) {
                continue;
            }
            entity.m_8119_();
            if (!entity.m_213877_()) {
                touchBlocksInside(entity);
            }
        }
        entities.removeIf(Entity::m_213877_);
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> entry : new ArrayList<>(tickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(entry.getKey());
            if (blockEntity != null && !blockEntity.m_58901_()) {
                entry.getValue().m_155252_(this, entry.getKey(), m_8055_(entry.getKey()), blockEntity);
            }
        }
    }

    // what the real Entity.move does with checkInsideBlocks
    private void touchBlocksInside(Entity entity) {
        AABB box = entity.m_20191_();
        BlockPos from = new BlockPos((int) Math.floor(box.f_82288_ + 1.0E-7D), (int) Math.floor(box.f_82289_ + 1.0E-7D), (int) Math.floor(box.f_82290_ + 1.0E-7D));
        BlockPos to = new BlockPos((int) Math.floor(box.f_82291_ - 1.0E-7D), (int) Math.floor(box.f_82292_ - 1.0E-7D), (int) Math.floor(box.f_82293_ - 1.0E-7D));
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            BlockState state = m_8055_(pos);
            if (!state.m_60795_()) {
                state.m_60734_().m_7892_(state, this, pos, entity);
            }
        }
    }

    // isClientSide
    public boolean m_5776_() {
        return f_46443_;
    }

    // dimension
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    // getServer: only server levels have one
    @Nullable
    public MinecraftServer m_7654_() {
        // Always null in this class, so destroyBlock drops nothing unless a subclass returns a
        // server.
        return null;
    }

    // getRecipeManager
    public RecipeManager m_7465_() {
        return recipeManager;
    }

    // damageSources
    public DamageSources m_269111_() {
        return damageSources;
    }

    // getGameTime
    public long m_46467_() {
        return gameTime;
    }

    // isDay: the first 13000 ticks of each 24000-tick day
    public boolean m_46461_() {
        // Only the time counts here. The game reads the sky darkness instead, which rain and
        // thunder also raise, and it never counts a dimension with fixed time as day.
        return Math.floorMod(dayTime, 24000L) < 13000L;
    }

    // setDayTime (host side)
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    // getMinBuildHeight
    public int m_141937_() {
        return MIN_Y;
    }

    // getMaxBuildHeight
    public int m_151558_() {
        return MAX_Y;
    }

    // isLoaded: every position inside the build height is loaded
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    // getWorldBorder
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    // getLightEngine
    public LevelLightEngine m_5518_() {
        return lightEngine;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    // getFluidState: the stand-in world holds no fluids
    public FluidState m_6425_(BlockPos pos) {
        return FluidState.EMPTY;
    }

    // isEmptyBlock
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // setBlock: flags 1 = tell neighbours (neighborChanged), 16 = skip neighbour shape updates
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        if (!m_46749_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        // Here onRemove runs before the new state is stored, and the new block's onPlace is never
        // called. The game stores the state first, then calls onRemove, and then calls onPlace on
        // the new state.
        old.m_60734_().m_6810_(old, this, pos, state, (flags & 64) != 0);
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (old.m_60734_() != state.m_60734_()) {
            if (existing != null) {
                blockEntities.remove(pos).m_7651_();
                tickers.remove(pos);
            }
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    addBlockEntity(entityBlock, pos, state, created);
                }
            }
        } else if (existing != null) {
            existing.m_155250_(state);
        }
        if (updateDepth < 512) {
            updateDepth++;
            try {
                updateNeighbours(pos, state, flags);
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void addBlockEntity(EntityBlock block, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        blockEntities.put(pos, blockEntity);
        BlockEntityTicker<?> ticker = block.m_142354_(this, state, blockEntity.m_58903_());
        if (ticker != null) {
            tickers.put(pos, (BlockEntityTicker<BlockEntity>) ticker);
        }
    }

    private void updateNeighbours(BlockPos pos, BlockState state, int flags) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = m_8055_(neighborPos);
            if (neighbor.m_60795_()) {
                continue;
            }
            // For each neighbour, the shape update runs here before neighborChanged, and
            // neighborChanged gets the new block. The game first tells all six neighbours through
            // neighborChanged, passing the old block, and then runs the shape updates with flags 1
            // and 32 cleared. The recursive setBlock here still passes flag 1.
            if ((flags & 16) == 0) {
                BlockState updated = neighbor.m_60734_().m_7417_(neighbor, direction.m_122424_(), state, this, neighborPos, pos);
                if (updated != neighbor) {
                    if (updated.m_60795_()) {
                        m_46953_(neighborPos, true, null);
                        continue;
                    }
                    m_7731_(neighborPos, updated, flags);
                    neighbor = updated;
                }
            }
            if ((flags & 1) != 0) {
                neighbor.m_60734_().m_6861_(neighbor, this, neighborPos, state.m_60734_(), pos, false);
            }
        }
    }

    // setBlockAndUpdate
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    // removeBlock
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    // destroyBlock
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    // destroyBlock: on a server, drops what the block's loot table gives (with the block, the place and the breaker;
    // the block entity and the tool are not passed)
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (drop && m_7654_() != null) {
            Map<LootContextParam<?>, Object> params = new HashMap<>();
            params.put(LootContextParams.f_81460_, Vec3.m_82512_(pos));
            params.put(LootContextParams.f_81461_, state);
            if (breaker != null) {
                params.put(LootContextParams.f_81455_, breaker);
            }
            LootTable table = m_7654_().m_278653_().m_278676_(state.m_60734_().m_60589_());
            for (ItemStack stack : table.getRandomItems(new LootContext(f_46441_, params))) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack));
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    // sendBlockUpdated: nothing to send in one process
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // destroyBlockProgress: client visuals only
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    // getHeight: the y above the highest block with collision (leaves excepted) in the column; one heightmap type only
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (!state.m_60812_(this, pos).m_83281_() && !state.m_204336_(BlockTags.f_13035_)) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    // noCollision: no colliding block overlaps the box (entities are not checked)
    public boolean m_45772_(AABB box) {
        BlockPos from = new BlockPos((int) Math.floor(box.f_82288_), (int) Math.floor(box.f_82289_), (int) Math.floor(box.f_82290_));
        BlockPos to = new BlockPos((int) Math.floor(box.f_82291_ - 1.0E-7D), (int) Math.floor(box.f_82292_ - 1.0E-7D), (int) Math.floor(box.f_82293_ - 1.0E-7D));
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                return false;
            }
        }
        return true;
    }

    // noCollision(entity, box)
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        return m_45772_(box);
    }

    // clip: walks the blocks along the ray; colliding blocks count as full cubes
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            step[i] = delta[i] > 0 ? 1 : delta[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta[i]);
            tMax[i] = step[i] == 0 ? Double.MAX_VALUE
                    : (step[i] > 0 ? cell[i] + 1 - start[i] : start[i] - cell[i]) * tDelta[i];
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction face = Direction.UP;
        double t = 0.0D;
        while (t <= 1.0D) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = m_8055_(pos);
            boolean counts = context.block == ClipContext.Block.COLLIDER ? !state.m_60812_(this, pos).m_83281_() : !state.m_60795_();
            if (counts) {
                Vec3 hit = new Vec3(start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t);
                return new BlockHitResult(hit, face, pos, t == 0.0D);
            }
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[axis];
            tMax[axis] += tDelta[axis];
            cell[axis] += step[axis];
            face = faces[axis][step[axis] > 0 ? 1 : 0];
        }
        // On a miss, the direction here is the way the last cell step went. The game takes the
        // axis direction nearest to the vector from the end point back to the start.
        return BlockHitResult.m_82426_(to, face.m_122424_(), BlockPos.m_274446_(to));
    }

    // ---- entities ----

    // addFreshEntity
    public boolean m_7967_(Entity entity) {
        // A duplicate is found here by list equality. The game rejects a second entity with the
        // same UUID, and Forge posts a join event that can cancel the add, which this stub does
        // not post.
        if (entities.contains(entity) || entity.m_213877_()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    // getEntity(id)
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    // getEntitiesOfClass
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_() && type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // players
    public List<? extends Player> m_6907_() {
        return entitiesOf(Player.class);
    }

    protected <T extends Entity> List<T> entitiesOf(Class<T> type) {
        return entities.stream().filter(e -> type.isInstance(e) && !e.m_213877_()).map(type::cast).toList();
    }

    // getNearestPlayer(entity, maxDistance): a negative distance means any distance
    @Nullable
    public Player m_45930_(Entity from, double maxDistance) {
        Player nearest = null;
        // Spectators count here, while the game leaves them out.
        double best = maxDistance < 0.0D ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player player : m_6907_()) {
            double dx = player.m_20185_() - from.m_20185_();
            double dy = player.m_20186_() - from.m_20186_();
            double dz = player.m_20189_() - from.m_20189_();
            double distance = dx * dx + dy * dy + dz * dz;
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }

    // ---- explosions ----

    // explode
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    // explode with fire
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Here BLOCK breaks blocks without drops. In the game, loot from the broken blocks drops
        // as its gamerules allow.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction != ExplosionInteraction.NONE);
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    // ---- sounds and particles: recorded only ----

    // broadcastEntityEvent: sent to the clients that see the entity (recorded; the stand-in has no remote clients)
    public void m_7605_(Entity entity, byte event) {
        broadcastEntityEvents.add(new int[] {entity.m_19879_(), event});
    }

    // playSound(except, x, y, z, ...)
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    // playSound(except, pos, ...)
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    // playLocalSound
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playedSounds.add(sound);
    }

    // addParticle
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        shownParticles.add(particle);
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK
    }
}
