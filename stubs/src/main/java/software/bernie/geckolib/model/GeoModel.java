// Stand-in for GeckoLib 4: software.bernie.geckolib.model.GeoModel. Not the real class; only what the mod calls.
package software.bernie.geckolib.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.GeckoLibException;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private final Map<ResourceLocation, BakedGeoModel> bakedModels = new HashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    // One baked model per model resource (refused when the resource pack has no such file); it becomes the one the
    // animation processor works on.
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = bakedModels.computeIfAbsent(location, key -> {
            requireResource(key, "Unable to find model");
            return new BakedGeoModel();
        });
        processor.setActiveModel(model);
        return model;
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable((GeoBone) processor.getBone(name));
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    // Runs every controller's state handler for this instance, then the model's custom animations.
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        getBakedModel(getModelResource(animatable));
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
            if (controller.getAnimationState() == AnimationController.State.RUNNING) {
                requireResource(getAnimationResource(animatable), "Unable to find animation file");
            }
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    // GeckoLib bakes every geo and animation file of the resource packs; a lookup of one that is not there throws.
    private static void requireResource(ResourceLocation location, String message) {
        if (Minecraft.m_91087_().m_91098_().m_213713_(location).isEmpty()) {
            throw new GeckoLibException(location, message);
        }
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
