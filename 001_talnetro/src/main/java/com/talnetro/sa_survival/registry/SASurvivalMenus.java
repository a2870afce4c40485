/*
 * Registers the backpack menu type through a deferred register, which takes effect once register
 * attaches it to the mod event bus.
 */
package com.talnetro.sa_survival.registry;

import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.menu.BackpackMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SASurvivalMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, SASurvival.MODID);

    /**
     * IForgeMenuType lets the client build BackpackMenu from the extra data the server writes when
     * it opens the menu.
     */
    public static final RegistryObject<MenuType<BackpackMenu>> BACKPACK_MENU = MENUS.register("backpack_menu",
            () -> IForgeMenuType.create(BackpackMenu::new));

    private SASurvivalMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
