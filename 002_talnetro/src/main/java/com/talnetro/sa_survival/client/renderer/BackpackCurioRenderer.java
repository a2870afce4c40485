/*
 * Draws a worn backpack item on an entity through the Curios renderer hook and, for players, up to
 * two configured hotbar weapons beside it. render applies the parent model's f_102810_ part to the
 * matrix stack when that model is a HumanoidModel, then calls renderBackpack and
 * renderConfiguredWeapons in that order inside one outer m_85836_/m_85849_ pair. Backpack
 * placement comes from a hard-coded branch per item family. Weapon display depends on three config
 * lists read on every call: allowed backpacks, visible weapon ids and per-weapon transform
 * strings. Any config read that throws falls back to false or an empty list, which hides the
 * weapons rather than failing the render.
 */
package com.talnetro.sa_survival.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_survival.config.SASurvivalCommonConfig;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import java.util.ArrayList;
import java.util.List;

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
     * Both clearances are added before the side sign is applied, so the two mounts move outward by
     * the same amount. With the default x of 0.25, the x offset becomes 0.32, giving -0.32 on the
     * RIGHT side and +0.32 on the LEFT side.
     */
    private static final double WEAPON_SIDE_CLEARANCE = 0.07D;
    private static final double WEAPON_BACK_CLEARANCE = 0.03D;

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
        ItemStack stack,
        SlotContext slotContext,
        PoseStack matrixStack,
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

        matrixStack.m_85836_();

        M parentModel = renderLayerParent.m_7200_();
        // For a model that is not humanoid, the backpack and weapons are drawn in the matrix state
        // the curio layer passed in, with no body-part step.
        if (parentModel instanceof HumanoidModel<?> humanoidModel) {
            humanoidModel.f_102810_.m_104299_(matrixStack);
        }

        // Each helper wraps its own work in a separate m_85836_/m_85849_ pair, so the backpack's
        // offsets and scale do not carry into the weapon transforms.
        renderBackpack(stack, entity, matrixStack, buffer, light);
        renderConfiguredWeapons(stack, entity, matrixStack, buffer, light);

        matrixStack.m_85849_();
    }

    private static void renderBackpack(ItemStack stack, LivingEntity entity, PoseStack matrixStack, MultiBufferSource buffer, int light) {
        matrixStack.m_85836_();
        applyBackpackTransform(stack, matrixStack);
        ItemStack renderStack = getBackpackRenderStack(stack);
        // The backpack uses the FIXED display context, and the entity's m_19879_ value serves as
        // the seed.
        Minecraft.m_91087_().m_91291_().m_269128_(
            renderStack,
            ItemDisplayContext.FIXED,
            light,
            OverlayTexture.f_118083_,
            matrixStack,
            buffer,
            entity.m_9236_(),
            entity.m_19879_()
        );
        matrixStack.m_85849_();
    }

    /**
     * Only satchels are altered: the stack from m_41777_ is given m_41764_(1) and a
     * SatchelCurioRender flag of true before it is rendered. Every other backpack is rendered from
     * the worn stack as is.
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

    private static void renderConfiguredWeapons(ItemStack backpackStack, LivingEntity entity, PoseStack matrixStack, MultiBufferSource buffer, int light) {
        // The gates run in a fixed order: the global display flag, the backpack allow list, a
        // Player check, and then at least one qualifying hotbar weapon. Failing any one of them
        // draws no weapons.
        if (!isBackpackWeaponDisplayEnabled() || !isBackpackAllowedByConfig(backpackStack)) {
            return;
        }

        if (!(entity instanceof Player player)) {
            return;
        }

        List<MountedWeapon> weapons = findConfiguredHotbarWeapons(player);
        if (weapons.isEmpty()) {
            return;
        }

        // Weapons are drawn in list order, first the RIGHT-side mount and then the LEFT-side one,
        // each inside its own matrix pair.
        for (MountedWeapon mountedWeapon : weapons) {
            matrixStack.m_85836_();
            applyWeaponTransform(backpackStack, mountedWeapon.stack(), matrixStack, mountedWeapon.side());

            // Like the satchel, the weapon is rendered from the m_41777_ result with m_41764_(1)
            // applied, not from the hotbar stack itself.
            ItemStack renderStack = mountedWeapon.stack().m_41777_();
            renderStack.m_41764_(1);

            // Adding the mount's renderSeed (37 or 73) to the entity's m_19879_ gives each weapon
            // a seed that differs from the backpack's and from the other weapon's.
            Minecraft.m_91087_().m_91291_().m_269128_(
                renderStack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                light,
                OverlayTexture.f_118083_,
                matrixStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_() + mountedWeapon.renderSeed()
            );

            matrixStack.m_85849_();
        }
    }

    /**
     * The first matching family wins, in this order: satchel, leather or small, duffel, hiking,
     * military, then the fallback. Every branch scales by 0.8. Leather, small and hiking share the
     * offset (0, 0.30, 0.05), the duffel sits at (0, 0.28, 0.06), the satchel is shifted to z
     * -0.05, and the military pack to z 0.20. Satchel and military also pass 180 for the second
     * axis.
     */
    private static void applyBackpackTransform(ItemStack stack, PoseStack matrixStack) {
        if (isSatchel(stack)) {
            matrixStack.m_85837_(0.0D, 0.28D, -0.05D);
            matrixStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            matrixStack.m_85841_(0.8F, 0.8F, 0.8F);
            return;
        }

        if (isLeatherBackpack(stack) || isSmallBackpack(stack)) {
            matrixStack.m_85837_(0.0D, 0.30D, 0.05D);
            matrixStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            matrixStack.m_85841_(0.8F, 0.8F, 0.8F);
            return;
        }

        if (isDuffelBag(stack)) {
            matrixStack.m_85837_(0.0D, 0.28D, 0.06D);
            matrixStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            matrixStack.m_85841_(0.8F, 0.8F, 0.8F);
            return;
        }

        if (isHikingBackpack(stack)) {
            matrixStack.m_85837_(0.0D, 0.30D, 0.05D);
            matrixStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            matrixStack.m_85841_(0.8F, 0.8F, 0.8F);
            return;
        }

        if (isMilitaryBackpack(stack)) {
            matrixStack.m_85837_(0.0D, 0.30D, 0.20D);
            matrixStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
            matrixStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            matrixStack.m_85841_(0.8F, 0.8F, 0.8F);
            return;
        }

        // Any other item gets no translation, only the satchel/military rotation values and the
        // 0.8 scale.
        matrixStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
        matrixStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        matrixStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        matrixStack.m_85841_(0.8F, 0.8F, 0.8F);
    }

    /**
     * The side picks the sign of the x offset: RIGHT gives -1 and LEFT gives +1. y is used as is,
     * and z gets the back clearance added. With the default transform on the RIGHT side, this
     * yields (-0.32, 0.46, 0.39), followed by X, Y, Z rotations of 0, 180, 180 and a uniform scale
     * of 0.95.
     */
    private static void applyWeaponTransform(ItemStack backpackStack, ItemStack weaponStack, PoseStack matrixStack, WeaponMountSide side) {
        WeaponTransform transform = getWeaponTransform(weaponStack);
        double sideX = side == WeaponMountSide.RIGHT ? -1.0D : 1.0D;
        matrixStack.m_85837_(sideX * (transform.x() + WEAPON_SIDE_CLEARANCE), transform.y(), transform.z() + WEAPON_BACK_CLEARANCE);
        matrixStack.m_252781_(Axis.f_252529_.m_252977_(transform.rotX()));
        matrixStack.m_252781_(Axis.f_252436_.m_252977_(transform.rotY()));
        matrixStack.m_252781_(Axis.f_252403_.m_252977_(transform.rotZ()));
        matrixStack.m_85841_(transform.scale(), transform.scale(), transform.scale());
    }

    /**
     * Every config entry is parsed again on each call, and the first valid entry whose id matches
     * the weapon's registry id wins. Unparseable entries are skipped. A weapon with no id, or with
     * no matching entry, gets DEFAULT.
     */
    private static WeaponTransform getWeaponTransform(ItemStack weaponStack) {
        ResourceLocation weaponId = ForgeRegistries.ITEMS.getKey(weaponStack.m_41720_());
        if (weaponId == null) {
            return WeaponTransform.DEFAULT;
        }

        for (String configuredTransform : getWeaponTransforms()) {
            ParsedWeaponTransform parsed = parseWeaponTransform(configuredTransform);
            if (parsed != null && weaponId.equals(parsed.itemId())) {
                return parsed.transform();
            }
        }

        return WeaponTransform.DEFAULT;
    }

    /**
     * An entry must read id|x,y,z|rx,ry,rz|scale, for example
     * "mod:rifle|0.3,0.5,0.4|0,180,180|1.0". That example becomes an offset of (0.3, 0.5, 0.4),
     * rotations of (0, 180, 180) and a scale of 1.0. A null or blank value, a wrong number of
     * parts, or any thrown error yields null.
     */
    private static ParsedWeaponTransform parseWeaponTransform(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }

        try {
            // The bar is escaped because split takes a regular expression, and in a regular
            // expression a bare | would match the empty string.
            String[] parts = value.split("\\|");
            if (parts.length != 4) {
                return null;
            }

            ResourceLocation itemId = ResourceLocation.m_135820_(parts[0].trim());
            // If m_135820_ returns null for the id text, the whole entry is dropped.
            if (itemId == null) {
                return null;
            }

            double[] position = parseDoubleTriple(parts[1]);
            float[] rotation = parseFloatTriple(parts[2]);
            float scale = Float.parseFloat(parts[3].trim());

            return new ParsedWeaponTransform(itemId, new WeaponTransform(
                position[0],
                position[1],
                position[2],
                rotation[0],
                rotation[1],
                rotation[2],
                scale
            ));
        } catch (Throwable ignored) {
            // Catching Throwable turns every parse failure, including the IllegalArgumentException
            // from the triple helpers and NumberFormatException, into a skipped entry.
            return null;
        }
    }

    /**
     * Exactly three comma-separated numbers are required, and each is trimmed. A trailing comma,
     * as in "1,2,3,", still passes because split drops trailing empty parts. "1,,3" has an empty
     * middle part and throws NumberFormatException.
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

    /**
     * This follows the same rules as parseDoubleTriple, but produces the float rotation values.
     */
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
     * A read that throws disables weapon display rather than letting the exception reach the
     * render call.
     */
    private static boolean isBackpackWeaponDisplayEnabled() {
        try {
            return SASurvivalCommonConfig.ENABLE_BACKPACK_WEAPON_DISPLAY.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Hiking backpacks pass without any config entry. Every other backpack needs a registry id
     * equal to one of the allowed entries, and a backpack with no id is refused.
     */
    private static boolean isBackpackAllowedByConfig(ItemStack backpackStack) {
        if (isHikingBackpack(backpackStack)) {
            return true;
        }

        ResourceLocation backpackId = ForgeRegistries.ITEMS.getKey(backpackStack.m_41720_());
        if (backpackId == null) {
            return false;
        }

        for (String configuredId : getAllowedBackpacks()) {
            // Each allowed entry is converted with m_135820_ on every call. An entry that gives
            // null can never equal a non-null id.
            if (backpackId.equals(ResourceLocation.m_135820_(configuredId))) {
                return true;
            }
        }

        return false;
    }

    /**
     * This scans at most the first nine entries of f_35974_, keeping visible weapons that are not
     * currently held. The first qualifying index goes to the RIGHT mount with seed 37, and the
     * last goes to the LEFT mount with seed 73. For example, if slots 1, 4 and 6 qualify, slot 1
     * is mounted RIGHT, slot 6 is mounted LEFT, and slot 4 is not shown. If only one slot
     * qualifies, only one weapon is returned.
     */
    private static List<MountedWeapon> findConfiguredHotbarWeapons(Player player) {
        List<MountedWeapon> result = new ArrayList<>(2);
        int leftIndex = -1;
        ItemStack leftStack = ItemStack.f_41583_;
        int rightIndex = -1;
        ItemStack rightStack = ItemStack.f_41583_;
        // The size check keeps the loop safe when f_35974_ holds fewer than nine entries.
        for (int i = 0; i < 9 && i < player.m_150109_().f_35974_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (stack.m_41619_() || !isConfiguredVisibleWeapon(stack)) {
                continue;
            }

            ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (stackId != null && !isHotbarStackBeingHeld(player, i, stackId)) {
                if (leftIndex < 0) {
                    leftIndex = i;
                    leftStack = stack;
                }
                // This index is updated on every qualifying slot, so it ends at the last one. It
                // equals leftIndex only when exactly one slot qualified.
                rightIndex = i;
                rightStack = stack;
            }
        }

        if (leftIndex >= 0 && !leftStack.m_41619_()) {
            result.add(new MountedWeapon(leftStack, WeaponMountSide.RIGHT, 37));
        }

        // The rightIndex != leftIndex check stops a single weapon from being drawn on both sides.
        if (rightIndex >= 0 && rightIndex != leftIndex && !rightStack.m_41619_()) {
            result.add(new MountedWeapon(rightStack, WeaponMountSide.LEFT, 73));
        }

        return result;
    }

    /**
     * A weapon counts as visible when its registry id equals any configured entry. Entries are
     * parsed on each call, and items with no id are never visible.
     */
    private static boolean isConfiguredVisibleWeapon(ItemStack stack) {
        ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (stackId == null) {
            return false;
        }

        for (String configuredId : getVisibleWeapons()) {
            ResourceLocation weaponId = ResourceLocation.m_135820_(configuredId);
            if (stackId.equals(weaponId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The comparison is by item id, not by the exact stack. The selected slot counts as held when
     * its index equals f_35977_ and the m_21205_ stack has the same id. Any slot counts as held
     * when the m_21206_ stack has the same id, so for example two identical swords are both hidden
     * while one of that item is in m_21206_.
     */
    private static boolean isHotbarStackBeingHeld(Player player, int hotbarIndex, ResourceLocation itemId) {
        if (player.m_150109_().f_35977_ == hotbarIndex) {
            if (matchesItemId(player.m_21205_(), itemId)) {
                return true;
            }
        }

        return matchesItemId(player.m_21206_(), itemId);
    }

    /**
     * A stack for which m_41619_ is true never matches. Callers always pass a non-null itemId.
     */
    private static boolean matchesItemId(ItemStack stack, ResourceLocation itemId) {
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return itemId.equals(stackId);
    }

    /**
     * An empty fallback leaves only hiking backpacks allowed.
     */
    private static List<? extends String> getAllowedBackpacks() {
        try {
            return SASurvivalCommonConfig.BACKPACK_WEAPON_ALLOWED_BACKPACKS.get();
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /**
     * An empty fallback makes no weapon visible, so nothing is mounted.
     */
    private static List<? extends String> getVisibleWeapons() {
        try {
            return SASurvivalCommonConfig.BACKPACK_WEAPON_VISIBLE_WEAPONS.get();
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /**
     * An empty fallback sends every weapon to WeaponTransform.DEFAULT.
     */
    private static List<? extends String> getWeaponTransforms() {
        try {
            return SASurvivalCommonConfig.BACKPACK_WEAPON_TRANSFORMS.get();
        } catch (Throwable ignored) {
            return List.of();
        }
    }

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

    /**
     * Hiking backpacks are checked both for placement and to bypass the allowed-backpack list.
     */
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

    /**
     * The side decides only the sign of the x offset. Note that the first hotbar weapon found is
     * mounted RIGHT.
     */
    private enum WeaponMountSide {
        RIGHT,
        LEFT
    }

    /**
     * renderSeed is added to the entity's m_19879_ value to give this weapon its own seed.
     */
    private record MountedWeapon(ItemStack stack, WeaponMountSide side, int renderSeed) {
    }

    private record ParsedWeaponTransform(ResourceLocation itemId, WeaponTransform transform) {
    }

    private record WeaponTransform(double x, double y, double z, float rotX, float rotY, float rotZ, float scale) {
        /**
         * DEFAULT is used when a weapon has no registry id or no valid matching config entry. Its
         * values become the x, y, z offset, the X, Y, Z rotations and the uniform scale.
         */
        private static final WeaponTransform DEFAULT = new WeaponTransform(0.25D, 0.46D, 0.36D, 0.0F, 180.0F, 180.0F, 0.95F);
    }
}
