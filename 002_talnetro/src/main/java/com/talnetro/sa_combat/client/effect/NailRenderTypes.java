/*
 * Builds the single render type that hole quads are drawn with. Its composite state comes from a
 * nested subclass of RenderStateShard, which lets it pass the shard constants declared there. The
 * type is drawn in QUADS mode, matching the four vertices the renderer writes per hole.
 */
package com.talnetro.sa_combat.client.effect;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public final class NailRenderTypes {
    /**
     * Built once when the class loads, so every frame reuses the same render type instance.
     */
    public static final RenderType NAIL_EFFECT = StateShardAccess.build();

    private NailRenderTypes() {
    }

    /**
     * Subclassing is only a way to reach the inherited shard constants; its private constructor is
     * never called here, and its setup and clear actions would do nothing.
     */
    private static final class StateShardAccess extends RenderStateShard {
        private StateShardAccess() {
            super("sa_combat_nail_effect_state", () -> {
            }, () -> {
            });
        }

        static RenderType build() {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(
                    "sa_combat_nail_effect",
                    DefaultVertexFormat.f_85815_,
                    VertexFormat.Mode.QUADS,
                    256,
                    false,
                    true,
                    state
            );
        }
    }
}
