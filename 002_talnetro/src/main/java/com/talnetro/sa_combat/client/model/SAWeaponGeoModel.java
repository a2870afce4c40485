/*
 * Chooses the geo model, texture and animation files for each weapon item from its registry path.
 * Each frame it also toggles bones so the rendered weapon shows its installed attachments,
 * crossbow ammo and electric effect. Texture and animation lookups probe the resource manager
 * through firstExisting and resourceExists, and their answers are cached in a static map until
 * clearResourceExistenceCache is called. setCustomAnimations first hides every attachment,
 * electric-effect and crossbow projectile bone, then reveals only the ones the rendered stack
 * calls for. The chainsaw texture reads currentRenderStack, so the caller sets it with
 * setCurrentRenderStack before the texture is requested.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SAWeaponGeoModel extends GeoModel<SAWeaponItem> {
    /**
     * Remembers, per resource location, whether the resource manager found it. False answers are
     * kept too, so a file added later stays unseen until clearResourceExistenceCache runs.
     */
    private static final Map<ResourceLocation, Boolean> RESOURCE_EXISTS_CACHE = new ConcurrentHashMap<>();
    /**
     * Ordered bone-name candidates per attachment id, built once by
     * computeAttachmentBoneCandidates and shared by every instance.
     */
    private static final Map<ResourceLocation, List<String>> ATTACHMENT_BONE_CANDIDATES_CACHE = new ConcurrentHashMap<>();

    /**
     * The chainsaw texture is chosen from this stack's state, because getTextureResource only
     * receives the item. A null argument is stored as ItemStack.f_41583_, so the field is never
     * null.
     */
    private ItemStack currentRenderStack = ItemStack.f_41583_;

    public void setCurrentRenderStack(ItemStack stack) {
        this.currentRenderStack = stack == null ? ItemStack.f_41583_ : stack;
    }

    public void clearCurrentRenderStack() {
        this.currentRenderStack = ItemStack.f_41583_;
    }

    /**
     * Frames of the electric-kit effect, in playback order. A model may contain only some of them,
     * and showElectricFxFrame cycles through just the ones present.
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
    private static final int ELECTRIC_FX_FRAME_TIME_TICKS = 3;

    @Override
    public ResourceLocation getModelResource(SAWeaponItem animatable) {
        // The model path comes straight from the item path, so baseball_bat loads
        // geo/item/baseball_bat.geo.json.
        String path = itemPath(animatable);
        return new ResourceLocation("sa_combat", "geo/item/" + path + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SAWeaponItem animatable) {
        String path = itemPath(animatable);
        // The bats prefer a _modular texture and fall back to the plain one. Each candidate is
        // tried under weapons/ before the item folder root.
        if ("baseball_bat".equals(path)) {
            return firstExisting(
                    "textures/item/weapons/baseball_bat_modular.png",
                    "textures/item/baseball_bat_modular.png",
                    "textures/item/weapons/baseball_bat.png",
                    "textures/item/baseball_bat.png"
            );
        }

        if ("aluminum_baseball_bat".equals(path)) {
            return firstExisting(
                    "textures/item/weapons/aluminum_baseball_bat_modular.png",
                    "textures/item/aluminum_baseball_bat_modular.png",
                    "textures/item/weapons/aluminum_baseball_bat.png",
                    "textures/item/aluminum_baseball_bat.png"
            );
        }

        if ("chainsaw".equals(path)) {
            // Only a running chainsaw alternates textures: on frame 1 it tries the chainsaw1
            // files. When stopped, or on frame 0, it uses the base texture with chainsaw0 as a
            // fallback.
            boolean running = ChainsawItem.isRunning(currentRenderStack);
            if (running && chainsawTextureFrame() == 1) {
                return firstExisting(
                        "textures/item/weapons/chainsaw1.png",
                        "textures/item/chainsaw1.png",
                        "textures/item/weapons/chainsaw.png",
                        "textures/item/chainsaw.png",
                        "textures/item/weapons/chainsaw0.png",
                        "textures/item/chainsaw0.png"
                );
            }

            return firstExisting(
                    "textures/item/weapons/chainsaw.png",
                    "textures/item/chainsaw.png",
                    "textures/item/weapons/chainsaw0.png",
                    "textures/item/chainsaw0.png"
            );
        }

        if ("chainsaw_sword".equals(path)) {
            // The chainsaw sword alternates frames whether or not it is running, because no stack
            // state is checked here.
            if (chainsawTextureFrame() == 1) {
                return firstExisting(
                        "textures/item/weapons/chainsaw_sword1.png",
                        "textures/item/chainsaw_sword1.png",
                        "textures/item/weapons/chainsaw_sword.png",
                        "textures/item/chainsaw_sword.png",
                        "textures/item/weapons/chainsaw_sword0.png",
                        "textures/item/chainsaw_sword0.png"
                );
            }

            return firstExisting(
                    "textures/item/weapons/chainsaw_sword.png",
                    "textures/item/chainsaw_sword.png",
                    "textures/item/weapons/chainsaw_sword0.png",
                    "textures/item/chainsaw_sword0.png",
                    "textures/item/weapons/chainsaw_sword1.png",
                    "textures/item/chainsaw_sword1.png"
            );
        }

        // Shields look in textures/item/shields/ first, then in the weapons folder and the root
        // item folder.
        if (isShieldPath(path)) {
            return firstExisting(
                    "textures/item/shields/" + path + ".png",
                    "textures/item/weapons/" + path + ".png",
                    "textures/item/" + path + ".png"
            );
        }

        // Any other weapon uses its path under weapons/ or the root item folder. If neither
        // exists, firstExisting still returns the weapons/ location.
        return firstExisting(
                "textures/item/weapons/" + path + ".png",
                "textures/item/" + path + ".png"
        );
    }

    @Override
    public ResourceLocation getAnimationResource(SAWeaponItem animatable) {
        String path = itemPath(animatable);
        ResourceLocation itemAnimation =
                new ResourceLocation("sa_combat", "animations/item/" + path + ".animation.json");

        // Lookup order is an animation named after the item, then the shared shield animation for
        // shield paths. Last comes the empty animation file, which is returned without an
        // existence check.
        if (resourceExists(itemAnimation)) {
            return itemAnimation;
        }

        if (isShieldPath(path)) {
            ResourceLocation sharedShieldAnimation =
                    new ResourceLocation("sa_combat", "animations/item/shield.animation.json");

            if (resourceExists(sharedShieldAnimation)) {
                return sharedShieldAnimation;
            }
        }

        return new ResourceLocation("sa_combat", "animations/item/empty.animation.json");
    }

    @Override
    public void setCustomAnimations(SAWeaponItem animatable, long instanceId, AnimationState<SAWeaponItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Every pass starts with all attachment and electric-effect bones hidden, plus the
        // projectile bones for a crossbow. Only what this stack calls for is revealed below.
        hideAllAttachmentBones();
        hideAllElectricFxBones();
        hideCrossbowProjectileVisual(animatable);

        ItemStack stack = animationState.getData(DataTickets.ITEMSTACK);
        // With no stack, or when m_41619_ reports true, the method stops here with everything
        // still hidden.
        if (stack == null || stack.m_41619_()) {
            return;
        }

        ItemDisplayContext displayContext = animationState.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // A crossbow outside the first- and third-person hand contexts gets its pose zeroed and
        // shows no projectile. A crossbow in hand shows its loaded projectile. Non-crossbows go to
        // applyCrossbowLoadedVisual, which returns at once for them.
        if (isCrossbow(animatable) && !isHandRender(displayContext)) {
            resetCrossbowNonHandPose();
        } else {
            applyCrossbowLoadedVisual(animatable, stack);
        }

        boolean electricInstalled = false;

        for (Map.Entry<?, WeaponAttachment> entry : WeaponAttachmentData.installedAttachments(stack).entrySet()) {
            WeaponAttachment attachment = entry.getValue();

            // Attachments without a usable visual bone name are skipped rather than shown.
            if (attachment == null || attachment.visualBoneName() == null || attachment.visualBoneName().isBlank()) {
                continue;
            }

            // resolveAttachmentBone may return a name the model lacks, in which case setBoneHidden
            // does nothing.
            String boneName = resolveAttachmentBone(attachment);
            setBoneHidden(boneName, false);

            // The electric effect is turned on when the resolved bone is attach_core_electric or
            // the attachment id path is electric_kit.
            if ("attach_core_electric".equals(boneName) || "electric_kit".equals(attachment.id().m_135815_())) {
                electricInstalled = true;
            }
        }

        if (electricInstalled) {
            showElectricFxFrame();
        }
    }

    private boolean isShieldPath(String path) {
        return "scrap_shield".equals(path)
                || "trash_lid_shield".equals(path)
                || "police_shield".equals(path)
                || "stop_sign_shield".equals(path)
                || "manhole_shield".equals(path);
    }

    private boolean isCrossbow(SAWeaponItem animatable) {
        return animatable instanceof TacticalCrossbowItem;
    }

    /**
     * Only the four hand contexts count, so a null context is treated as not in hand.
     */
    private boolean isHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    /**
     * Zeroes rotation and position of the named crossbow bones. Projectile bones also go back to
     * scale 1 and are hidden. Bones missing from the model are skipped.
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
     * Angles are taken in degrees and converted to radians; positions are set as given. A missing
     * bone makes this do nothing.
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
        var bone = this.getAnimationProcessor().getBone(boneName);
        if (bone == null) {
            return;
        }

        bone.setRotX(degreesToRadians(rotXDeg));
        bone.setRotY(degreesToRadians(rotYDeg));
        bone.setRotZ(degreesToRadians(rotZDeg));

        bone.setPosX(posX);
        bone.setPosY(posY);
        bone.setPosZ(posZ);
    }

    private void setBoneScale(String boneName, float scaleX, float scaleY, float scaleZ) {
        var bone = this.getAnimationProcessor().getBone(boneName);
        if (bone == null) {
            return;
        }

        bone.setScaleX(scaleX);
        bone.setScaleY(scaleY);
        bone.setScaleZ(scaleZ);
    }

    private float degreesToRadians(float degrees) {
        // 0.017453292 is pi/180, so 90 degrees gives about 1.5708 radians.
        return degrees * 0.017453292F;
    }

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

        // The projectile shows while the crossbow is loaded or still loading. An empty crossbow
        // keeps every projectile bone hidden from earlier in the pass.
        boolean visible = TacticalCrossbowItem.isLoaded(stack)
                || TacticalCrossbowItem.isLoading(stack);

        if (!visible) {
            return;
        }

        boolean improvisedAmmo = TacticalCrossbowItem.isImprovisedBoltLoaded(stack);

        // Tries the ammo-specific bone names in the listed order. If none exists, it falls back to
        // a generic arrow bone.
        if (improvisedAmmo) {
            if (showFirstExistingBone("arrow_Improvised", "arrow_improvised", "improvised_arrow")) {
                return;
            }
        } else {
            if (showFirstExistingBone("arrow_bolt", "tactical_arrow", "bolt")) {
                return;
            }
        }

        showFirstExistingBone("arrow");
    }

    /**
     * Every projectile bone name that either branch of applyCrossbowLoadedVisual may show, so
     * hiding and resetting cover all of them.
     */
    private List<String> crossbowProjectileBones() {
        return List.of(
                "arrow",
                "arrow_bolt",
                "arrow_Improvised",
                "arrow_improvised",
                "tactical_arrow",
                "improvised_arrow",
                "bolt"
        );
    }

    /**
     * Reveals only the first candidate present in the model and reports whether one was found.
     */
    private boolean showFirstExistingBone(String... candidates) {
        for (String candidate : candidates) {
            if (hasBone(candidate)) {
                setBoneHidden(candidate, false);
                return true;
            }
        }

        return false;
    }

    private void hideAllAttachmentBones() {
        // Hides every candidate name of every registered attachment, not just the installed ones,
        // so attachments that are not installed stay hidden.
        for (WeaponAttachment attachment : WeaponAttachmentRegistry.values()) {
            for (String boneName : attachmentBoneCandidates(attachment)) {
                setBoneHidden(boneName, true);
            }
        }
    }

    /**
     * Picks the first candidate the model actually has. If none exists, it returns the canonical
     * visual bone name unchanged.
     */
    private String resolveAttachmentBone(WeaponAttachment attachment) {
        for (String candidate : attachmentBoneCandidates(attachment)) {
            if (hasBone(candidate)) {
                return candidate;
            }
        }

        return attachment.visualBoneName();
    }

    private List<String> attachmentBoneCandidates(WeaponAttachment attachment) {
        // Keyed by attachment id, so the candidate list is built once per id and reused for every
        // later lookup.
        return ATTACHMENT_BONE_CANDIDATES_CACHE.computeIfAbsent(attachment.id(), ignored ->
                computeAttachmentBoneCandidates(attachment));
    }

    /**
     * Builds the ordered list: canonical bone name first, then the aliases, with null or blank
     * names and duplicates dropped. For example, id path spiked with visual bone attach_spiked
     * gives attach_spiked, attach_spike, spiked, because the compact name attach_spiked repeats
     * the canonical one.
     */
    private List<String> computeAttachmentBoneCandidates(WeaponAttachment attachment) {
        String canonical = attachment.visualBoneName();
        String path = attachment.id().m_135815_();
        String compact = "attach_" + path;

        if ("spyglass".equals(path)) {
            return Stream.of(
                            canonical,
                            "attach_sight",
                            compact,
                            "spyglass"
                    )
                    .filter(name -> name != null && !name.isBlank())
                    .distinct()
                    .toList();
        }

        if ("spiked".equals(path)) {
            return Stream.of(
                            canonical,
                            "attach_spike",
                            compact,
                            "spiked"
                    )
                    .filter(name -> name != null && !name.isBlank())
                    .distinct()
                    .toList();
        }

        return Stream.of(
                        canonical,
                        compact
                )
                .filter(name -> name != null && !name.isBlank())
                .distinct()
                .toList();
    }

    private void hideAllElectricFxBones() {
        for (String boneName : ELECTRIC_FX_BONES) {
            setBoneHidden(boneName, true);
        }
    }

    private void showElectricFxFrame() {
        // Only frames the model really contains join the cycle, so the cycle length matches the
        // model.
        List<String> existingFrames = ELECTRIC_FX_BONES.stream()
                .filter(this::hasBone)
                .toList();

        if (existingFrames.isEmpty()) {
            return;
        }

        // Uses the tick count from f_91073_ when that is present, otherwise Util.m_137550_()
        // divided by 50.
        long tick = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : Util.m_137550_() / 50L;

        // Each frame lasts three ticks and the sequence wraps. With eight existing frames at tick
        // 30, 30 / 3 = 10 and 10 % 8 = 2, so the third existing bone is shown.
        int frame = (int) ((tick / ELECTRIC_FX_FRAME_TIME_TICKS) % existingFrames.size());
        setBoneHidden(existingFrames.get(frame), false);
    }

    private int chainsawTextureFrame() {
        long tick = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : Util.m_137550_() / 50L;

        // Halving the tick and keeping its low bit flips between 0 and 1 every two ticks. Ticks 4
        // and 5 give 0, and ticks 6 and 7 give 1.
        return (int) ((tick / 2L) & 1L);
    }


    private boolean hasBone(String boneName) {
        return this.getAnimationProcessor().getBone(boneName) != null;
    }

    private void setBoneHidden(String boneName, boolean hidden) {
        var bone = this.getAnimationProcessor().getBone(boneName);
        if (bone == null) {
            return;
        }

        bone.setHidden(hidden);
    }

    /**
     * Returns the first of the given paths that exists in namespace sa_combat. If none does, it
     * still returns the first path, so a missing texture points at the preferred location rather
     * than null.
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
            // The isPresent() result of the m_213713_ lookup decides existence. Any exception is
            // cached as false rather than retried.
            exists = Minecraft.m_91087_().m_91098_().m_213713_(resource).isPresent();
        } catch (Exception ignored) {
            exists = false;
        }
        RESOURCE_EXISTS_CACHE.put(resource, exists);
        return exists;
    }

    public static void clearResourceExistenceCache() {
        RESOURCE_EXISTS_CACHE.clear();
    }

    private static String itemPath(SAWeaponItem item) {
        // A weapon with no registry key is treated as baseball_bat for every resource path.
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
        if (key == null) {
            return "baseball_bat";
        }

        return key.m_135815_();
    }
}
