/*
 * Declares every item of the mod as a Forge deferred registration: each public RegistryObject
 * field holds a supplier that ITEMS runs later, after register has attached the register to the
 * mod event bus and the item registry is being filled. The private helpers at the top turn a few
 * numbers into Item.Properties, FoodProperties or a preconfigured builder, so most entries are a
 * single call such as foodItem(7, 0.65F). Items that hand out or turn into another item, such as
 * closed cans, food bags and pill containers, receive a method reference to that item's
 * RegistryObject, so the target is resolved only when the item calls it, not when it is built.
 * Suppliers that call get() on sounds, blocks or other items during construction need those
 * entries to be filled by then, and no field's get() can be used before registration has run.
 */
package com.talnetro.sa_survival.registry;

import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.clothing.GeckoClothingStorageItem;
import com.talnetro.sa_survival.item.clothing.SAClothingArmorMaterials;
import com.talnetro.sa_survival.item.common.AnimatedBandageItem;
import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;
import com.talnetro.sa_survival.item.common.CannedFoodItem;
import com.talnetro.sa_survival.item.common.ConsumableEffectItem;
import com.talnetro.sa_survival.item.common.ConsumableHerbBlockItem;
import com.talnetro.sa_survival.item.common.ContainerReturnHelper;
import com.talnetro.sa_survival.item.common.DrinkBoxItem;
import com.talnetro.sa_survival.item.common.DurableMilkDrinkItem;
import com.talnetro.sa_survival.item.common.FlashlightItem;
import com.talnetro.sa_survival.item.common.FoodBagItem;
import com.talnetro.sa_survival.item.common.MedicalItem;
import com.talnetro.sa_survival.item.common.MedicalSounds;
import com.talnetro.sa_survival.item.common.OpenableDurableDrinkItem;
import com.talnetro.sa_survival.item.common.OpenedCannedFoodItem;
import com.talnetro.sa_survival.item.common.PillContainerItem;
import com.talnetro.sa_survival.item.common.SelectiveMilkDrinkItem;
import com.talnetro.sa_survival.item.common.SimpleFoodItem;
import com.talnetro.sa_survival.item.common.SodaDrinkItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The RegistryObject fields are created when the class initializes, while the Item objects they
 * point to are built later, when Forge invokes each supplier.
 */
public class SASurvivalItems {
    /**
     * Every id registered below becomes sa_combat:<name>, the same namespace the clothing asset
     * paths hardcode further down, so the two have to be kept in step if either changes.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sa_combat");

    /**
     * Starting builder for all mixed-herb entries: a drinking animation, the f_11970_ sound while
     * drinking and MedicalSounds.FINISH at the end. Callers add effects and optionally
     * removePoison before build; a new builder is returned on each call, so entries never share
     * builder state.
     */
    private static ConsumableEffectItem.Builder mixedHerb() {
        return ConsumableEffectItem.builder(new Item.Properties())
                .anim(UseAnim.DRINK)
                .drinkingSound(SoundEvents.f_11970_)
                .finishSound(MedicalSounds.FINISH);
    }
    /**
     * Applies the BOW animation, a 40-tick use (two seconds at the game's 20 ticks per second) and
     * the finish sound to whatever properties the caller passes. Several entries later pass their
     * own values for the same settings, e.g. BANDAGE passes NONE, 81 and a null finish sound after
     * these.
     */
    private static MedicalItem.Builder medicalItem(Item.Properties properties) {
        return MedicalItem.builder(properties)
                .anim(UseAnim.BOW)
                .duration(40)
                .finishSound(MedicalSounds.FINISH);
    }
    /**
     * Same as medicalItem, on fresh properties with 16 passed to m_41487_. Bandages, blood bags,
     * the kit and the injectors start here, while PLASTER, SPLINT and ALCOHOL_WIPES pass plain
     * properties and FIRST_AID_SPRAY passes 64 to m_41503_.
     */
    private static MedicalItem.Builder medicalStack16() {
        return medicalItem(new Item.Properties().m_41487_(16));
    }
    /**
     * Binds the pill's RegistryObject as a Supplier through pillItem::get, so the pill item is
     * resolved when the container calls it rather than at construction; 8 goes to m_41503_.
     */
    private static PillContainerItem pillContainer(RegistryObject<Item> pillItem) {
        return new PillContainerItem(new Item.Properties().m_41503_(8), pillItem::get);
    }
    /**
     * Edible half of a can pair: 16 goes to m_41487_ and the food comes from one of the shared
     * FoodProperties constants declared below.
     */
    private static Item openedCannedFood(FoodProperties food) {
        return new OpenedCannedFoodItem(new Item.Properties().m_41487_(16).m_41489_(food));
    }
    /**
     * The closed can gets no m_41489_ food settings at all, only a supplier for its opened
     * counterpart, so the nutrition of a can pair lives entirely on the _OPEN entry it points to.
     */
    private static CannedFoodItem closedCannedFood(RegistryObject<Item> openedItem) {
        return new CannedFoodItem(new Item.Properties().m_41487_(16), openedItem::get);
    }
    /**
     * Produces the same builder chain as normalFood, nutrition then saturation with no effects, so
     * drinkFood(4, 0.45F) and normalFood(4, 0.45F) yield equal settings; each call builds a new
     * FoodProperties.
     */
    private static FoodProperties drinkFood(int nutrition, float saturation) {
        return new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation).m_38767_();
    }
    /**
     * Shared can-soda setup: the soda open sound, 30, and EMPTY_CAN as the returned container.
     * SODA_OPEN.get() runs when this helper runs, inside the item supplier, so the sound's
     * RegistryObject must already be filled by then. Every current caller passes no effects, so
     * the varargs arrive as an empty array.
     */
    private static SodaDrinkItem sodaDrink(FoodProperties food, MobEffectInstance... effects) {
        return new SodaDrinkItem(new Item.Properties().m_41487_(16).m_41489_(food),
                SASurvivalSounds.SODA_OPEN.get(), 30, ContainerReturnHelper.EMPTY_CAN, effects);
    }
    /**
     * Differs from sodaDrink only in a null open sound and EMPTY_WATER_BOTTLE as the container;
     * since no sound is looked up, this path has no ordering need on the sound registry.
     */
    private static SodaDrinkItem simpleDrink(FoodProperties food, MobEffectInstance... effects) {
        return new SodaDrinkItem(new Item.Properties().m_41487_(16).m_41489_(food),
                null, 30, ContainerReturnHelper.EMPTY_WATER_BOTTLE, effects);
    }
    /**
     * Single milk drink built from ready FoodProperties plus the value 40; unlike milkGallonDrink,
     * nutrition reaches it through the food properties.
     */
    private static SelectiveMilkDrinkItem milkDrink(FoodProperties food) {
        return new SelectiveMilkDrinkItem(new Item.Properties().m_41487_(16).m_41489_(food), 40);
    }
    /**
     * Gallon form: uses goes to m_41503_, while nutrition and saturation go to the item
     * constructor directly rather than through FoodProperties, so this item has no m_41489_ food
     * settings.
     */
    private static DurableMilkDrinkItem milkGallonDrink(int uses, int nutrition, float saturation) {
        return new DurableMilkDrinkItem(new Item.Properties().m_41503_(uses), nutrition, saturation, 40);
    }
    /**
     * Positional pass-through to OpenableDurableDrinkItem, with uses sent to m_41503_. The two
     * adjacent booleans are easy to swap: the energy drinks pass true, false, while COFFEE passes
     * false, false together with a null open sound and a null returned container. Effects are
     * varargs, so a drink may list none, one or two.
     */
    private static OpenableDurableDrinkItem durableDrink(int uses, int nutrition, float saturation,
                                                         int cooldownTicks, boolean needsOpening, boolean requiresCanOpener,
                                                         SoundEvent openSound, ResourceLocation returnedContainerId,
                                                         MobEffectInstance... effects) {
        // Arguments keep the parameter order exactly, so adding or reordering a parameter here
        // means updating every durableDrink call below.
        return new OpenableDurableDrinkItem(new Item.Properties().m_41503_(uses), nutrition, saturation,
                cooldownTicks, needsOpening, requiresCanOpener, openSound, returnedContainerId, effects);
    }
    /**
     * Plain food with no effects; foodItem and ENERGY_BAR use it, and since each call builds a new
     * FoodProperties, those items never share an instance.
     */
    private static FoodProperties normalFood(int nutrition, float saturation) {
        return new FoodProperties.Builder()
                .m_38760_(nutrition)
                .m_38758_(saturation)
                .m_38767_();
    }
    /**
     * Adds two chance effects to the given numbers: f_19612_ for 300 ticks (15 s) at probability
     * 0.85 and f_19604_ for 120 ticks (6 s) at 0.2. The effects are given as suppliers, so each
     * meal gets a fresh MobEffectInstance, and the two chances are rolled separately, so out of
     * 100 meals about 85 get the first and about 20 the second.
     */
    private static FoodProperties rottenFood(int nutrition, float saturation) {
        return new FoodProperties.Builder()
                .m_38760_(nutrition)
                .m_38758_(saturation)
                .effect(() -> new MobEffectInstance(MobEffects.f_19612_, 300, 0), 0.85F)
                .effect(() -> new MobEffectInstance(MobEffects.f_19604_, 120, 0), 0.2F)
                .m_38767_();
    }
    /**
     * Fixed at 1 nutrition and 0.03 saturation with f_19614_ for 160 ticks (8 s) at probability
     * 1.0, so every bite applies it; all six dough and raw pastel or coxinha entries share this
     * through rawFoodItem.
     */
    private static FoodProperties unsafeRawFood() {
        return new FoodProperties.Builder()
                .m_38760_(1)
                .m_38758_(0.03F)
                .effect(() -> new MobEffectInstance(MobEffects.f_19614_, 160, 0), 1.0F)
                .m_38767_();
    }
    /**
     * Wraps normalFood in a SimpleFoodItem with no other property settings; for example BURGER is
     * foodItem(7, 0.65F).
     */
    private static Item foodItem(int nutrition, float saturation) {
        return new SimpleFoodItem(new Item.Properties().m_41489_(normalFood(nutrition, saturation)));
    }
    /**
     * Rotten variants pair with a fresh item and take lower numbers, such as BURGER at 7 and 0.65F
     * against BURGER_ROTTEN at 3 and 0.15F, plus the chance effects from rottenFood.
     */
    private static Item rottenFoodItem(int nutrition, float saturation) {
        return new SimpleFoodItem(new Item.Properties().m_41489_(rottenFood(nutrition, saturation)));
    }
    /**
     * Takes no arguments so it can be passed as the method reference SASurvivalItems::rawFoodItem,
     * which fits the Supplier that ITEMS.register expects.
     */
    private static Item rawFoodItem() {
        return new SimpleFoodItem(new Item.Properties().m_41489_(unsafeRawFood()));
    }
    /**
     * output is bound as output::get so the dispensed item is resolved when the bag calls it;
     * durability goes to m_41503_, and outputCount and the fixed 10 are handed to FoodBagItem
     * unchanged. PIZZA_BOX, for example, passes 2 and 4.
     */
    private static FoodBagItem foodBag(RegistryObject<Item> output, int outputCount, int durability) {
        return new FoodBagItem(new Item.Properties().m_41503_(durability), output::get, outputCount, 10);
    }

    /**
     * These constants are built once at class initialization and shared by whichever item
     * references them; the meat-based entries in this group (corned beef, dog food, sardines,
     * bolognese, tuna) add m_38757_ to the chain.
     */
    private static final FoodProperties CANNED_BEANS_FOOD = new FoodProperties.Builder().m_38760_(5).m_38758_(0.55f).m_38767_();
    private static final FoodProperties CANNED_CARROTS_FOOD = new FoodProperties.Builder().m_38760_(4).m_38758_(0.45f).m_38767_();
    private static final FoodProperties CANNED_CHILLI_FOOD = new FoodProperties.Builder().m_38760_(7).m_38758_(0.75f).m_38767_();
    private static final FoodProperties CANNED_CORN_FOOD = new FoodProperties.Builder().m_38760_(4).m_38758_(0.5f).m_38767_();
    /**
     * Corned beef and spaghetti bolognese share the highest values in this group, 8 nutrition and
     * 0.85 saturation.
     */
    private static final FoodProperties CANNED_CORNED_BEEF_FOOD = new FoodProperties.Builder().m_38760_(8).m_38758_(0.85f).m_38757_().m_38767_();
    /**
     * The lowest canned values, 3 nutrition and 0.25 saturation.
     */
    private static final FoodProperties CANNED_DOG_FOOD_FOOD = new FoodProperties.Builder().m_38760_(3).m_38758_(0.25f).m_38757_().m_38767_();
    private static final FoodProperties CANNED_EVAPORATED_MILK_FOOD = new FoodProperties.Builder().m_38760_(4).m_38758_(0.6f).m_38767_();
    private static final FoodProperties CANNED_FRUIT_COCKTAIL_FOOD = new FoodProperties.Builder().m_38760_(5).m_38758_(0.55f).m_38767_();
    private static final FoodProperties CANNED_MUSHROOM_SOUP_FOOD = new FoodProperties.Builder().m_38760_(6).m_38758_(0.65f).m_38767_();
    private static final FoodProperties CANNED_PEACHES_FOOD = new FoodProperties.Builder().m_38760_(5).m_38758_(0.55f).m_38767_();
    private static final FoodProperties CANNED_PEAS_FOOD = new FoodProperties.Builder().m_38760_(4).m_38758_(0.5f).m_38767_();
    private static final FoodProperties CANNED_PINEAPPLE_FOOD = new FoodProperties.Builder().m_38760_(5).m_38758_(0.55f).m_38767_();
    private static final FoodProperties CANNED_POTATO_FOOD = new FoodProperties.Builder().m_38760_(6).m_38758_(0.65f).m_38767_();
    /**
     * Sardines and tuna back items eaten whole, not an opened/closed pair, so they are used
     * directly in m_41489_ further down.
     */
    private static final FoodProperties CANNED_SARDINES_FOOD = new FoodProperties.Builder().m_38760_(7).m_38758_(0.75f).m_38757_().m_38767_();
    private static final FoodProperties CANNED_SPAGHETTI_BOLOGNESE_FOOD = new FoodProperties.Builder().m_38760_(8).m_38758_(0.85f).m_38757_().m_38767_();
    private static final FoodProperties CANNED_TUNA_FOOD = new FoodProperties.Builder().m_38760_(7).m_38758_(0.75f).m_38757_().m_38767_();
    private static final FoodProperties CANNED_VEGETABLE_SOUP_FOOD = new FoodProperties.Builder().m_38760_(6).m_38758_(0.65f).m_38767_();
    /**
     * Backs the canned_fruit_beverage pair, so this drink goes through the opened-can path rather
     * than through a drink helper.
     */
    private static final FoodProperties FRUIT_BEVERAGE_FOOD = new FoodProperties.Builder().m_38760_(4).m_38758_(0.5f).m_38767_();

    // Each closed can opens into its matching opened can, which is the edible item.
    public static final RegistryObject<Item> CANNED_BEANS_OPEN = ITEMS.register("canned_beans_open",
            () -> openedCannedFood(CANNED_BEANS_FOOD));
    /**
     * Pairs are declared opened-first; this supplier reads CANNED_BEANS_OPEN when it runs, which
     * is after class initialization, and passes it on as a method reference. Renaming one side of
     * a pair means updating both the field reference and the _open id.
     */
    public static final RegistryObject<Item> CANNED_BEANS = ITEMS.register("canned_beans",
            () -> closedCannedFood(CANNED_BEANS_OPEN));

    public static final RegistryObject<Item> CANNED_CARROTS_OPEN = ITEMS.register("canned_carrots_open",
            () -> openedCannedFood(CANNED_CARROTS_FOOD));
    public static final RegistryObject<Item> CANNED_CARROTS = ITEMS.register("canned_carrots",
            () -> closedCannedFood(CANNED_CARROTS_OPEN));

    public static final RegistryObject<Item> CANNED_CHILLI_OPEN = ITEMS.register("canned_chilli_open",
            () -> openedCannedFood(CANNED_CHILLI_FOOD));
    public static final RegistryObject<Item> CANNED_CHILLI = ITEMS.register("canned_chilli",
            () -> closedCannedFood(CANNED_CHILLI_OPEN));

    public static final RegistryObject<Item> CANNED_CORN_OPEN = ITEMS.register("canned_corn_open",
            () -> openedCannedFood(CANNED_CORN_FOOD));
    public static final RegistryObject<Item> CANNED_CORN = ITEMS.register("canned_corn",
            () -> closedCannedFood(CANNED_CORN_OPEN));

    public static final RegistryObject<Item> CANNED_CORNED_BEEF_OPEN = ITEMS.register("canned_corned_beef_open",
            () -> openedCannedFood(CANNED_CORNED_BEEF_FOOD));
    public static final RegistryObject<Item> CANNED_CORNED_BEEF = ITEMS.register("canned_corned_beef",
            () -> closedCannedFood(CANNED_CORNED_BEEF_OPEN));

    /**
     * Same pairing as the other cans; its opened half carries the smallest canned food values.
     */
    public static final RegistryObject<Item> CANNED_DOG_FOOD_OPEN = ITEMS.register("canned_dog_food_open",
            () -> openedCannedFood(CANNED_DOG_FOOD_FOOD));
    public static final RegistryObject<Item> CANNED_DOG_FOOD = ITEMS.register("canned_dog_food",
            () -> closedCannedFood(CANNED_DOG_FOOD_OPEN));

    public static final RegistryObject<Item> CANNED_EVAPORATED_MILK_OPEN = ITEMS.register("canned_evaporated_milk_open",
            () -> openedCannedFood(CANNED_EVAPORATED_MILK_FOOD));
    public static final RegistryObject<Item> CANNED_EVAPORATED_MILK = ITEMS.register("canned_evaporated_milk",
            () -> closedCannedFood(CANNED_EVAPORATED_MILK_OPEN));

    public static final RegistryObject<Item> CANNED_FRUIT_COCKTAIL_OPEN = ITEMS.register("canned_fruit_cocktail_open",
            () -> openedCannedFood(CANNED_FRUIT_COCKTAIL_FOOD));
    public static final RegistryObject<Item> CANNED_FRUIT_COCKTAIL = ITEMS.register("canned_fruit_cocktail",
            () -> closedCannedFood(CANNED_FRUIT_COCKTAIL_OPEN));

    public static final RegistryObject<Item> CANNED_MUSHROOM_SOUP_OPEN = ITEMS.register("canned_mushroom_soup_open",
            () -> openedCannedFood(CANNED_MUSHROOM_SOUP_FOOD));
    public static final RegistryObject<Item> CANNED_MUSHROOM_SOUP = ITEMS.register("canned_mushroom_soup",
            () -> closedCannedFood(CANNED_MUSHROOM_SOUP_OPEN));

    public static final RegistryObject<Item> CANNED_PEACHES_OPEN = ITEMS.register("canned_peaches_open",
            () -> openedCannedFood(CANNED_PEACHES_FOOD));
    public static final RegistryObject<Item> CANNED_PEACHES = ITEMS.register("canned_peaches",
            () -> closedCannedFood(CANNED_PEACHES_OPEN));

    public static final RegistryObject<Item> CANNED_PEAS_OPEN = ITEMS.register("canned_peas_open",
            () -> openedCannedFood(CANNED_PEAS_FOOD));
    public static final RegistryObject<Item> CANNED_PEAS = ITEMS.register("canned_peas",
            () -> closedCannedFood(CANNED_PEAS_OPEN));

    public static final RegistryObject<Item> CANNED_PINEAPPLE_OPEN = ITEMS.register("canned_pineapple_open",
            () -> openedCannedFood(CANNED_PINEAPPLE_FOOD));
    public static final RegistryObject<Item> CANNED_PINEAPPLE = ITEMS.register("canned_pineapple",
            () -> closedCannedFood(CANNED_PINEAPPLE_OPEN));

    public static final RegistryObject<Item> CANNED_POTATO_OPEN = ITEMS.register("canned_potato_open",
            () -> openedCannedFood(CANNED_POTATO_FOOD));
    public static final RegistryObject<Item> CANNED_POTATO = ITEMS.register("canned_potato",
            () -> closedCannedFood(CANNED_POTATO_OPEN));

    public static final RegistryObject<Item> CANNED_SPAGHETTI_BOLOGNESE_OPEN = ITEMS.register("canned_spaghetti_bolognese_open",
            () -> openedCannedFood(CANNED_SPAGHETTI_BOLOGNESE_FOOD));
    public static final RegistryObject<Item> CANNED_SPAGHETTI_BOLOGNESE = ITEMS.register("canned_spaghetti_bolognese",
            () -> closedCannedFood(CANNED_SPAGHETTI_BOLOGNESE_OPEN));

    public static final RegistryObject<Item> CANNED_VEGETABLE_SOUP_OPEN = ITEMS.register("canned_vegetable_soup_open",
            () -> openedCannedFood(CANNED_VEGETABLE_SOUP_FOOD));
    public static final RegistryObject<Item> CANNED_VEGETABLE_SOUP = ITEMS.register("canned_vegetable_soup",
            () -> closedCannedFood(CANNED_VEGETABLE_SOUP_OPEN));

    /**
     * The two fields drop the canned_ prefix that both of their registry ids keep, so search by id
     * rather than field name.
     */
    public static final RegistryObject<Item> FRUIT_BEVERAGE_OPEN = ITEMS.register("canned_fruit_beverage_open",
            () -> openedCannedFood(FRUIT_BEVERAGE_FOOD));
    public static final RegistryObject<Item> FRUIT_BEVERAGE = ITEMS.register("canned_fruit_beverage",
            () -> closedCannedFood(FRUIT_BEVERAGE_OPEN));

    // Canned food eaten directly, without a separate opened form.
    public static final RegistryObject<Item> CANNED_SARDINES = ITEMS.register("canned_sardines",
            () -> new SimpleFoodItem(new Item.Properties().m_41487_(16).m_41489_(CANNED_SARDINES_FOOD)));
    /**
     * Like CANNED_SARDINES, a plain SimpleFoodItem with 16 passed to m_41487_, skipping both the
     * closed/opened pair and the opening step.
     */
    public static final RegistryObject<Item> CANNED_TUNA = ITEMS.register("canned_tuna",
            () -> new SimpleFoodItem(new Item.Properties().m_41487_(16).m_41489_(CANNED_TUNA_FOOD)));

    /**
     * GRAPE and BERRY use equal values in separate instances; APPLE and ORANGE raise only
     * saturation, to 0.4f and 0.45f.
     */
    private static final FoodProperties GRAPE_JUICE_BOX_FOOD = new FoodProperties.Builder().m_38760_(3).m_38758_(0.35f).m_38767_();
    private static final FoodProperties BERRY_JUICE_BOX_FOOD = new FoodProperties.Builder().m_38760_(3).m_38758_(0.35f).m_38767_();
    private static final FoodProperties APPLE_JUICE_BOX_FOOD = new FoodProperties.Builder().m_38760_(3).m_38758_(0.4f).m_38767_();
    private static final FoodProperties ORANGE_JUICE_BOX_FOOD = new FoodProperties.Builder().m_38760_(3).m_38758_(0.45f).m_38767_();

    /**
     * Juice boxes go straight to DrinkBoxItem with the shared constants instead of the sodaDrink
     * or simpleDrink helpers, so no open sound, value 30 or container id is passed here.
     */
    public static final RegistryObject<Item> GRAPE_JUICE_BOX = ITEMS.register("grape_juice_box",
            () -> new DrinkBoxItem(new Item.Properties().m_41487_(16).m_41489_(GRAPE_JUICE_BOX_FOOD)));
    public static final RegistryObject<Item> BERRY_JUICE_BOX = ITEMS.register("berry_juice_box",
            () -> new DrinkBoxItem(new Item.Properties().m_41487_(16).m_41489_(BERRY_JUICE_BOX_FOOD)));
    public static final RegistryObject<Item> APPLE_JUICE_BOX = ITEMS.register("apple_juice_box",
            () -> new DrinkBoxItem(new Item.Properties().m_41487_(16).m_41489_(APPLE_JUICE_BOX_FOOD)));
    public static final RegistryObject<Item> ORANGE_JUICE_BOX = ITEMS.register("orange_juice_box",
            () -> new DrinkBoxItem(new Item.Properties().m_41487_(16).m_41489_(ORANGE_JUICE_BOX_FOOD)));

    // Bottles return EMPTY_WATER_BOTTLE on drink.
    public static final RegistryObject<Item> PEACH_JUICE_BOTTLE = ITEMS.register("peach_juice_bottle",
            () -> simpleDrink(drinkFood(4, 0.45F)));
    /**
     * Same call as the peach bottle; each supplier run builds its own FoodProperties through
     * drinkFood.
     */
    public static final RegistryObject<Item> PINEAPPLE_JUICE_BOTTLE = ITEMS.register("pineapple_juice_bottle",
            () -> simpleDrink(drinkFood(4, 0.45F)));

    /**
     * 3 nutrition and 0.35F saturation through drinkFood, with 40 passed by milkDrink.
     */
    public static final RegistryObject<Item> MILK_BOX = ITEMS.register("milk_box",
            () -> milkDrink(drinkFood(3, 0.35F)));
    /**
     * Matches MILK_BOX's 3 and 0.35F, so the gallon differs in item class, the 8 uses sent to
     * m_41503_, and passing the numbers directly.
     */
    public static final RegistryObject<Item> MILK_GALLON = ITEMS.register("milk_gallon",
            () -> milkGallonDrink(8, 3, 0.35F));
    /**
     * All five can sodas are identical apart from their ids: drinkFood(2, 0.25F), the soda open
     * sound and EMPTY_CAN, with no effects.
     */
    public static final RegistryObject<Item> COLA = ITEMS.register("cola",
            () -> sodaDrink(drinkFood(2, 0.25F)));
    public static final RegistryObject<Item> PEPSI = ITEMS.register("pepsi",
            () -> sodaDrink(drinkFood(2, 0.25F)));
    public static final RegistryObject<Item> FANTA_ORANGE_SODA = ITEMS.register("fanta_orange_soda",
            () -> sodaDrink(drinkFood(2, 0.25F)));
    public static final RegistryObject<Item> FANTA_GRAPE_SODA = ITEMS.register("fanta_grape_soda",
            () -> sodaDrink(drinkFood(2, 0.25F)));
    public static final RegistryObject<Item> GUARANA_SODA = ITEMS.register("guarana_soda",
            () -> sodaDrink(drinkFood(2, 0.25F)));

    // Energy drinks have to be opened first; coffee does not.
    public static final RegistryObject<Item> MONSTER = ITEMS.register("monster",
            () -> durableDrink(4, 2, 0.25F, 40, true, false,
                    SASurvivalSounds.SODA_OPEN.get(), ContainerReturnHelper.EMPTY_CAN,
                    new MobEffectInstance(MobEffects.f_19596_, 1200, 0),
                    new MobEffectInstance(MobEffects.f_19598_, 1200, 0)));
    /**
     * Same call as the energy drink above it, except both effects last 900 ticks (45 s) instead of
     * 1200 (60 s).
     */
    public static final RegistryObject<Item> ENERGY_DRINK = ITEMS.register("energy_drink",
            () -> durableDrink(4, 2, 0.25F, 40, true, false,
                    SASurvivalSounds.SODA_OPEN.get(), ContainerReturnHelper.EMPTY_CAN,
                    new MobEffectInstance(MobEffects.f_19596_, 900, 0),
                    new MobEffectInstance(MobEffects.f_19598_, 900, 0)));
    /**
     * No opening step and no returned container, since needsOpening is false and openSound and
     * returnedContainerId are both null. Its effects are listed in the reverse order of the energy
     * drinks, with f_19596_ cut to 600 ticks (30 s).
     */
    public static final RegistryObject<Item> COFFEE = ITEMS.register("coffee",
            () -> durableDrink(4, 2, 0.25F, 40, false, false, null, null,
                    new MobEffectInstance(MobEffects.f_19598_, 900, 0),
                    new MobEffectInstance(MobEffects.f_19596_, 600, 0)));

    /**
     * Alcohol entries take 12 uses and the same 40-tick cooldown; the two beers differ only in
     * returned container, EMPTY_GLASS_BOTTLE here against EMPTY_CAN in the next entry.
     */
    public static final RegistryObject<Item> BEER = ITEMS.register("beer",
            () -> durableDrink(12, 1, 0.1F, 40, false, false, null, ContainerReturnHelper.EMPTY_GLASS_BOTTLE,
                    new MobEffectInstance(MobEffects.f_19604_, 160, 0)));
    public static final RegistryObject<Item> DUFF_BEER = ITEMS.register("duff_beer",
            () -> durableDrink(12, 1, 0.1F, 40, false, false, null, ContainerReturnHelper.EMPTY_CAN,
                    new MobEffectInstance(MobEffects.f_19604_, 160, 0)));
    /**
     * VODKA and WHISKEY are built identically: saturation down to 0.05F, f_19604_ for 220 ticks
     * plus f_19613_ for 160.
     */
    public static final RegistryObject<Item> VODKA = ITEMS.register("vodka",
            () -> durableDrink(12, 1, 0.05F, 40, false, false, null, ContainerReturnHelper.EMPTY_GLASS_BOTTLE,
                    new MobEffectInstance(MobEffects.f_19604_, 220, 0),
                    new MobEffectInstance(MobEffects.f_19613_, 160, 0)));
    public static final RegistryObject<Item> WHISKEY = ITEMS.register("whiskey",
            () -> durableDrink(12, 1, 0.05F, 40, false, false, null, ContainerReturnHelper.EMPTY_GLASS_BOTTLE,
                    new MobEffectInstance(MobEffects.f_19604_, 220, 0),
                    new MobEffectInstance(MobEffects.f_19613_, 160, 0)));
    /**
     * WINE sits between the beers and the spirits, with f_19604_ for 180 ticks and saturation
     * 0.1F.
     */
    public static final RegistryObject<Item> WINE = ITEMS.register("wine",
            () -> durableDrink(12, 1, 0.1F, 40, false, false, null, ContainerReturnHelper.EMPTY_GLASS_BOTTLE,
                    new MobEffectInstance(MobEffects.f_19604_, 180, 0)));

    /**
     * Fresh and rotten pairs: each rotten partner goes through rottenFoodItem, so it gains
     * rottenFood's two chance effects on top of its lower numbers.
     */
    public static final RegistryObject<Item> BIG_BURGER = ITEMS.register("big_burger", () -> foodItem(10, 0.9F));
    public static final RegistryObject<Item> BIG_BURGER_ROTTEN = ITEMS.register("big_burger_rotten", () -> rottenFoodItem(4, 0.2F));
    public static final RegistryObject<Item> BURGER = ITEMS.register("burger", () -> foodItem(7, 0.65F));
    public static final RegistryObject<Item> BURGER_ROTTEN = ITEMS.register("burger_rotten", () -> rottenFoodItem(3, 0.15F));
    public static final RegistryObject<Item> CHEESE_BURGER = ITEMS.register("cheese_burger", () -> foodItem(8, 0.75F));
    public static final RegistryObject<Item> CHEESE_BURGER_ROTTEN = ITEMS.register("cheese_burger_rotten", () -> rottenFoodItem(3, 0.15F));
    public static final RegistryObject<Item> BURRITO = ITEMS.register("burrito", () -> foodItem(6, 0.6F));
    public static final RegistryObject<Item> BURRITO_ROTTEN = ITEMS.register("burrito_rotten", () -> rottenFoodItem(3, 0.15F));
    public static final RegistryObject<Item> HOT_DOG = ITEMS.register("hot_dog", () -> foodItem(6, 0.55F));
    public static final RegistryObject<Item> HOT_DOG_ROTTEN = ITEMS.register("hot_dog_rotten", () -> rottenFoodItem(3, 0.15F));
    public static final RegistryObject<Item> TACO = ITEMS.register("taco", () -> foodItem(5, 0.5F));
    public static final RegistryObject<Item> TACO_ROTTEN = ITEMS.register("taco_rotten", () -> rottenFoodItem(2, 0.1F));
    public static final RegistryObject<Item> TOAST = ITEMS.register("toast", () -> foodItem(3, 0.25F));
    public static final RegistryObject<Item> TOAST_ROTTEN = ITEMS.register("toast_rotten", () -> rottenFoodItem(1, 0.05F));
    public static final RegistryObject<Item> WAFFLES = ITEMS.register("waffles", () -> foodItem(5, 0.45F));
    public static final RegistryObject<Item> WAFFLES_ROTTEN = ITEMS.register("waffles_rotten", () -> rottenFoodItem(2, 0.1F));
    public static final RegistryObject<Item> BISCUIT = ITEMS.register("biscuit", () -> foodItem(3, 0.3F));
    public static final RegistryObject<Item> BISCUIT_ROTTEN = ITEMS.register("biscuit_rotten", () -> rottenFoodItem(1, 0.05F));
    public static final RegistryObject<Item> DONUT = ITEMS.register("donut", () -> foodItem(4, 0.35F));
    public static final RegistryObject<Item> DONUT_ROTTEN = ITEMS.register("donut_rotten", () -> rottenFoodItem(1, 0.05F));
    /**
     * No rotten partner; this is also the item CANDY_PACKAGE hands out.
     */
    public static final RegistryObject<Item> CANDYS = ITEMS.register("candys", () -> foodItem(2, 0.15F));

    public static final RegistryObject<Item> CHOCOLATE_BAR = ITEMS.register("chocolate_bar", () -> foodItem(4, 0.35F));
    /**
     * Built through ConsumableEffectItem rather than SimpleFoodItem so it both feeds (4, 0.45F)
     * and grants f_19596_ for 300 ticks (15 s); the EAT animation and 24 as duration are set here
     * because no helper supplies them.
     */
    public static final RegistryObject<Item> ENERGY_BAR = ITEMS.register("energy_bar",
            () -> ConsumableEffectItem.builder(new Item.Properties().m_41489_(normalFood(4, 0.45F)))
                    .anim(UseAnim.EAT)
                    .duration(24)
                    .effects(new MobEffectInstance(MobEffects.f_19596_, 300, 0))
                    .build());
    public static final RegistryObject<Item> GRANOLA_BAR = ITEMS.register("granola_bar", () -> foodItem(4, 0.45F));
    public static final RegistryObject<Item> SMIRKERS_BAR = ITEMS.register("smirkers_bar", () -> foodItem(4, 0.35F));
    public static final RegistryObject<Item> SNIKSNAK_BAR = ITEMS.register("sniksnak_bar", () -> foodItem(4, 0.35F));

    public static final RegistryObject<Item> FRUIT_JAM = ITEMS.register("fruit_jam", () -> foodItem(3, 0.25F));
    public static final RegistryObject<Item> PEANUT_BUTTER = ITEMS.register("peanut_butter", () -> foodItem(5, 0.6F));
    public static final RegistryObject<Item> BRIGADEIRO = ITEMS.register("brigadeiro", () -> foodItem(3, 0.25F));
    public static final RegistryObject<Item> BUTTER = ITEMS.register("butter", () -> foodItem(1, 0.08F));
    public static final RegistryObject<Item> CHEESE = ITEMS.register("cheese", () -> foodItem(3, 0.3F));
    public static final RegistryObject<Item> CHEESE_BREAD = ITEMS.register("cheese_bread", () -> foodItem(4, 0.4F));
    public static final RegistryObject<Item> COXINHA = ITEMS.register("coxinha", () -> foodItem(6, 0.6F));
    /**
     * Uses the rotten_ prefix in both field and id, unlike the other rotten entries with a _rotten
     * suffix, so lookups by pattern need both forms.
     */
    public static final RegistryObject<Item> ROTTEN_COXINHA = ITEMS.register("rotten_coxinha", () -> rottenFoodItem(2, 0.1F));
    public static final RegistryObject<Item> COXINHA_DOUGH = ITEMS.register("coxinha_dough", SASurvivalItems::rawFoodItem);
    public static final RegistryObject<Item> RAW_COXINHA = ITEMS.register("raw_coxinha", SASurvivalItems::rawFoodItem);
    public static final RegistryObject<Item> PASTEL_DOUGH = ITEMS.register("pastel_dough", SASurvivalItems::rawFoodItem);
    public static final RegistryObject<Item> RAW_CHEESE_PASTEL = ITEMS.register("raw_cheese_pastel", SASurvivalItems::rawFoodItem);
    public static final RegistryObject<Item> RAW_MEAT_PASTEL = ITEMS.register("raw_meat_pastel", SASurvivalItems::rawFoodItem);
    public static final RegistryObject<Item> RAW_WIND_PASTEL = ITEMS.register("raw_wind_pastel", SASurvivalItems::rawFoodItem);
    /**
     * Cooked pastel values come from foodItem, while their raw forms above all share the single
     * rawFoodItem setup.
     */
    public static final RegistryObject<Item> MEAT_PASTEL = ITEMS.register("meat_pastel", () -> foodItem(6, 0.6F));
    public static final RegistryObject<Item> WIND_PASTEL = ITEMS.register("wind_pastel", () -> foodItem(4, 0.35F));
    public static final RegistryObject<Item> PACOQUITA = ITEMS.register("pacoquita", () -> foodItem(3, 0.25F));
    public static final RegistryObject<Item> SALTINE_CRACKER = ITEMS.register("saltine_cracker", () -> foodItem(2, 0.1F));
    /**
     * Registered before PIZZA_BOX, whose supplier points at it.
     */
    public static final RegistryObject<Item> PIZZA = ITEMS.register("pizza", () -> foodItem(4, 0.4F));
    /**
     * Passes 2 as outputCount and 4 as durability, the smallest outputCount among the food bags.
     */
    public static final RegistryObject<Item> PIZZA_BOX = ITEMS.register("pizza_box", () -> foodBag(PIZZA, 2, 4));

    /**
     * CHIPS and the two flake entries are the outputs of the bags below; their own values are
     * small, 2 and 0.15F for chips and 1 and 0.08F for each flake item.
     */
    public static final RegistryObject<Item> CHIPS = ITEMS.register("chips", () -> foodItem(2, 0.15F));
    public static final RegistryObject<Item> CEREAL_FRUIT_LOOPS_FLAKES = ITEMS.register("cereal_fruit_loops_flakes", () -> foodItem(1, 0.08F));
    public static final RegistryObject<Item> CEREAL_KELLOGGYS_FLAKES = ITEMS.register("cereal_kelloggys_flakes", () -> foodItem(1, 0.08F));

    // Snack bags dispense their food item.
    public static final RegistryObject<Item> PLAIN_CHIPS_BAG = ITEMS.register("plain_chips_bag", () -> foodBag(CHIPS, 4, 4));
    /**
     * All four chip bags dispense the same CHIPS item with equal numbers, so they differ only by
     * id.
     */
    public static final RegistryObject<Item> BARBECUE_CHIPS_BAG = ITEMS.register("barbecue_chips_bag", () -> foodBag(CHIPS, 4, 4));
    public static final RegistryObject<Item> SALT_VINEGAR_CHIPS_BAG = ITEMS.register("salt_vinegar_chips_bag", () -> foodBag(CHIPS, 4, 4));
    public static final RegistryObject<Item> SOUR_CREAM_ONION_CHIPS_BAG = ITEMS.register("sour_cream_onion_chips_bag", () -> foodBag(CHIPS, 4, 4));
    public static final RegistryObject<Item> CANDY_PACKAGE = ITEMS.register("candy_package", () -> foodBag(CANDYS, 4, 4));
    /**
     * CEREAL shares its output item and counts with the last cereal entry, so both hand out the
     * same flakes; cereals pass 6 as outputCount against 4 for chips and candy.
     */
    public static final RegistryObject<Item> CEREAL = ITEMS.register("cereal", () -> foodBag(CEREAL_KELLOGGYS_FLAKES, 6, 4));
    public static final RegistryObject<Item> CEREAL_FRUIT_LOOPS = ITEMS.register("cereal_fruit_loops", () -> foodBag(CEREAL_FRUIT_LOOPS_FLAKES, 6, 4));
    public static final RegistryObject<Item> CEREAL_KELLOGGYS = ITEMS.register("cereal_kelloggys", () -> foodBag(CEREAL_KELLOGGYS_FLAKES, 6, 4));

    // Raw herbs are block items whose consumable behavior is handled by ConsumableHerbBlockItem.
    public static final RegistryObject<Item> GREEN_HERB = ITEMS.register("green_herb",
            () -> ConsumableHerbBlockItem.builder(SASurvivalBlocks.GREEN_HERB.get(), new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19605_, 60, 0))
                    .duration(60)
                    .build());
    /**
     * Each raw herb is tied to its block from SASurvivalBlocks, whose get() is called inside this
     * supplier, so that block must already be registered; Forge fills the block registry before
     * the item registry, which meets this.
     */
    public static final RegistryObject<Item> RED_HERB = ITEMS.register("red_herb",
            () -> ConsumableHerbBlockItem.builder(SASurvivalBlocks.RED_HERB.get(), new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19618_, 40, 0))
                    .duration(60)
                    .build());
    /**
     * Unlike its crushed form, the raw blue herb does not call removePoison and instead grants
     * f_19605_ for 40 ticks.
     */
    public static final RegistryObject<Item> BLUE_HERB = ITEMS.register("blue_herb",
            () -> ConsumableHerbBlockItem.builder(SASurvivalBlocks.BLUE_HERB.get(), new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19605_, 40, 0))
                    .duration(60)
                    .build());
    /**
     * The raw herbs all use 60 as duration and differ only in block and effect; this one gives
     * f_19617_ for 100 ticks.
     */
    public static final RegistryObject<Item> YELLOW_HERB = ITEMS.register("yellow_herb",
            () -> ConsumableHerbBlockItem.builder(SASurvivalBlocks.YELLOW_HERB.get(), new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19617_, 100, 0))
                    .duration(60)
                    .build());

    // Crushed herbs can be consumed directly.
    public static final RegistryObject<Item> CRUSHED_GREEN_HERB = ITEMS.register("crushed_green_herb",
            () -> ConsumableEffectItem.builder(new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19605_, 100, 0))
                    .build());
    /**
     * Crushed herbs start the builder bare, with no animation, duration or sounds set here, so
     * those come from ConsumableEffectItem's own defaults; their effects run longer than the raw
     * herbs', e.g. 60 against 40 ticks for red.
     */
    public static final RegistryObject<Item> CRUSHED_RED_HERB = ITEMS.register("crushed_red_herb",
            () -> ConsumableEffectItem.builder(new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19618_, 60, 0))
                    .build());
    /**
     * Only clears poison through removePoison and adds no effect.
     */
    public static final RegistryObject<Item> CRUSHED_BLUE_HERB = ITEMS.register("crushed_blue_herb",
            () -> ConsumableEffectItem.builder(new Item.Properties()).removePoison().build());
    public static final RegistryObject<Item> CRUSHED_YELLOW_HERB = ITEMS.register("crushed_yellow_herb",
            () -> ConsumableEffectItem.builder(new Item.Properties())
                    .effect(new MobEffectInstance(MobEffects.f_19617_, 200, 0))
                    .build());

    /**
     * Mixes scale f_19605_ by duration and amplifier, where amplifier 1 is the second effect
     * level: MIXED_GG_HERBS gives 160 ticks (8 s) at level II and MIXED_GGG_HERBS 300 ticks (15 s)
     * at the same level.
     */
    public static final RegistryObject<Item> MIXED_GG_HERBS = ITEMS.register("mixed_gg_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 160, 1)).build());
    public static final RegistryObject<Item> MIXED_GGG_HERBS = ITEMS.register("mixed_ggg_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 300, 1)).build());
    public static final RegistryObject<Item> MIXED_GR_HERBS = ITEMS.register("mixed_gr_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 240, 1)).build());
    /**
     * The only mix with amplifier 2 (level III), for 240 ticks.
     */
    public static final RegistryObject<Item> MIXED_GGR_HERBS = ITEMS.register("mixed_ggr_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 240, 2)).build());
    /**
     * Mixes that call removePoison clear poison on top of their effects; this one keeps amplifier
     * 0.
     */
    public static final RegistryObject<Item> MIXED_GB_HERBS = ITEMS.register("mixed_gb_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 160, 0)).removePoison().build());
    public static final RegistryObject<Item> MIXED_GGB_HERBS = ITEMS.register("mixed_ggb_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 200, 1)).removePoison().build());
    /**
     * Two-effect mixes pass both instances in a single effects call rather than chaining effect
     * twice.
     */
    public static final RegistryObject<Item> MIXED_GY_HERBS = ITEMS.register("mixed_gy_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 160, 0), new MobEffectInstance(MobEffects.f_19617_, 200, 0)).build());
    public static final RegistryObject<Item> MIXED_GGY_HERBS = ITEMS.register("mixed_ggy_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 240, 1), new MobEffectInstance(MobEffects.f_19617_, 200, 0)).build());
    public static final RegistryObject<Item> MIXED_GYB_HERBS = ITEMS.register("mixed_gyb_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 160, 0), new MobEffectInstance(MobEffects.f_19617_, 200, 0)).removePoison().build());
    /**
     * The strongest second effect among the mixes: f_19617_ for 400 ticks at amplifier 1.
     */
    public static final RegistryObject<Item> MIXED_GRY_HERBS = ITEMS.register("mixed_gry_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 240, 1), new MobEffectInstance(MobEffects.f_19617_, 400, 1)).build());
    public static final RegistryObject<Item> MIXED_GRB_HERBS = ITEMS.register("mixed_grb_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 240, 1), new MobEffectInstance(MobEffects.f_19617_, 160, 0)).removePoison().build());
    /**
     * The weakest mix, f_19605_ for 100 ticks at amplifier 0, plus removePoison.
     */
    public static final RegistryObject<Item> MIXED_RB_HERBS = ITEMS.register("mixed_rb_herbs",
            () -> mixedHerb().effects(new MobEffectInstance(MobEffects.f_19605_, 100, 0)).removePoison().build());

    /**
     * Starts from medicalStack16, then passes NONE, 81 and a null finish sound after the helper's
     * BOW, 40 and FINISH, and ends in the animated bandage build with the NORMAL type.
     */
    public static final RegistryObject<Item> BANDAGE = ITEMS.register("bandage",
            () -> medicalStack16().anim(UseAnim.NONE).duration(81).finishSound(null).effects(new MobEffectInstance(MobEffects.f_19605_, 800, 0)).removesBleeding().buildAnimatedBandage(AnimatedBandageItem.BandageType.NORMAL));
    /**
     * Same chain as BANDAGE with a stronger effect, 1200 ticks (60 s) at amplifier 1 against 800
     * at 0, and the STERILIZED type.
     */
    public static final RegistryObject<Item> BANDAGE_STERILIZED = ITEMS.register("bandage_sterilized",
            () -> medicalStack16().anim(UseAnim.NONE).duration(81).finishSound(null).effects(new MobEffectInstance(MobEffects.f_19605_, 1200, 1)).removesBleeding().buildAnimatedBandage(AnimatedBandageItem.BandageType.STERILIZED));
    /**
     * Plain properties, so nothing is passed to m_41487_ here; duration(40) repeats the helper's
     * 40.
     */
    public static final RegistryObject<Item> PLASTER = ITEMS.register("plaster",
            () -> medicalItem(new Item.Properties()).duration(40).effects(new MobEffectInstance(MobEffects.f_19605_, 100, 0)).build());
    /**
     * Plays MedicalSounds.SPLINT_LOOP with tickInterval 12 during the 50-tick use and grants
     * f_19606_ for 200 ticks.
     */
    public static final RegistryObject<Item> SPLINT = ITEMS.register("splint",
            () -> medicalItem(new Item.Properties()).duration(50).tickSounds(MedicalSounds.SPLINT_LOOP).tickInterval(12).effects(new MobEffectInstance(MobEffects.f_19606_, 200, 0)).build());
    /**
     * Same 40-tick BOW use as the helper, with removePoison as its only result.
     */
    public static final RegistryObject<Item> ALCOHOL_WIPES = ITEMS.register("alcohol_wipes",
            () -> medicalItem(new Item.Properties()).duration(40).removePoison().build());
    /**
     * Drinks in 20 ticks and heals 6.0F, which is three hearts at two health points per heart.
     */
    public static final RegistryObject<Item> BLOOD_BAG = ITEMS.register("blood_bag",
            () -> medicalStack16().anim(UseAnim.DRINK).drinkingSound(SoundEvents.f_11970_).duration(20).heal(6.0F).build());
    /**
     * A 60-tick BOW use that plays f_11970_ with tickInterval 10 and passes 1.0F, 10 and the same
     * sound to drainDamage; the onApply hook then produces a BLOOD_BAG, whose get() runs only when
     * the hook fires.
     */
    public static final RegistryObject<Item> BLOOD_BAG_EMPTY = ITEMS.register("blood_bag_empty",
            () -> medicalStack16().anim(UseAnim.BOW).duration(60).tickSounds(SoundEvents.f_11970_).tickInterval(10).drainDamage(1.0F, 10, SoundEvents.f_11970_)
                    // Hands the player a filled blood bag, dropping it when the inventory is full.
                    .onApply(entity -> {
                        // Non-player entities receive nothing; only a Player has an inventory to
                        // add to.
                        if (entity instanceof Player player) {
                            // A new one-item stack is made each time the hook runs, so repeated
                            // uses never share a stack.
                            ItemStack filled = new ItemStack(BLOOD_BAG.get());
                            // The boolean from the inventory call picks the branch: on true
                            // nothing more happens, on false the same stack goes to m_36176_ with
                            // false.
                            if (!player.m_150109_().m_36054_(filled)) {
                                player.m_36176_(filled, false);
                            }
                        }
                    }).build());
    /**
     * The longest medical use at 131 ticks, with the strongest f_19605_ here (1200 ticks at
     * amplifier 2, level III) plus f_19617_ at amplifier 1.
     */
    public static final RegistryObject<Item> FIRST_AID_KIT = ITEMS.register("first_aid_kit",
            () -> medicalStack16().anim(UseAnim.NONE).duration(131).finishSound(null).effects(new MobEffectInstance(MobEffects.f_19605_, 1200, 2), new MobEffectInstance(MobEffects.f_19617_, 800, 1)).removesBleeding().buildAnimatedFirstAidKit());
    /**
     * The only medical entry whose properties get 64 through m_41503_ instead of 16 through
     * m_41487_; it combines heal(6.0F) with a short f_19605_ of 100 ticks.
     */
    public static final RegistryObject<Item> FIRST_AID_SPRAY = ITEMS.register("first_aid_spray",
            () -> medicalItem(new Item.Properties().m_41503_(64)).anim(UseAnim.NONE).duration(103).finishSound(null).heal(6.0F).effects(new MobEffectInstance(MobEffects.f_19605_, 100, 1)).removesBleeding().buildAnimatedFirstAidSpray());
    /**
     * All three injectors share NONE, 64 ticks and a null finish sound, differing in InjectorType
     * and effects; this one lists three effects led by f_19596_ for 500 ticks at amplifier 1.
     */
    public static final RegistryObject<Item> ADRENALINE = ITEMS.register("adrenaline",
            () -> medicalStack16().anim(UseAnim.NONE).duration(64).finishSound(null).effects(new MobEffectInstance(MobEffects.f_19596_, 500, 1), new MobEffectInstance(MobEffects.f_19600_, 300, 0), new MobEffectInstance(MobEffects.f_19598_, 300, 0)).buildAnimatedInjector(AnimatedInjectorItem.InjectorType.ADRENALINE));
    /**
     * The only injector that calls removesBleeding, with f_19617_ running longest at 1000 ticks.
     */
    public static final RegistryObject<Item> MORPHINE = ITEMS.register("morphine",
            () -> medicalStack16().anim(UseAnim.NONE).duration(64).finishSound(null).effects(new MobEffectInstance(MobEffects.f_19605_, 120, 0), new MobEffectInstance(MobEffects.f_19617_, 1000, 1), new MobEffectInstance(MobEffects.f_19606_, 600, 0)).removesBleeding().buildAnimatedInjector(AnimatedInjectorItem.InjectorType.MORPHINE));
    /**
     * Pairs a 300-tick f_19605_ at amplifier 1 with f_19596_ and f_19606_, without
     * removesBleeding.
     */
    public static final RegistryObject<Item> STIM_SHOT = ITEMS.register("stim_shot",
            () -> medicalStack16().anim(UseAnim.NONE).duration(64).finishSound(null).effects(new MobEffectInstance(MobEffects.f_19605_, 300, 1), new MobEffectInstance(MobEffects.f_19596_, 300, 0), new MobEffectInstance(MobEffects.f_19606_, 200, 0)).buildAnimatedInjector(AnimatedInjectorItem.InjectorType.STIM_SHOT));

    // Pill containers have 8 uses and hand out the matching pill item.
    public static final RegistryObject<Item> PAINKILLER_PILLS = ITEMS.register("painkiller_pills",
            () -> ConsumableEffectItem.builder(new Item.Properties()).anim(UseAnim.EAT).eatingSound(SoundEvents.f_11912_).duration(20).effects(new MobEffectInstance(MobEffects.f_19617_, 40, 0), new MobEffectInstance(MobEffects.f_19605_, 140, 0)).build());
    /**
     * Both pills are registered before their containers, which capture them; each is a 20-tick EAT
     * use with f_11912_ as the eating sound.
     */
    public static final RegistryObject<Item> STAMINA_BOOST_PILLS = ITEMS.register("stamina_boost_pills",
            () -> ConsumableEffectItem.builder(new Item.Properties()).anim(UseAnim.EAT).eatingSound(SoundEvents.f_11912_).duration(20).effects(new MobEffectInstance(MobEffects.f_19596_, 500, 0)).build());
    /**
     * Each container gets a supplier for its own pill, so swapping the arguments here would swap
     * what the two containers hand out.
     */
    public static final RegistryObject<Item> PAINKILLER = ITEMS.register("painkiller", () -> pillContainer(PAINKILLER_PILLS));
    public static final RegistryObject<Item> STAMINA_BOOST = ITEMS.register("stamina_boost", () -> pillContainer(STAMINA_BOOST_PILLS));

    /**
     * A vanilla BundleItem with 1 passed to m_41487_; no mod class is involved, so its behavior is
     * the vanilla bundle's.
     */
    public static final RegistryObject<Item> GARBAGE_BAG = ITEMS.register("garbage_bag",
            () -> new BundleItem(new Item.Properties().m_41487_(1)));

    /**
     * The integer given to BackpackItem grows by family: 12 for leather, 15 for satchels, 18 for
     * small backpacks, 30 for duffel bags, 36 for hiking and 42 for military; every color within a
     * family shares the value.
     */
    public static final RegistryObject<Item> LEATHER_BACKPACK = ITEMS.register("leather_backpack", () -> new BackpackItem(new Item.Properties(), 12));
    public static final RegistryObject<Item> SATCHEL_BLACK = ITEMS.register("satchel_black", () -> new BackpackItem(new Item.Properties(), 15));
    public static final RegistryObject<Item> SATCHEL_BROWN = ITEMS.register("satchel_brown", () -> new BackpackItem(new Item.Properties(), 15));
    public static final RegistryObject<Item> SATCHEL_GREEN = ITEMS.register("satchel_green", () -> new BackpackItem(new Item.Properties(), 15));
    public static final RegistryObject<Item> SATCHEL_WHITE = ITEMS.register("satchel_white", () -> new BackpackItem(new Item.Properties(), 15));
    public static final RegistryObject<Item> SMALL_BACKPACK_BLACK = ITEMS.register("small_backpack_black", () -> new BackpackItem(new Item.Properties(), 18));
    public static final RegistryObject<Item> SMALL_BACKPACK_BLUE = ITEMS.register("small_backpack_blue", () -> new BackpackItem(new Item.Properties(), 18));
    public static final RegistryObject<Item> SMALL_BACKPACK_GREEN = ITEMS.register("small_backpack_green", () -> new BackpackItem(new Item.Properties(), 18));
    public static final RegistryObject<Item> SMALL_BACKPACK_PINK = ITEMS.register("small_backpack_pink", () -> new BackpackItem(new Item.Properties(), 18));
    public static final RegistryObject<Item> DUFFEL_BAG_BLACK = ITEMS.register("duffel_bag_black", () -> new BackpackItem(new Item.Properties(), 30));
    public static final RegistryObject<Item> DUFFEL_BAG_BLUE = ITEMS.register("duffel_bag_blue", () -> new BackpackItem(new Item.Properties(), 30));
    public static final RegistryObject<Item> DUFFEL_BAG_RED = ITEMS.register("duffel_bag_red", () -> new BackpackItem(new Item.Properties(), 30));
    public static final RegistryObject<Item> DUFFEL_BAG_YELLOW = ITEMS.register("duffel_bag_yellow", () -> new BackpackItem(new Item.Properties(), 30));
    public static final RegistryObject<Item> HIKING_BACKPACK_BLACK = ITEMS.register("hiking_backpack_black", () -> new BackpackItem(new Item.Properties(), 36));
    public static final RegistryObject<Item> HIKING_BACKPACK_BLUE = ITEMS.register("hiking_backpack_blue", () -> new BackpackItem(new Item.Properties(), 36));
    public static final RegistryObject<Item> HIKING_BACKPACK_GREEN = ITEMS.register("hiking_backpack_green", () -> new BackpackItem(new Item.Properties(), 36));
    public static final RegistryObject<Item> HIKING_BACKPACK_RED = ITEMS.register("hiking_backpack_red", () -> new BackpackItem(new Item.Properties(), 36));
    public static final RegistryObject<Item> MILITARY_BACKPACK_DESERT = ITEMS.register("military_backpack_desert", () -> new BackpackItem(new Item.Properties(), 42));
    public static final RegistryObject<Item> MILITARY_BACKPACK_BLUE = ITEMS.register("military_backpack_blue", () -> new BackpackItem(new Item.Properties(), 42));
    public static final RegistryObject<Item> MILITARY_BACKPACK_CAMO = ITEMS.register("military_backpack_camo", () -> new BackpackItem(new Item.Properties(), 42));
    public static final RegistryObject<Item> MILITARY_BACKPACK_GREEN = ITEMS.register("military_backpack_green", () -> new BackpackItem(new Item.Properties(), 42));

    // Clothing items are GeckoLib storage armor.
    private static final ResourceLocation GENERIC_CLOTHING_ANIMATION = new ResourceLocation("sa_combat", "animations/clothing/static.animation.json");
    /**
     * Arguments run material, armor slot type, properties, an int (2 here), a hex constant, geo
     * model, texture, the shared static animation and the texture again as a plain string; both
     * texture forms have to be kept in step when renaming.
     */
    public static final RegistryObject<Item> BLUE_JEANS = ITEMS.register("blue_jeans",
            () -> new GeckoClothingStorageItem(
                    SAClothingArmorMaterials.LIGHT_CLOTHING,
                    ArmorItem.Type.LEGGINGS,
                    new Item.Properties(),
                    2,
                    0xFF5E6B85,
                    new ResourceLocation("sa_combat", "geo/clothing/blue_jeans.geo.json"),
                    new ResourceLocation("sa_combat", "textures/entity/clothing/blue_jeans.png"),
                    GENERIC_CLOTHING_ANIMATION,
                    "sa_combat:textures/entity/clothing/blue_jeans.png"));

    /**
     * Chest slot with 0 as the int argument; the deprecated T_SHIRT field below is assigned this
     * same RegistryObject instead of calling ITEMS.register, so it adds no registry entry and its
     * get() returns the same Item.
     */
    public static final RegistryObject<Item> GREEN_T_SHIRT = ITEMS.register("green_t_shirt",
            () -> new GeckoClothingStorageItem(
                    SAClothingArmorMaterials.LIGHT_CLOTHING,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties(),
                    0,
                    0xFF52765C,
                    new ResourceLocation("sa_combat", "geo/clothing/green_t_shirt.geo.json"),
                    new ResourceLocation("sa_combat", "textures/entity/clothing/green_t_shirt.png"),
                    GENERIC_CLOTHING_ANIMATION,
                    "sa_combat:textures/entity/clothing/green_t_shirt.png"));

    /**
     * The only clothing here on vanilla ArmorMaterials.DIAMOND instead of LIGHT_CLOTHING, with 4
     * as the int argument.
     */
    public static final RegistryObject<Item> LEON_S_KENNEDY_JACKET = ITEMS.register("leon_s_kennedy_jacket",
            () -> new GeckoClothingStorageItem(
                    ArmorMaterials.DIAMOND,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties(),
                    4,
                    0xFF6B4A33,
                    new ResourceLocation("sa_combat", "geo/clothing/leon_s_kennedy_jacket.geo.json"),
                    new ResourceLocation("sa_combat", "textures/entity/clothing/leon_s_kennedy_jacket.png"),
                    GENERIC_CLOTHING_ANIMATION,
                    "sa_combat:textures/entity/clothing/leon_s_kennedy_jacket.png"));

    // Alias for GREEN_T_SHIRT.
    @Deprecated
    public static final RegistryObject<Item> T_SHIRT = GREEN_T_SHIRT;

    /**
     * 1 is passed to m_41487_, as for GARBAGE_BAG.
     */
    public static final RegistryObject<Item> FLASHLIGHT = ITEMS.register("flashlight",
            () -> new FlashlightItem(new Item.Properties().m_41487_(1)));

    /**
     * A bare Item with default properties and no behavior of its own.
     */
    public static final RegistryObject<Item> TUBE = ITEMS.register("tube", () -> new Item(new Item.Properties()));

    /**
     * Needs to be called from mod setup with the mod event bus; until then, and until the item
     * registry event has fired, no supplier above runs and get() on any field fails.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
