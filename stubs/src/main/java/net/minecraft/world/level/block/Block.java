// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.Block. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.defaultState = f_49792_.m_61090_();
    }

    // box: a shape in 1/16 block units
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    // canSupportCenter: simplified to a sturdy face
    public static boolean m_49863_(LevelReader level, BlockPos pos, Direction face) {
        return level.m_8055_(pos).m_60783_(level, pos, face);
    }

    // createBlockStateDefinition
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    // getStateDefinition
    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    // registerDefaultState
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    // defaultBlockState
    public final BlockState m_49966_() {
        return defaultState;
    }

    // getStateForPlacement
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    // stepOn
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    // wasExploded
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
    }

    // getLootTable: <ns>:blocks/<path> of the block's id
    public ResourceLocation m_60589_() {
        // Derived from the registry id on every call, ignoring any noLootTable or dropsLike
        // property, unlike the game, which takes it from the block's properties.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    // asItem: the item registered under the block's id (the real game keeps a block-to-item map)
    @Override
    public Item m_5456_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item == null ? Items.f_41852_ : item;
    }
}
