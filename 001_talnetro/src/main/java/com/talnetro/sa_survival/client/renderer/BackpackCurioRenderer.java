/*
 * Draws an equipped bag curio on its wearer and, when the config turns it on, up to two weapons
 * taken from a player's hotbar and mounted on the bag's sides. render places both relative to the
 * humanoid body part. It draws the bag first with a placement chosen by bag family. It then draws
 * the weapons with placements parsed from config strings, or a built-in default. The three config
 * lists are read on every weapon pass but re-parsed only when they change, and the parsed results
 * live in static fields shared by every instance.
 */
package com.talnetro.sa_survival.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class BackpackCurioRenderer implements ICurioRenderer {

    /**
     * Added to the transform's x offset before the side sign is applied, so a weapon sits this
     * much farther out on either side; the back clearance is added to z the same way.
     */
    private static final double WEAPON_SIDE_CLEARANCE = 0.07D;
    private static final double WEAPON_BACK_CLEARANCE = 0.03D;
    /**
     * The raw config lists last parsed, kept so refreshWeaponConfigCache can detect a change by
     * list equality; an empty config equals these initial empty lists and so never triggers a
     * parse.
     */
    private static List<String> cachedAllowedConfig = List.of();
    private static List<String> cachedVisibleConfig = List.of();
    private static List<String> cachedTransformConfig = List.of();
    /**
     * Parsed lookups built from the cached lists; each is replaced whole by a new immutable
     * collection and never changed in place.
     */
    private static Set<ResourceLocation> allowedBackpacks = Set.of();
    private static Set<ResourceLocation> visibleWeapons = Set.of();
    private static Map<ResourceLocation, WeaponTransform> weaponTransforms = Map.of();

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack,
            SlotContext slotContext,
            PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent,
            MultiBufferSource buffer,
            int light,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        LivingEntity entity = slotContext.entity();
        poseStack.m_85836_();

        M model = renderLayerParent.m_7200_();
        // Only a humanoid model adjusts the pose through its part before drawing; other models
        // leave the pose as passed in.
        if (model instanceof HumanoidModel<?> humanoidModel) {
            humanoidModel.f_102810_.m_104299_(poseStack);
        }

        // The bag comes first and the weapons after, and each method wraps its own transforms in
        // the same pair of poseStack calls used here, so weapon offsets do not build on the bag's
        // offsets.
        renderBackpack(stack, entity, poseStack, buffer, light);
        renderConfiguredWeapons(stack, entity, poseStack, buffer, light);

        poseStack.m_85849_();
    }

    private static void renderBackpack(
            ItemStack stack,
            LivingEntity entity,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light
    ) {
        poseStack.m_85836_();
        applyBackpackTransform(stack, poseStack);
        ItemStack renderStack = getBackpackRenderStack(stack);
        Minecraft.m_91087_().m_91291_().m_269128_(
                renderStack,
                ItemDisplayContext.FIXED,
                light,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_()
        );
        poseStack.m_85849_();
    }

    /**
     * Non-satchel bags render the passed stack unchanged; satchels render a derived stack whose
     * count is set to 1 and whose tag has the boolean SatchelCurioRender set to true.
     */
    private static ItemStack getBackpackRenderStack(ItemStack stack) {
        if (!isSatchel(stack)) {
            return stack;
        }

        ItemStack renderStack = stack.m_41777_();
        renderStack.m_41764_(1);
        renderStack.m_41784_().m_128379_("SatchelCurioRender", true);
        return renderStack;
    }

    private static void renderConfiguredWeapons(
            ItemStack backpackStack,
            LivingEntity entity,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light
    ) {
        // Weapons are drawn only when the display flag is on and the wearer is a Player, because
        // the hotbar scan needs a player inventory.
        if (!isBackpackWeaponDisplayEnabled() || !(entity instanceof Player player)) {
            return;
        }

        // The cache must be refreshed before the allowed-bag check, since that check reads
        // allowedBackpacks.
        refreshWeaponConfigCache();
        if (!isBackpackAllowedByConfig(backpackStack)) {
            return;
        }

        // A slot value of -1 means no weapon was found for that side.
        int rightHandSlot = -1;
        int leftHandSlot = -1;
        ItemStack rightHandWeapon = ItemStack.f_41583_;
        ItemStack leftHandWeapon = ItemStack.f_41583_;

        // Looks at indices 0 to 8 of the inventory list, stopping sooner if the list has fewer
        // entries.
        for (int slot = 0; slot < 9 && slot < player.m_150109_().f_35974_.size(); slot++) {
            ItemStack hotbarStack = player.m_150109_().f_35974_.get(slot);
            if (hotbarStack.m_41619_() || !isConfiguredVisibleWeapon(hotbarStack)) {
                continue;
            }

            ResourceLocation hotbarStackId = ForgeRegistries.ITEMS.getKey(hotbarStack.m_41720_());
            // Skips stacks with no registry id and stacks the player is holding, so a weapon is
            // never shown both in hand and on the bag.
            if (hotbarStackId == null || isHotbarStackBeingHeld(player, slot, hotbarStackId)) {
                continue;
            }

            // The first qualifying slot becomes the right weapon and the last becomes the left
            // one; for example, qualifying slots 2, 5 and 7 give right 2 and left 7, and slot 5 is
            // not drawn.
            if (rightHandSlot < 0) {
                rightHandSlot = slot;
                rightHandWeapon = hotbarStack;
            }
            leftHandSlot = slot;
            leftHandWeapon = hotbarStack;
        }

        if (rightHandSlot >= 0) {
            // The seeds 37 and 73 are added to the entity's id so the two weapons get different
            // seeds from each other and from the bag.
            renderMountedWeapon(
                    rightHandWeapon,
                    WeaponMountSide.RIGHT,
                    37,
                    entity,
                    poseStack,
                    buffer,
                    light
            );
        }

        // With only one qualifying slot, both indices are equal and this check stops the same
        // weapon from being drawn twice.
        if (leftHandSlot >= 0 && leftHandSlot != rightHandSlot) {
            renderMountedWeapon(
                    leftHandWeapon,
                    WeaponMountSide.LEFT,
                    73,
                    entity,
                    poseStack,
                    buffer,
                    light
            );
        }
    }

    private static void renderMountedWeapon(
            ItemStack weaponStack,
            WeaponMountSide side,
            int renderSeed,
            LivingEntity entity,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light
    ) {
        poseStack.m_85836_();
        applyWeaponTransform(weaponStack, poseStack, side);
        Minecraft.m_91087_().m_91291_().m_269128_(
                weaponStack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                light,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_() + renderSeed
        );
        poseStack.m_85849_();
    }

    /**
     * Picks one placement per bag family, tested in this order; each branch uses three rotations
     * and a uniform 0.8 scale, and an item matching no family gets the rotations and scale with no
     * translation.
     */
    private static void applyBackpackTransform(ItemStack stack, PoseStack poseStack) {
        if (isSatchel(stack)) {
            poseStack.m_85837_(0.0D, 0.28D, -0.05D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
        } else if (isLeatherBackpack(stack) || isSmallBackpack(stack)) {
            poseStack.m_85837_(0.0D, 0.3D, 0.05D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
        } else if (isDuffelBag(stack)) {
            poseStack.m_85837_(0.0D, 0.28D, 0.06D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
        } else if (isHikingBackpack(stack)) {
            poseStack.m_85837_(0.0D, 0.3D, 0.05D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
        } else if (isMilitaryBackpack(stack)) {
            poseStack.m_85837_(0.0D, 0.3D, 0.2D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
        } else {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
        }
    }

    private static void applyWeaponTransform(
            ItemStack weaponStack,
            PoseStack poseStack,
            WeaponMountSide side
    ) {
        WeaponTransform transform = getWeaponTransform(weaponStack);
        // Right mounts mirror to negative x. With the default transform, x is 0.25 plus 0.07
        // clearance, giving -0.32 on the right and 0.32 on the left, with y at 0.46 and z at 0.36
        // plus 0.03, or 0.39.
        double sideX = side == WeaponMountSide.RIGHT ? -1.0D : 1.0D;

        poseStack.m_85837_(
                sideX * (transform.x() + WEAPON_SIDE_CLEARANCE),
                transform.y(),
                transform.z() + WEAPON_BACK_CLEARANCE
        );
        poseStack.m_252781_(Axis.f_252529_.m_252977_(transform.rotX()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(transform.rotY()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(transform.rotZ()));
        poseStack.m_85841_(transform.scale(), transform.scale(), transform.scale());
    }

    /**
     * Uses DEFAULT when the item has no registry id or no parsed entry in the config.
     */
    private static WeaponTransform getWeaponTransform(ItemStack weaponStack) {
        ResourceLocation weaponId = ForgeRegistries.ITEMS.getKey(weaponStack.m_41720_());
        if (weaponId == null) {
            return WeaponTransform.DEFAULT;
        }

        return weaponTransforms.getOrDefault(weaponId, WeaponTransform.DEFAULT);
    }

    /**
     * Expects "id|x,y,z|rx,ry,rz|scale" with exactly four sections, such as
     * "mod:blade|0.2,0.4,0.3|0,180,180|0.9". A blank value, a wrong section count, a null id, or
     * any exception from number or triple parsing all return null, and the caller then skips that
     * entry.
     */
    private static ParsedWeaponTransform parseWeaponTransform(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }

        try {
            String[] sections = value.split("\\|");
            if (sections.length != 4) {
                return null;
            }

            ResourceLocation itemId = ResourceLocation.m_135820_(sections[0].trim());
            if (itemId == null) {
                return null;
            }

            double[] position = parseDoubleTriple(sections[1]);
            float[] rotation = parseFloatTriple(sections[2]);
            float scale = Float.parseFloat(sections[3].trim());

            return new ParsedWeaponTransform(
                    itemId,
                    new WeaponTransform(
                            position[0],
                            position[1],
                            position[2],
                            rotation[0],
                            rotation[1],
                            rotation[2],
                            scale
                    )
            );
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Both triple parsers throw when the part count is not three, and parseWeaponTransform catches
     * that and rejects the whole entry.
     */
    private static double[] parseDoubleTriple(String value) {
        String[] parts = value.split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Expected 3 double values");
        }

        return new double[]{
                Double.parseDouble(parts[0].trim()),
                Double.parseDouble(parts[1].trim()),
                Double.parseDouble(parts[2].trim())
        };
    }

    private static float[] parseFloatTriple(String value) {
        String[] parts = value.split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Expected 3 float values");
        }

        return new float[]{
                Float.parseFloat(parts[0].trim()),
                Float.parseFloat(parts[1].trim()),
                Float.parseFloat(parts[2].trim())
        };
    }

    /**
     * Any throwable while reading the flag counts as disabled, so render keeps working without
     * weapon display.
     */
    private static boolean isBackpackWeaponDisplayEnabled() {
        try {
            return MerchantCurrencyConfig.ENABLE_BACKPACK_WEAPON_DISPLAY.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Hiking backpacks always allow weapon display whatever the allowed list holds; other bags
     * need their registry id in allowedBackpacks.
     */
    private static boolean isBackpackAllowedByConfig(ItemStack backpackStack) {
        if (isHikingBackpack(backpackStack)) {
            return true;
        }

        ResourceLocation backpackId = ForgeRegistries.ITEMS.getKey(backpackStack.m_41720_());
        return backpackId != null && allowedBackpacks.contains(backpackId);
    }

    private static boolean isConfiguredVisibleWeapon(ItemStack stack) {
        ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return stackId != null && visibleWeapons.contains(stackId);
    }

    /**
     * Each of the three lists is compared with its cached copy and re-parsed only on a change. The
     * cached copy is an immutable snapshot, so the next comparison does not depend on the config
     * list staying the same object.
     */
    private static void refreshWeaponConfigCache() {
        List<? extends String> currentAllowed = getAllowedBackpacks();
        if (!currentAllowed.equals(cachedAllowedConfig)) {
            cachedAllowedConfig = List.copyOf(currentAllowed);
            allowedBackpacks = parseResourceLocations(cachedAllowedConfig);
        }

        List<? extends String> currentVisible = getVisibleWeapons();
        if (!currentVisible.equals(cachedVisibleConfig)) {
            cachedVisibleConfig = List.copyOf(currentVisible);
            visibleWeapons = parseResourceLocations(cachedVisibleConfig);
        }

        List<? extends String> currentTransforms = getWeaponTransforms();
        if (!currentTransforms.equals(cachedTransformConfig)) {
            cachedTransformConfig = List.copyOf(currentTransforms);
            // The map is built fresh, so an entry removed from config drops out; when two entries
            // name the same item, the later one wins.
            Map<ResourceLocation, WeaponTransform> parsedTransforms = new HashMap<>();
            for (String configValue : cachedTransformConfig) {
                ParsedWeaponTransform parsed = parseWeaponTransform(configValue);
                if (parsed != null) {
                    parsedTransforms.put(parsed.itemId(), parsed.transform());
                }
            }
            weaponTransforms = Map.copyOf(parsedTransforms);
        }
    }

    /**
     * Skips null entries and values that parse to a null id; duplicate ids collapse into a single
     * set member.
     */
    private static Set<ResourceLocation> parseResourceLocations(List<String> values) {
        Set<ResourceLocation> parsed = new HashSet<>();
        for (String value : values) {
            ResourceLocation id = value == null ? null : ResourceLocation.m_135820_(value);
            if (id != null) {
                parsed.add(id);
            }
        }
        return Set.copyOf(parsed);
    }

    /**
     * The first test needs both the slot to equal the inventory's f_35977_ and the m_21205_ stack
     * to share the id. The second test matches any slot whose item id equals that of the m_21206_
     * stack, whatever the slot, so every hotbar copy of that item is hidden.
     */
    private static boolean isHotbarStackBeingHeld(Player player, int hotbarSlot, ResourceLocation stackId) {
        if (player.m_150109_().f_35977_ == hotbarSlot
                && matchesItemId(player.m_21205_(), stackId)) {
            return true;
        }

        return matchesItemId(player.m_21206_(), stackId);
    }

    /**
     * An empty stack never matches; itemId is not null at either call site, so equals is called on
     * a real value.
     */
    private static boolean matchesItemId(ItemStack stack, ResourceLocation itemId) {
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return itemId.equals(stackId);
    }

    /**
     * Each config getter returns an empty list if the read throws, which leaves the matching
     * lookup empty and shows no weapons.
     */
    private static List<? extends String> getAllowedBackpacks() {
        try {
            return MerchantCurrencyConfig.BACKPACK_WEAPON_ALLOWED_BACKPACKS.get();
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    private static List<? extends String> getVisibleWeapons() {
        try {
            return MerchantCurrencyConfig.BACKPACK_WEAPON_VISIBLE_WEAPONS.get();
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    private static List<? extends String> getWeaponTransforms() {
        try {
            return MerchantCurrencyConfig.BACKPACK_WEAPON_TRANSFORMS.get();
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    private enum WeaponMountSide {
        RIGHT,
        LEFT
    }

    /**
     * Pairs a parsed id with its transform so refreshWeaponConfigCache can key the map by item.
     */
    private record ParsedWeaponTransform(ResourceLocation itemId, WeaponTransform transform) {
    }

    /**
     * Holds a position offset, three rotation angles applied in x, y, z order, and one scale used
     * on all three axes.
     */
    private record WeaponTransform(
            double x,
            double y,
            double z,
            float rotX,
            float rotY,
            float rotZ,
            float scale
    ) {
        /**
         * Used for any visible weapon that has no valid transform entry in the config.
         */
        private static final WeaponTransform DEFAULT = new WeaponTransform(
                0.25D,
                0.46D,
                0.36D,
                0.0F,
                180.0F,
                180.0F,
                0.95F
        );
    }

    /**
     * Each family check is true when the stack's item equals any of its listed registered
     * variants.
     */
    private static boolean isSatchel(ItemStack stack) {
        return stack.m_150930_(SASurvivalItems.SATCHEL_BLACK.get())
                || stack.m_150930_(SASurvivalItems.SATCHEL_BROWN.get())
                || stack.m_150930_(SASurvivalItems.SATCHEL_GREEN.get())
                || stack.m_150930_(SASurvivalItems.SATCHEL_WHITE.get());
    }

    private static boolean isLeatherBackpack(ItemStack stack) {
        return stack.m_150930_(SASurvivalItems.LEATHER_BACKPACK.get());
    }

    private static boolean isSmallBackpack(ItemStack stack) {
        return stack.m_150930_(SASurvivalItems.SMALL_BACKPACK_BLACK.get())
                || stack.m_150930_(SASurvivalItems.SMALL_BACKPACK_BLUE.get())
                || stack.m_150930_(SASurvivalItems.SMALL_BACKPACK_GREEN.get())
                || stack.m_150930_(SASurvivalItems.SMALL_BACKPACK_PINK.get());
    }

    private static boolean isDuffelBag(ItemStack stack) {
        return stack.m_150930_(SASurvivalItems.DUFFEL_BAG_BLACK.get())
                || stack.m_150930_(SASurvivalItems.DUFFEL_BAG_BLUE.get())
                || stack.m_150930_(SASurvivalItems.DUFFEL_BAG_RED.get())
                || stack.m_150930_(SASurvivalItems.DUFFEL_BAG_YELLOW.get());
    }

    private static boolean isHikingBackpack(ItemStack stack) {
        return stack.m_150930_(SASurvivalItems.HIKING_BACKPACK_BLACK.get())
                || stack.m_150930_(SASurvivalItems.HIKING_BACKPACK_BLUE.get())
                || stack.m_150930_(SASurvivalItems.HIKING_BACKPACK_GREEN.get())
                || stack.m_150930_(SASurvivalItems.HIKING_BACKPACK_RED.get());
    }

    private static boolean isMilitaryBackpack(ItemStack stack) {
        return stack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_DESERT.get())
                || stack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_BLUE.get())
                || stack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_CAMO.get())
                || stack.m_150930_(SASurvivalItems.MILITARY_BACKPACK_GREEN.get());
    }
}
