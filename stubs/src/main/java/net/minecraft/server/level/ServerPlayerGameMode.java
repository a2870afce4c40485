// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerPlayerGameMode. Not the real class; only what the stand-ins need.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// Host side: a right click with an item, as the server handles it (Forge's RightClickItem, then the item's use),
// and a right click on a block (Forge's RightClickBlock, then the block's use); the player's block breaking.
public class ServerPlayerGameMode {
    private ServerPlayer player;

    public ServerPlayerGameMode() {
    }

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    // destroyBlock: the held tool's mineBlock hook, then the block is broken and drops (no break event, no harvest check)
    public boolean m_9280_(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        ItemStack tool = player.m_21205_();
        if (!tool.m_41619_()) {
            tool.m_41720_().m_6813_(tool, level, state, pos, player);
            if (tool.m_41619_()) {
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        }
        return level.m_46953_(pos, true, player);
    }

    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack held = result.m_19095_();
        if (held != stack) {
            player.m_21008_(hand, held);
        }
        if (held.m_41619_()) {
            player.m_21008_(hand, ItemStack.f_41583_);
        }
        return result.m_19089_();
    }

    // useItemOn: the block's use at the hit position; when that passes, a held block item places its block (other
    // items' useOn is not modelled)
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        BlockState state = level.m_8055_(hit.m_82425_());
        InteractionResult result = state.m_60734_().m_6227_(state, level, hit.m_82425_(), player, hand, hit);
        if (result == InteractionResult.PASS && stack.m_41720_() instanceof BlockItem blockItem) {
            return blockItem.m_40576_(new BlockPlaceContext(level, player, hand, stack, hit));
        }
        return result;
    }
}
