/*
 * Supplies GeckoLib with the model, texture and animation locations for the mod's weapon items,
 * and on every animation pass shows, hides and poses bones to match the item stack being drawn.
 * Location lookups go through static caches keyed by the item's registry path. Existence checks
 * ask the Minecraft resource manager once per location and keep the answer until
 * clearResourceExistenceCache empties those caches and bumps a generation counter. Each model
 * instance keeps its own per-model bone lists and drops them when it sees a new generation.
 * setCustomAnimations runs after GeckoLib's own animation: it hides every optional bone, then
 * reveals those matching attachments, ammo, magazines and bow state. Chainsaw textures read the
 * stack last passed to setCurrentRenderStack.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.client.render.CompoundBowClient;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SAWeaponGeoModel extends GeoModel<SAWeaponItem> {
    /**
     * Stores both true and false answers, so a missing file is asked about only once until
     * clearResourceExistenceCache runs.
     */
    private static final Map<ResourceLocation, Boolean> RESOURCE_EXISTS_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by attachment id; the candidate names depend only on the attachment, not on the model,
     * so one list serves every model.
     */
    private static final Map<ResourceLocation, List<String>> ATTACHMENT_BONE_CANDIDATES_CACHE = new ConcurrentHashMap<>();
    /**
     * Not emptied by clearResourceExistenceCache; an item's registry path is fixed once computed.
     */
    private static final Map<SAWeaponItem, String> ITEM_PATH_CACHE = new ConcurrentHashMap<>();
    /**
     * Also left alone on clear, because its entries are built from the path alone with no
     * existence check.
     */
    private static final Map<String, ResourceLocation> MODEL_RESOURCE_CACHE = new ConcurrentHashMap<>();
    /**
     * Keys are item paths, plus "chainsaw#frame0/1" and "chainsaw_sword#frame0/1" so each
     * animation frame keeps its own resolved texture.
     */
    private static final Map<String, ResourceLocation> TEXTURE_RESOURCE_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> ANIMATION_RESOURCE_CACHE = new ConcurrentHashMap<>();
    /**
     * Only the chainsaw texture choice reads this; if it is never set, the default f_41583_ stack
     * is used.
     */
    private ItemStack currentRenderStack = ItemStack.f_41583_;

    public void setCurrentRenderStack(ItemStack stack) {
        // Null is turned into f_41583_ so ChainsawItem.isRunning is never handed null from this
        // field.
        currentRenderStack = stack == null ? ItemStack.f_41583_ : stack;
    }

    public void clearCurrentRenderStack() {
        currentRenderStack = ItemStack.f_41583_;
    }

    /**
     * List order is the flip-book order used by showElectricFxFrame; a model may define only some
     * of these bones, and only those present are cycled.
     */
    private static final List<String> ELECTRIC_FX_BONES = List.of(
            "attach_core_electric_fx_0",
            "attach_core_electric_fx_1",
            "attach_core_electric_fx_2",
            "attach_core_electric_fx_3",
            "attach_core_electric_fx_4",
            "attach_core_electric_fx_5",
            "attach_core_electric_fx_6",
            "attach_core_electric_fx_7",
            "electric_fx_0",
            "electric_fx_1",
            "electric_fx_2",
            "electric_fx_3",
            "electric_fx_4",
            "electric_fx_5",
            "electric_fx_6",
            "electric_fx_7"
    );
    /**
     * Each effect frame stays visible for this many ticks before the next one is shown.
     */
    private static final int ELECTRIC_FX_FRAME_TIME_TICKS = 3;
    /**
     * All of these are hidden at the start of every crossbow pass; applyCrossbowLoadedVisual then
     * reveals at most one.
     */
    private static final List<String> CROSSBOW_PROJECTILE_BONES = List.of(
            "arrow",
            "arrow_bolt",
            "arrow_Improvised",
            "arrow_improvised",
            "tactical_arrow",
            "improvised_arrow",
            "bolt"
    );
    // Bumped whenever resource caches are cleared so each model instance drops its per-model bone lists.
    private static volatile int dynamicBoneCacheGeneration = 0;
    /**
     * Starts at the current generation, so a new instance does not clear its empty maps on its
     * first frame.
     */
    private int observedDynamicBoneCacheGeneration = dynamicBoneCacheGeneration;
    /**
     * Keyed by model path and filled by hasBone checks against whatever model the animation
     * processor holds during that pass.
     */
    private final Map<String, List<String>> supportedAttachmentBonesByModel = new HashMap<>();
    private final Map<String, List<String>> supportedElectricFxBonesByModel = new HashMap<>();
    /**
     * Written by applyAttachmentVisual during the visit and read straight after it in
     * setCustomAnimations.
     */
    private boolean electricAttachmentInstalled;
    /**
     * Built once per instance, so the same visitor object is reused every frame.
     */
    private final WeaponAttachmentData.AttachmentVisitor attachmentVisualVisitor = this::applyAttachmentVisual;

    @Override
    public ResourceLocation getModelResource(SAWeaponItem animatable) {
        // No existence check here; for example "police_shield" always maps to
        // sa_combat:geo/item/police_shield.geo.json.
        String path = itemPath(animatable);
        return MODEL_RESOURCE_CACHE.computeIfAbsent(
                path,
                key -> new ResourceLocation("sa_combat", "geo/item/" + key + ".geo.json")
        );
    }

    @Override
    public ResourceLocation getTextureResource(SAWeaponItem animatable) {
        String path = itemPath(animatable);
        // Bats prefer a modular texture in the weapons folder, then the root folder, then the
        // plain texture in each.
        if ("baseball_bat".equals(path)) {
            ResourceLocation cached = TEXTURE_RESOURCE_CACHE.get(path);
            if (cached != null) {
                return cached;
            }
            ResourceLocation resolved = firstExisting(
                    "textures/item/weapons/baseball_bat_modular.png",
                    "textures/item/baseball_bat_modular.png",
                    "textures/item/weapons/baseball_bat.png",
                    "textures/item/baseball_bat.png"
            );
            TEXTURE_RESOURCE_CACHE.put(path, resolved);
            return resolved;
        }
        if ("aluminum_baseball_bat".equals(path)) {
            ResourceLocation cached = TEXTURE_RESOURCE_CACHE.get(path);
            if (cached != null) {
                return cached;
            }
            ResourceLocation resolved = firstExisting(
                    "textures/item/weapons/aluminum_baseball_bat_modular.png",
                    "textures/item/aluminum_baseball_bat_modular.png",
                    "textures/item/weapons/aluminum_baseball_bat.png",
                    "textures/item/aluminum_baseball_bat.png"
            );
            TEXTURE_RESOURCE_CACHE.put(path, resolved);
            return resolved;
        }
        // The chainsaw switches to frame 1 only while the current render stack is running; when it
        // is stopped it always uses frame 0.
        if ("chainsaw".equals(path)) {
            boolean alternateFrame = ChainsawItem.isRunning(currentRenderStack)
                    && chainsawTextureFrame() == 1;
            String cacheKey = alternateFrame ? "chainsaw#frame1" : "chainsaw#frame0";
            ResourceLocation cached = TEXTURE_RESOURCE_CACHE.get(cacheKey);
            if (cached != null) {
                return cached;
            }
            // Frame 1 falls back to the plain and frame-0 images, so a missing chainsaw1.png still
            // gives a usable texture.
            ResourceLocation resolved = alternateFrame
                    ? firstExisting(
                            "textures/item/weapons/chainsaw1.png",
                            "textures/item/chainsaw1.png",
                            "textures/item/weapons/chainsaw.png",
                            "textures/item/chainsaw.png",
                            "textures/item/weapons/chainsaw0.png",
                            "textures/item/chainsaw0.png"
                    )
                    : firstExisting(
                            "textures/item/weapons/chainsaw.png",
                            "textures/item/chainsaw.png",
                            "textures/item/weapons/chainsaw0.png",
                            "textures/item/chainsaw0.png"
                    );
            TEXTURE_RESOURCE_CACHE.put(cacheKey, resolved);
            return resolved;
        }
        if ("chainsaw_sword".equals(path)) {
            // Unlike the chainsaw, the sword alternates frames whatever its stack state.
            boolean alternateFrame = chainsawTextureFrame() == 1;
            String cacheKey = alternateFrame ? "chainsaw_sword#frame1" : "chainsaw_sword#frame0";
            ResourceLocation cached = TEXTURE_RESOURCE_CACHE.get(cacheKey);
            if (cached != null) {
                return cached;
            }
            ResourceLocation resolved = alternateFrame
                    ? firstExisting(
                            "textures/item/weapons/chainsaw_sword1.png",
                            "textures/item/chainsaw_sword1.png",
                            "textures/item/weapons/chainsaw_sword.png",
                            "textures/item/chainsaw_sword.png",
                            "textures/item/weapons/chainsaw_sword0.png",
                            "textures/item/chainsaw_sword0.png"
                    )
                    : firstExisting(
                            "textures/item/weapons/chainsaw_sword.png",
                            "textures/item/chainsaw_sword.png",
                            "textures/item/weapons/chainsaw_sword0.png",
                            "textures/item/chainsaw_sword0.png",
                            "textures/item/weapons/chainsaw_sword1.png",
                            "textures/item/chainsaw_sword1.png"
                    );
            TEXTURE_RESOURCE_CACHE.put(cacheKey, resolved);
            return resolved;
        }
        // Plain weapons share one cache entry per path, because their texture never changes from
        // frame to frame.
        ResourceLocation cached = TEXTURE_RESOURCE_CACHE.get(path);
        if (cached != null) {
            return cached;
        }
        ResourceLocation resolved;
        // Shields try the shields folder first, then the same two folders used for other weapons.
        if (isShieldPath(path)) {
            resolved = firstExisting(
                    "textures/item/shields/" + path + ".png",
                    "textures/item/weapons/" + path + ".png",
                    "textures/item/" + path + ".png"
            );
        } else {
            resolved = firstExisting(
                    "textures/item/weapons/" + path + ".png",
                    "textures/item/" + path + ".png"
            );
        }
        TEXTURE_RESOURCE_CACHE.put(path, resolved);
        return resolved;
    }

    @Override
    public ResourceLocation getAnimationResource(SAWeaponItem animatable) {
        String path = itemPath(animatable);
        // Tries the item's own animation first, then the shared shield file for shield paths;
        // empty.animation.json is returned without any existence check.
        return ANIMATION_RESOURCE_CACHE.computeIfAbsent(path, key -> {
            ResourceLocation itemAnimation = new ResourceLocation("sa_combat", "animations/item/" + key + ".animation.json");
            if (resourceExists(itemAnimation)) {
                return itemAnimation;
            }
            if (isShieldPath(key)) {
                ResourceLocation sharedShieldAnimation = new ResourceLocation("sa_combat", "animations/item/shield.animation.json");
                if (resourceExists(sharedShieldAnimation)) {
                    return sharedShieldAnimation;
                }
            }
            return new ResourceLocation("sa_combat", "animations/item/empty.animation.json");
        });
    }

    @Override
    public void setCustomAnimations(SAWeaponItem animatable, long instanceId, AnimationState<SAWeaponItem> animationState) {
        // GeckoLib's keyframe animation is applied first, so every hide, show and pose change
        // below overrides it for this frame.
        super.setCustomAnimations(animatable, instanceId, animationState);
        String modelPath = itemPath(animatable);
        // Hides every attachment and electric-effect bone the model has; only those matching the
        // stack are revealed again below.
        prepareDynamicBoneState(modelPath);
        // Runs before the stack check, so a null or m_41619_ stack leaves all projectile bones
        // hidden.
        hideCrossbowProjectileVisual(animatable);
        ItemStack stack = animationState.getData(DataTickets.ITEMSTACK);
        if (stack == null || stack.m_41619_()) {
            return;
        }
        ItemDisplayContext displayContext = animationState.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // Non-crossbow weapons take the first branch, where applyCrossbowLoadedVisual returns at
        // once; crossbows show ammo only in first- or third-person hands and otherwise get reset
        // to a neutral, empty pose.
        if (!isCrossbow(animatable) || isHandRender(displayContext)) {
            applyCrossbowLoadedVisual(animatable, stack);
        } else {
            resetCrossbowNonHandPose();
        }
        // Cleared before each visit, because the visitor only ever sets it to true.
        electricAttachmentInstalled = false;
        WeaponAttachmentData.visitInstalledAttachments(stack, attachmentVisualVisitor);
        if (electricAttachmentInstalled) {
            // The effect frame is shown only when an electric attachment was found on this stack.
            showElectricFxFrame(modelPath);
        }
        applyNailGunMagazineVisual(animatable, stack);
        // Pose first, then the arrow choice; the reset inside the pose step leaves hidden flags
        // untouched, so the order does not undo the arrow choice.
        applyCompoundBowPerspectivePose(animatable, displayContext);
        applyCompoundBowArrowVisual(animatable, stack);
    }

    /**
     * In first person the "refit" bone gets extra rotation from CompoundBowClient.getAimProgress
     * on top of the animated value; in every other context the listed bones are reset to a neutral
     * pose.
     */
    private void applyCompoundBowPerspectivePose(SAWeaponItem animatable, ItemDisplayContext displayContext) {
        if (!(animatable instanceof CompoundBowItem)) {
            return;
        }
        boolean firstPerson = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        if (firstPerson) {
            CoreGeoBone refit = getAnimationProcessor().getBone("refit");
            if (refit != null) {
                float aim = CompoundBowClient.getAimProgress();
                float rotationX = Mth.m_14179_(aim, 0.0F, 0.0F);
                float rotationY = Mth.m_14179_(aim, 0.0F, 0.0F);
                float rotationZ = Mth.m_14179_(aim, 0.0F, 72.5F);
                // Angles are in degrees and are added to the bone's current rotation after
                // converting to radians.
                refit.setRotX(refit.getRotX() + rotationX * ((float) Math.PI / 180F));
                refit.setRotY(refit.getRotY() + rotationY * ((float) Math.PI / 180F));
                refit.setRotZ(refit.getRotZ() + rotationZ * ((float) Math.PI / 180F));
            }
            return;
        }
        resetCompoundBowExternalPose();
    }

    private void resetCompoundBowExternalPose() {
        // Each bone gets zero rotation, zero position and unit scale; names the model lacks are
        // skipped by the helpers.
        String[] animatedBones = {
                "refit", "weapon", "right_hand", "left_hand",
                "base", "down", "circ", "up", "circ2",
                "string", "up_string", "down_string",
                "arrow_bolt", "arrow_Improvised",
                "camera", "idle_view"
        };
        for (String boneName : animatedBones) {
            resetBonePose(boneName);
            setBoneScale(boneName, 1.0F, 1.0F, 1.0F);
        }
    }

    private void applyCompoundBowArrowVisual(SAWeaponItem animatable, ItemStack stack) {
        if (!(animatable instanceof CompoundBowItem)) {
            return;
        }
        // Exactly one arrow bone is shown: improvised hides "arrow_bolt" and shows
        // "arrow_Improvised", otherwise the reverse.
        boolean improvised = CompoundBowItem.isClientImprovisedBolt(stack);
        setBoneHidden("arrow_bolt", improvised);
        setBoneHidden("arrow_Improvised", !improvised);
    }

    private void applyNailGunMagazineVisual(SAWeaponItem animatable, ItemStack stack) {
        if (!(animatable instanceof NailGunItem)) {
            return;
        }
        // Example: extended and reloading shows "attach_extended_mag" and "reload_extended_mag"
        // only; neither flag shows only "normal_mag".
        boolean extended = NailGunItem.hasExtendedMag(stack);
        boolean reloading = NailGunItem.isReloading(stack) || NailGunItem.isClientReloadAnimationActive(stack);
        setBoneHidden("normal_mag", extended);
        setBoneHidden("attach_extended_mag", !extended);
        setBoneHidden("reload_normal_mag", !reloading || extended);
        setBoneHidden("reload_extended_mag", !reloading || !extended);
    }

    /**
     * These five paths use the shields texture folder and the shared shield animation fallback.
     */
    private static boolean isShieldPath(String path) {
        return "scrap_shield".equals(path)
                || "trash_lid_shield".equals(path)
                || "police_shield".equals(path)
                || "stop_sign_shield".equals(path)
                || "manhole_shield".equals(path);
    }

    private boolean isCrossbow(SAWeaponItem animatable) {
        return animatable instanceof TacticalCrossbowItem;
    }

    private boolean isHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    /**
     * Puts the main crossbow bones back to zero rotation and position for contexts outside the
     * hand, then hides the projectile bones at unit scale.
     */
    private void resetCrossbowNonHandPose() {
        resetBonePose("main");
        resetBonePose("right_string");
        resetBonePose("left_string");
        resetBonePose("left");
        resetBonePose("right");
        resetBonePose("string");
        resetBonePose("left_gear");
        resetBonePose("right_gear");
        resetBonePose("front_right");
        resetBonePose("front_left");
        for (String bone : crossbowProjectileBones()) {
            resetBonePose(bone);
            setBoneScale(bone, 1.0F, 1.0F, 1.0F);
            setBoneHidden(bone, true);
        }
    }

    private void resetBonePose(String boneName) {
        setBonePose(boneName, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Sets absolute values rather than adding to the animated ones; rotations are given in
     * degrees, positions as they are.
     */
    private void setBonePose(
            String boneName,
            float rotXDeg,
            float rotYDeg,
            float rotZDeg,
            float posX,
            float posY,
            float posZ
    ) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setRotX(degreesToRadians(rotXDeg));
            bone.setRotY(degreesToRadians(rotYDeg));
            bone.setRotZ(degreesToRadians(rotZDeg));
            bone.setPosX(posX);
            bone.setPosY(posY);
            bone.setPosZ(posZ);
        }
    }

    private void setBoneScale(String boneName, float scaleX, float scaleY, float scaleZ) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setScaleX(scaleX);
            bone.setScaleY(scaleY);
            bone.setScaleZ(scaleZ);
        }
    }

    private float degreesToRadians(float degrees) {
        return degrees * ((float) Math.PI / 180F);
    }

    /**
     * Run on every crossbow frame so that a bolt shown on an earlier frame does not stay visible
     * once unloaded.
     */
    private void hideCrossbowProjectileVisual(SAWeaponItem animatable) {
        if (!isCrossbow(animatable)) {
            return;
        }
        for (String bone : crossbowProjectileBones()) {
            setBoneHidden(bone, true);
        }
    }

    private void applyCrossbowLoadedVisual(SAWeaponItem animatable, ItemStack stack) {
        if (!isCrossbow(animatable)) {
            return;
        }
        // A bolt is drawn both while loading and once loaded; otherwise every projectile bone
        // stays hidden.
        boolean visible = TacticalCrossbowItem.isLoaded(stack) || TacticalCrossbowItem.isLoading(stack);
        if (!visible) {
            return;
        }
        boolean improvisedAmmo = TacticalCrossbowItem.isImprovisedBoltLoaded(stack);
        if (improvisedAmmo) {
            // Each group stops at the first bone the model has; for example a model with only
            // "improvised_arrow" shows that one.
            if (showFirstExistingBone("arrow_Improvised", "arrow_improvised", "improvised_arrow")) {
                return;
            }
        } else if (showFirstExistingBone("arrow_bolt", "tactical_arrow", "bolt")) {
            return;
        }
        // If no bone of the matching ammo group exists, the generic "arrow" bone is used, when
        // present.
        showFirstExistingBone("arrow");
    }

    private List<String> crossbowProjectileBones() {
        return CROSSBOW_PROJECTILE_BONES;
    }

    /**
     * Returns whether the bone exists, which lets callers stop at the first one shown.
     */
    private boolean showFirstExistingBone(String candidate) {
        if (!hasBone(candidate)) {
            return false;
        }
        setBoneHidden(candidate, false);
        return true;
    }

    private boolean showFirstExistingBone(String first, String second, String third) {
        if (showFirstExistingBone(first)) {
            return true;
        }
        if (showFirstExistingBone(second)) {
            return true;
        }
        return showFirstExistingBone(third);
    }

    private void prepareDynamicBoneState(String modelPath) {
        // Must run before the lookups below, so lists from before a resource reload are rebuilt
        // rather than reused.
        refreshDynamicBoneCachesAfterReload();
        for (String boneName : supportedAttachmentBones(modelPath)) {
            setBoneHidden(boneName, true);
        }
        for (String boneName : supportedElectricFxBones(modelPath)) {
            setBoneHidden(boneName, true);
        }
    }

    /**
     * Reads the volatile counter once and compares it with the value this instance last saw.
     */
    private void refreshDynamicBoneCachesAfterReload() {
        int currentGeneration = dynamicBoneCacheGeneration;
        if (observedDynamicBoneCacheGeneration == currentGeneration) {
            return;
        }
        supportedAttachmentBonesByModel.clear();
        supportedElectricFxBonesByModel.clear();
        observedDynamicBoneCacheGeneration = currentGeneration;
    }

    /**
     * Collects, for one model path, every candidate bone of every registered attachment that this
     * model has; LinkedHashSet keeps the first order seen and drops duplicates.
     */
    private List<String> supportedAttachmentBones(String modelPath) {
        return supportedAttachmentBonesByModel.computeIfAbsent(modelPath, ignored -> {
            Set<String> supported = new LinkedHashSet<>();
            for (WeaponAttachment attachment : WeaponAttachmentRegistry.values()) {
                if (attachment == null) {
                    continue;
                }
                for (String candidate : attachmentBoneCandidates(attachment)) {
                    if (hasBone(candidate)) {
                        supported.add(candidate);
                    }
                }
            }
            // The cached list is unmodifiable and is rebuilt only after a generation change.
            return List.copyOf(supported);
        });
    }

    private List<String> supportedElectricFxBones(String modelPath) {
        // Filters ELECTRIC_FX_BONES down to the bones present, keeping their order, so frame
        // indexes cover only real bones.
        return supportedElectricFxBonesByModel.computeIfAbsent(modelPath, ignored -> {
            List<String> supported = new ArrayList<>(ELECTRIC_FX_BONES.size());
            for (String boneName : ELECTRIC_FX_BONES) {
                if (hasBone(boneName)) {
                    supported.add(boneName);
                }
            }
            return List.copyOf(supported);
        });
    }

    /**
     * The slot is not used; attachments with no visual bone name are skipped.
     */
    private void applyAttachmentVisual(AttachmentSlot ignoredSlot, WeaponAttachment attachment) {
        if (attachment == null || attachment.visualBoneName() == null || attachment.visualBoneName().isBlank()) {
            return;
        }
        String boneName = resolveAttachmentBone(attachment);
        setBoneHidden(boneName, false);
        // Electric effects turn on either by the resolved bone name or by the attachment id's
        // path, so a model using a fallback bone name can still flag it.
        if ("attach_core_electric".equals(boneName) || "electric_kit".equals(attachment.id().m_135815_())) {
            electricAttachmentInstalled = true;
        }
    }

    /**
     * Picks the first candidate this model has; the result depends on the model, so it is not
     * cached.
     */
    private String resolveAttachmentBone(WeaponAttachment attachment) {
        for (String candidate : attachmentBoneCandidates(attachment)) {
            if (hasBone(candidate)) {
                return candidate;
            }
        }
        // Falls back to the canonical name even if missing; setBoneHidden then does nothing.
        return attachment.visualBoneName();
    }

    private List<String> attachmentBoneCandidates(WeaponAttachment attachment) {
        List<String> cached = ATTACHMENT_BONE_CANDIDATES_CACHE.get(attachment.id());
        if (cached != null) {
            return cached;
        }

        List<String> result = computeAttachmentBoneCandidates(attachment);
        ATTACHMENT_BONE_CANDIDATES_CACHE.put(attachment.id(), result);
        return result;
    }

    /**
     * Example: id path "scope" with visual name "attach_scope" gives canonical and compact names
     * that are equal, so distinct leaves just ["attach_scope"].
     */
    private List<String> computeAttachmentBoneCandidates(WeaponAttachment attachment) {
        String canonical = attachment.visualBoneName();
        String path = attachment.id().m_135815_();
        String compact = "attach_" + path;
        // "spyglass" and "spiked" also accept a shared slot bone and their bare path as bone
        // names, after the canonical and compact forms.
        if ("spyglass".equals(path)) {
            return Stream.of(canonical, "attach_sight", compact, "spyglass")
                    .filter(name -> name != null && !name.isBlank())
                    .distinct()
                    .toList();
        }
        if ("spiked".equals(path)) {
            return Stream.of(canonical, "attach_spike", compact, "spiked")
                    .filter(name -> name != null && !name.isBlank())
                    .distinct()
                    .toList();
        }
        return Stream.of(canonical, compact)
                .filter(name -> name != null && !name.isBlank())
                .distinct()
                .toList();
    }

    /**
     * Hides nothing itself; prepareDynamicBoneState already hid every frame, and this reveals
     * exactly one.
     */
    private void showElectricFxFrame(String modelPath) {
        List<String> frames = supportedElectricFxBones(modelPath);
        if (frames.isEmpty()) {
            return;
        }
        // Falls back to wall-clock milliseconds converted to ticks when no level is loaded.
        long tick = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : Util.m_137550_() / 50L;
        // Example: tick 10 with all 16 bones gives 10 / 3 = 3, then 3 % 16 = 3, so the fourth bone
        // in the list shows; with 4 bones, tick 14 gives 4 % 4 = 0.
        int targetFrame = (int) ((tick / ELECTRIC_FX_FRAME_TIME_TICKS) % frames.size());
        setBoneHidden(frames.get(targetFrame), false);
    }

    // Alternates between texture frame 0 and 1 every two ticks.
    private int chainsawTextureFrame() {
        long tick = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : Util.m_137550_() / 50L;
        // Integer division then the low bit: tick 6 gives 3 & 1 = 1, tick 5 gives 2 & 1 = 0.
        return (int) ((tick / 2L) & 1L);
    }

    /**
     * Checks the bone in the model the animation processor currently holds, so answers differ per
     * model.
     */
    private boolean hasBone(String boneName) {
        return getAnimationProcessor().getBone(boneName) != null;
    }

    private void setBoneHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }

    /**
     * Each path is resolved under the sa_combat namespace and the first one found wins.
     */
    private static ResourceLocation firstExisting(String firstPath, String... fallbackPaths) {
        ResourceLocation first = new ResourceLocation("sa_combat", firstPath);
        if (textureExists(first)) {
            return first;
        }
        for (String path : fallbackPaths) {
            ResourceLocation fallback = new ResourceLocation("sa_combat", path);
            if (textureExists(fallback)) {
                return fallback;
            }
        }
        // When nothing is found the first, preferred location is still returned, so the caller
        // always gets a non-null texture.
        return first;
    }

    private static boolean textureExists(ResourceLocation texture) {
        return resourceExists(texture);
    }

    private static boolean resourceExists(ResourceLocation resource) {
        Boolean cached = RESOURCE_EXISTS_CACHE.get(resource);
        if (cached != null) {
            return cached;
        }
        boolean exists;
        try {
            // Any exception from the lookup counts as missing, and that false is cached like a
            // real answer.
            exists = Minecraft.m_91087_().m_91098_().m_213713_(resource).isPresent();
        } catch (Exception ignored) {
            exists = false;
        }
        RESOURCE_EXISTS_CACHE.put(resource, exists);
        return exists;
    }

    /**
     * Empties the existence, texture, animation and attachment-candidate caches; the counter bump
     * makes each model instance discard its per-model bone lists on its next frame.
     */
    public static void clearResourceExistenceCache() {
        RESOURCE_EXISTS_CACHE.clear();
        TEXTURE_RESOURCE_CACHE.clear();
        ANIMATION_RESOURCE_CACHE.clear();
        ATTACHMENT_BONE_CANDIDATES_CACHE.clear();
        dynamicBoneCacheGeneration++;
    }

    /**
     * The computed path is kept for each item object for the life of the process.
     */
    private static String itemPath(SAWeaponItem item) {
        return ITEM_PATH_CACHE.computeIfAbsent(item, keyItem -> {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(keyItem);
            // An item with no registry key falls back to the "baseball_bat" path, and so to the
            // bat's model, texture and animation.
            return key == null ? "baseball_bat" : key.m_135815_();
        });
    }
}
