// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.BlockState. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

// The real BlockStateBase/StateHolder parents are folded in here: a block plus its property values.
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    // getBlock
    public Block m_60734_() {
        return owner;
    }

    // getValue
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return (T) value;
    }

    // setValue
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().stateOf(changed);
    }

    // hasProperty
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    // is(Block)
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    // is(TagKey): the block's tags as loaded by the host
    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(owner);
    }

    // isAir
    public boolean m_60795_() {
        return owner == Blocks.f_50016_;
    }

    // isFaceSturdy: simplified to "a solid block that occludes", whatever the face
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return !m_60795_() && owner.hasCollision && owner.canOcclude;
    }

    // canSurvive
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    // getDestroySpeed
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return owner.destroyTime;
    }

    // getCollisionShape (the stand-in has no collision context to pass)
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, null);
    }

    // rotate
    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    // Forge: getSoundType(level, pos, entity)
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
        return owner.soundType;
    }

    @Override
    public String toString() {
        return "BlockState{" + owner + values + "}";
    }
}
