/*
 * Checks that a ballistic vest cuts projectile damage while it has protection, that armour plates
 * add protection back and that the client copy of the protection follows the server. A static
 * listener records the final damage of each hurt event. Shots cost the vest twice the incoming
 * damage in protection: 24 costs 48 and 10 costs 20. One vest is worn in the chest slot and the
 * other in the Curios body slot, and a melee hit on the second checks that only projectiles are
 * cut.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import com.talnetro.sa_combat.client.armor.ClientBallisticProtectionData;
import com.talnetro.sa_combat.combat.armor.BallisticProtection;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

// Ballistic vests cut projectile damage while protection lasts; armour plates restore it; the HUD gets the value.
class BallisticVestTest {
    // The damage each entity was finally hurt by, after every mod handler of Forge's hurt event.
    private static final Map<LivingEntity, Float> HURT = new HashMap<>();

    static {
        // Registered once at LOWEST priority so it runs after the other handlers and sees the
        // final amount. The false flag skips cancelled events, and each new hit overwrites the
        // entity's previous entry.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class,
                event -> HURT.put(event.getEntity(), event.getAmount()));
    }

    /**
     * The shooter is spawned three blocks along x from the target.
     */
    private static void shoot(LivingEntity target, float damage) {
        TestMob shooter = TestGame.spawnMob(target.m_20185_() + 3, 64, target.m_20189_());
        // The mob is both the direct and the causing entity of this source; the vest treats it as
        // a projectile hit, unlike the plain mob attack further down.
        target.m_6469_(target.m_9236_().m_269111_().m_269390_(shooter, shooter), damage);
    }

    private static void use(ServerPlayer player) {
        // A right-click in the air with the main-hand item, as the server's game mode handles it.
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    @Test
    void vestCutsProjectileDamageAndPlatesRestoreItsProtection() {
        ServerPlayer player = TestGame.join("vest_wearer");
        ItemStack vest = new ItemStack(ModItems.BLACK_TACTICAL_VEST.get());
        player.m_8061_(EquipmentSlot.CHEST, vest);

        shoot(player, 24.0F);
        // 24 x 0.8 = 19.2 is what the player actually takes.
        assertEquals(24.0F * 0.8F, HURT.get(player), 1.0E-4F);
        assertEquals(320 - 48, BallisticProtection.getProtection(vest));
        // The client copy already matches the server, 272 of 320.
        assertEquals(272, ClientBallisticProtectionData.getProtection());
        assertEquals(320, ClientBallisticProtectionData.getMaxProtection());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARMOR_PLATE_I.get(), 2));
        use(player);
        use(player);
        // The two uses came back to back, and protection has not yet risen.
        assertEquals(272, BallisticProtection.getProtection(vest), "the second use waits for the fitting");
        TestGame.tick(28);
        use(player);
        // After 28 ticks and a third use, one plate worth 40 has been fitted: 272 + 40 = 312,
        // still below the 320 maximum.
        assertEquals(272 + 40, BallisticProtection.getProtection(vest));
        // One of the two plates is left in the hand.
        assertEquals(1, player.m_21205_().m_41613_());
        assertEquals(312, ClientBallisticProtectionData.getProtection());

        // A vest in the Curios body slot counts too; melee is no projectile.
        ServerPlayer other = TestGame.join("curios_vest_wearer");
        ItemStack worn = new ItemStack(ModItems.POLICE_VEST.get());
        CuriosApi.getCuriosInventory(other).resolve().orElseThrow().getCurios().get("body").getStacks()
                .setStackInSlot(0, worn);
        shoot(other, 10.0F);
        // 10 x 0.8 = 8.
        assertEquals(8.0F, HURT.get(other), 1.0E-4F);
        assertEquals(420 - 20, BallisticProtection.getProtection(worn));
        // Lets the hurt cooldown from the shot run out so that the melee hit is taken as a new
        // hit.
        TestGame.tick(20);
        other.m_6469_(other.m_269291_().m_269333_(TestGame.spawnMob(3, 64, 3)), 5.0F);
        // The melee hit keeps its full 5 and leaves protection at 400.
        assertEquals(5.0F, HURT.get(other), 1.0E-4F);
        assertEquals(400, BallisticProtection.getProtection(worn));
    }
}
