/*
 * Declares the mod's four menu types in one deferred register under the sa_combat namespace, and
 * register() attaches it to the mod event bus. Each type is built by IForgeMenuType.create from a
 * constructor reference. This lets the client build its menu from the extra buffer data the server
 * sends when the screen opens, so each referenced class needs a constructor taking window id,
 * player inventory and that buffer.
 */
package com.talnetro.sa_combat.registry;

import com.talnetro.sa_combat.screen.ArsenalTableMenu;
import com.talnetro.sa_combat.screen.CurrencyWalletMenu;
import com.talnetro.sa_combat.screen.MerchantInitialMenu;
import com.talnetro.sa_combat.screen.MerchantTradeMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "sa_combat");

    public static final RegistryObject<MenuType<ArsenalTableMenu>> ARSENAL_TABLE_MENU =
        MENUS.register("arsenal_table_menu", () ->
            IForgeMenuType.create(ArsenalTableMenu::new));
    
    public static final RegistryObject<MenuType<MerchantInitialMenu>> MERCHANT_INITIAL_MENU =
        MENUS.register("merchant_initial_menu", () ->
            IForgeMenuType.create(MerchantInitialMenu::new));

    public static final RegistryObject<MenuType<MerchantTradeMenu>> MERCHANT_TRADE_MENU =
        MENUS.register("merchant_trade_menu", () ->
            IForgeMenuType.create(MerchantTradeMenu::new));

    public static final RegistryObject<MenuType<CurrencyWalletMenu>> CURRENCY_WALLET_MENU =
        MENUS.register("currency_wallet_menu", () ->
            IForgeMenuType.create(CurrencyWalletMenu::new));

    /**
     * Must run during mod construction, before registry events fire; until then, get() on these
     * RegistryObject fields has nothing to return.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
