/*
 * Asks the server to craft one arsenal table recipe, named by its resource location, in the
 * container the client gives. The handler runs as queued work on the server thread. It crafts only
 * if the sender's open menu is an ArsenalTableMenu with the same container id, passes its m_6875_
 * check and finds the recipe by id. After a successful tryCraft, the handler calls the menu's
 * m_38946_.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.screen.ArsenalTableMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public final class CraftArsenalRecipeC2SPacket {

    private final int containerId;
    private final ResourceLocation recipeId;

    public CraftArsenalRecipeC2SPacket(int containerId, ResourceLocation recipeId) {
        this.containerId = containerId;
        this.recipeId = recipeId;
    }

    public static void encode(CraftArsenalRecipeC2SPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.containerId);
        buf.m_130085_(pkt.recipeId);
    }

    public static CraftArsenalRecipeC2SPacket decode(FriendlyByteBuf buf) {
        return new CraftArsenalRecipeC2SPacket(buf.m_130242_(), buf.m_130281_());
    }

    public static void handle(CraftArsenalRecipeC2SPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || pkt.recipeId == null) {
                return;
            }
            AbstractContainerMenu menu = player.f_36096_;
            // Comparing the container id stops a request made for an earlier menu from acting on
            // whichever table is open now.
            if (!(menu instanceof ArsenalTableMenu arsenal) || arsenal.f_38840_ != pkt.containerId || !arsenal.m_6875_(player)) {
                return;
            }
            ArsenalTableRecipe recipe = arsenal.findRecipeById(pkt.recipeId);
            if (recipe == null) {
                return;
            }
            if (arsenal.tryCraft(recipe, player)) {
                arsenal.m_38946_();
            }
        });
        ctx.setPacketHandled(true);
    }
}
