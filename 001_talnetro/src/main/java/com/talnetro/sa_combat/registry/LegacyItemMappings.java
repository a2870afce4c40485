/*
 * Redirects saved references to three former sa_combat items onto their sa_core replacements when
 * a world is loaded with those ids missing. Forge fires MissingMappingsEvent on its game bus,
 * where the annotation subscribes the static handler. The handler looks up each missing key in
 * MOVED_ITEMS and remaps it when the target item exists.
 */
package com.talnetro.sa_combat.registry;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LegacyItemMappings {
    /**
     * Keyed by the string taken from each missing key. The hammer entry also renames, so
     * sa_combat's "hammer" becomes sa_core:claw_hammer.
     */
    private static final Map<String, ResourceLocation> MOVED_ITEMS = Map.of(
        "screwdrive", new ResourceLocation("sa_core", "screwdrive"),
        "crowbar", new ResourceLocation("sa_core", "crowbar"),
        "hammer", new ResourceLocation("sa_core", "claw_hammer")
    );

    private LegacyItemMappings() {
    }

    @SubscribeEvent
    public static void onMissingMappings(MissingMappingsEvent event) {
        for (var mapping : event.getMappings(Registries.f_256913_, "sa_combat")) {
            ResourceLocation replacementId = MOVED_ITEMS.get(mapping.getKey().m_135815_());
            if (replacementId == null) {
                continue;
            }

            // If sa_core has no item under the replacement id, the mapping is left untouched
            // rather than remapped.
            Item replacement = ForgeRegistries.ITEMS.getValue(replacementId);
            if (replacement != null) {
                mapping.remap(replacement);
            }
        }
    }
}
