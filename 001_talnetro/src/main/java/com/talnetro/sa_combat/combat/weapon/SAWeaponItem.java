/*
 * Gives definition-backed melee weapons a GeckoLib model. The client extension hands the game a
 * lazily built SAWeaponItemRenderer, and the single registered controller keeps the idle animation
 * looping, with its state held in this item's instance cache.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.client.render.SAWeaponItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A definition-backed melee weapon drawn with a GeckoLib model. Plain weapons only loop
 * their idle animation; the animated weapons extend this and register their own controllers.
 */
public class SAWeaponItem extends BaseMeleeWeapon implements GeoItem {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    /**
     * The same cache object is returned on every getAnimatableInstanceCache call, so all animation
     * state for this item lives here.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SAWeaponItem(WeaponDefinition definition) {
        super(definition);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private SAWeaponItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first render request rather than at registration,
                // and the same one is reused for every later draw.
                if (renderer == null) {
                    renderer = new SAWeaponItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 ticks switches to the idle animation without blending from any
        // previous one.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> {
            state.getController().setAnimation(IDLE);
            // Returning CONTINUE on every tick keeps the looping animation playing; STOP would
            // halt it.
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
