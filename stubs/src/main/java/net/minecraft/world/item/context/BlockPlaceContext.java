// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.context.BlockPlaceContext. Not the real class; only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

// The block goes next to the clicked block, on the clicked face (replacing the clicked block is not modelled).
public class BlockPlaceContext {
    // the hand is not kept: nothing here asks for it
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    // getLevel / getPlayer / getItemInHand
    public Level m_43725_() {
        return level;
    }

    public Player m_43723_() {
        return player;
    }

    public ItemStack m_43722_() {
        return stack;
    }

    // getClickedFace
    public Direction m_43719_() {
        return hit.m_82434_();
    }

    // getClickedPos: the position the block goes to
    public BlockPos m_8083_() {
        return hit.m_82425_().m_121945_(hit.m_82434_());
    }

    // getHorizontalDirection: the way the player faces (north without a player)
    public Direction m_8125_() {
        if (player == null) {
            return Direction.NORTH;
        }
        int quarter = (int) Math.floor(player.m_146908_() / 90.0D + 0.5D) & 3;
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }
}
