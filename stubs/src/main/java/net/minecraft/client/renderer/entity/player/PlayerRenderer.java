// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.player.PlayerRenderer. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;

// The player renderer with its model (LivingEntityRenderer is folded in here).
public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer>
        implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private final PlayerModel<AbstractClientPlayer> model;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context);
        this.model = new PlayerModel<>(slim);
        this.f_114477_ = 0.5F;
    }

    @Override
    public PlayerModel<AbstractClientPlayer> m_7200_() {
        return model;
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        // Every player gets the default wide skin, whereas Minecraft returns that player's own
        // skin texture.
        return DEFAULT_SKIN;
    }
}
