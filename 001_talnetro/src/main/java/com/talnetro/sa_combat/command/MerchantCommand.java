/*
 * Registers a "sa_merchant spawn" command, limited by a requirement check at level 2, which spawns
 * a merchant entity at the command source's position in the source's level. Registration runs from
 * Forge's command registration event. On success it reports the merchant's block coordinates and
 * dimension id back to the source.
 */
package com.talnetro.sa_combat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.registry.ModEntities;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MerchantCommand {
    private MerchantCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The literal "spawn" subcommand is the only executable path; the bare root has no
        // executes handler.
        dispatcher.register(Commands.m_82127_("sa_merchant")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .executes(context -> spawnMerchant(context.getSource()))));
    }

    /**
     * Returns 1 on success and 0 on either failure, sending the same failure message in both
     * cases.
     */
    private static int spawnMerchant(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        // Creating the entity can yield null, and that is reported as a failure rather than used.
        MerchantEntity merchant = ModEntities.MERCHANT.get().m_20615_(level);
        if (merchant == null) {
            source.m_81352_(Component.m_237115_("command.sa_combat.merchant.spawn_failed"));
            return 0;
        }

        Vec3 sourcePos = source.m_81371_();
        // Uses the source's exact coordinates, with yaw and pitch both set to zero.
        merchant.m_7678_(sourcePos.f_82479_, sourcePos.f_82480_, sourcePos.f_82481_, 0.0F, 0.0F);
        // The level may refuse to add the entity; the merchant is then discarded and failure is
        // reported.
        if (!level.m_7967_(merchant)) {
            source.m_81352_(Component.m_237115_("command.sa_combat.merchant.spawn_failed"));
            return 0;
        }

        // The reported position is the entity's block position after placement, not the raw source
        // vector.
        BlockPos pos = merchant.m_20183_();
        source.m_288197_(() -> Component.m_237110_("command.sa_combat.merchant.spawned",
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_(),
                level.m_46472_().m_135782_().toString()), true);
        return 1;
    }
}
