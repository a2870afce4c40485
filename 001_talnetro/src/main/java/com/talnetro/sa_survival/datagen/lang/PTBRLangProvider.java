/*
 * Supplies the Brazilian Portuguese display strings for the survival content by extending the
 * combat module's pt-BR language provider. During data generation the constructor hands the pack
 * output to the parent. addTranslations then lets the parent register its own entries first. After
 * that it adds tooltip, message, subtitle, key-binding and Curios slot strings, plus a display
 * name for each listed survival block and item. Literal keys are written in the sa_combat
 * namespace, while block and item entries take their key from the registered object itself. All
 * entries go into the one key-to-text table held by the base language provider, which is written
 * out as a single language file.
 */
package com.talnetro.sa_survival.datagen.lang;

import com.talnetro.sa_combat.datagen.SACombatPtBrLanguageProvider;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;

/**
 * The parent's constructor takes only the pack output, so the target mod id and locale are fixed
 * there, not here. Every key added below shares one table with the parent's keys and must be
 * unique across both classes.
 */
public class PTBRLangProvider extends SACombatPtBrLanguageProvider {

	public PTBRLangProvider(PackOutput output) {
		super(output);
	}

	/**
	 * The base provider calls this hook when data generation runs, then writes the collected
	 * entries. Nothing is produced until the generator invokes it.
	 */
	@Override
	protected void addTranslations() {
		// Runs the parent's entries first. LanguageProvider throws an IllegalStateException on a
		// repeated key, so any key below that the parent also adds stops data generation instead
		// of overriding the parent's text. Moving this call does not change that, so to reword a
		// parent string, edit it in the parent.
		super.addTranslations();
		// The key is written by hand, so it only titles a creative tab whose title component uses
		// exactly this string. Renaming the tab id means changing the key here too.
		add("itemGroup.sa_combat.sa_combat_tab", "Survivor's Arsenal: Essenciais de Sobrevivência");

		// Literal keys like these are not checked against any caller at generation time. A
		// mistyped key still generates, and the game then shows the raw key wherever the real one
		// is requested.
		add("tooltip.sa_combat.effects", "Efeitos:");
		// Each %s is filled from the translatable component's arguments in order. For example, an
		// argument of 3 gives "Cura 3 Corações".
		add("tooltip.sa_combat.heals_amount", "Cura %s Corações");
		add("tooltip.sa_combat.costs_hearts", "Custa %s Corações para encher");
		add("tooltip.sa_combat.duration", "Duração: %s segundos");
		add("tooltip.sa_combat.hold_to_use", "Segure para usar");
		add("tooltip.sa_combat.consumable", "Consumível");
		add("tooltip.sa_combat.medical_item", "Item Médico");
		add("message.sa_combat.requires_can_opener", "Você precisa de um abridor de latas.");
		add("message.sa_combat.requires_can_opener_in_hand", "Segure um abridor de latas na outra mão.");
		// add(Item, ...) takes the key from the item's description id, so it follows the registry
		// name automatically. Calling .get() requires the item to be registered already when
		// translations are gathered.
		add(SASurvivalItems.FLASHLIGHT.get(), "Lanterna");
		add("tooltip.sa_combat.flashlight.on", "Ligada");
		add("tooltip.sa_combat.flashlight.off", "Desligada");
		// The doubled %% is an escaped literal percent sign, while %s takes the charge value. With
		// an argument of 80 the tooltip reads "Bateria: 80%". A single % there would be read as
		// the start of another format specifier.
		add("tooltip.sa_combat.flashlight.battery", "Bateria: %s%%");
		add("tooltip.sa_combat.flashlight.recharge", "Recarrega apenas quando vazia: craft com Bateria");
		add("tooltip.sa_combat.flashlight.use", "Botão direito para ligar/desligar");
		add("message.sa_combat.flashlight.no_battery", "Você precisa de uma Bateria para recarregar");
		add("message.sa_combat.flashlight.already_full", "A lanterna já está totalmente carregada");
		add("tooltip.sa_combat.removes_poison", "Cura Veneno");
		add("tooltip.sa_combat.removes_bleeding", "Estanca Sangramento");
		add("tooltip.sa_combat.removes_infection", "Combate Infecção");
		add("tooltip.sa_combat.removes_negative_effects", "Remove Efeitos Negativos");
		add("message.sa_combat.too_weak_to_fill_blood_bag", "Você está fraco demais para encher a bolsa de sangue.");
		add("message.sa_combat.blood_bag_filled", "Bolsa de sangue preenchida.");
		// Subtitle keys only appear when a sound definition names them as its subtitle. Nothing in
		// this method links them to a sound, so a renamed sound needs its subtitle key kept in
		// step.
		add("subtitle.sa_combat.soda_open", "Refrigerante abre");
		add("subtitle.sa_combat.bottle_open", "Garrafa abre");
		add("subtitle.sa_combat.flashlight_on", "Lanterna liga");
		add("subtitle.sa_combat.flashlight_off", "Lanterna desliga");

		// add(Block, ...) writes under the block's description id rather than an item id. That is
		// why the four whole herbs use SASurvivalBlocks while their crushed and mixed forms below
		// come from SASurvivalItems.
		add(SASurvivalBlocks.GREEN_HERB.get(), "Erva Verde");
		add(SASurvivalBlocks.RED_HERB.get(), "Erva Vermelha");
		add(SASurvivalBlocks.BLUE_HERB.get(), "Erva Azul");
		add(SASurvivalBlocks.YELLOW_HERB.get(), "Erva Amarela");

		add(SASurvivalItems.CRUSHED_GREEN_HERB.get(), "Erva Verde Triturada");
		add(SASurvivalItems.CRUSHED_RED_HERB.get(), "Erva Vermelha Triturada");
		add(SASurvivalItems.CRUSHED_BLUE_HERB.get(), "Erva Azul Triturada");
		add(SASurvivalItems.CRUSHED_YELLOW_HERB.get(), "Erva Amarela Triturada");

		// Mixture names keep the item's letter codes and their order, but swap colour initials for
		// Portuguese ones: G stays G, R becomes V, B becomes A and Y becomes Am. So
		// MIXED_GRY_HERBS reads "GVAm" and MIXED_RB_HERBS reads "VA".
		add(SASurvivalItems.MIXED_GG_HERBS.get(), "Mistura de Ervas GG");
		add(SASurvivalItems.MIXED_GGG_HERBS.get(), "Mistura de Ervas GGG");
		add(SASurvivalItems.MIXED_GR_HERBS.get(), "Mistura de Ervas GV");
		add(SASurvivalItems.MIXED_GGR_HERBS.get(), "Mistura de Ervas GGV");
		add(SASurvivalItems.MIXED_GB_HERBS.get(), "Mistura de Ervas GA");
		add(SASurvivalItems.MIXED_GGB_HERBS.get(), "Mistura de Ervas GGA");
		add(SASurvivalItems.MIXED_GY_HERBS.get(), "Mistura de Ervas GAm");
		add(SASurvivalItems.MIXED_GGY_HERBS.get(), "Mistura de Ervas GGAm");
		add(SASurvivalItems.MIXED_GYB_HERBS.get(), "Mistura de Ervas GAmA");
		add(SASurvivalItems.MIXED_GRY_HERBS.get(), "Mistura de Ervas GVAm");
		add(SASurvivalItems.MIXED_GRB_HERBS.get(), "Mistura de Ervas GVA");
		add(SASurvivalItems.MIXED_RB_HERBS.get(), "Mistura de Ervas VA");

		add(SASurvivalItems.FIRST_AID_KIT.get(), "Kit de Primeiros Socorros");
		add(SASurvivalItems.FIRST_AID_SPRAY.get(), "Spray de Primeiros Socorros");
		add(SASurvivalItems.ADRENALINE.get(), "Adrenalina");
		add(SASurvivalItems.MORPHINE.get(), "Morfina");
		add(SASurvivalItems.STIM_SHOT.get(), "Injeção Estimulante");
		add(SASurvivalItems.BANDAGE.get(), "Bandagem");
		add(SASurvivalItems.BANDAGE_STERILIZED.get(), "Bandagem Esterilizada");
		add(SASurvivalItems.PLASTER.get(), "Curativo");
		add(SASurvivalItems.SPLINT.get(), "Tala");
		add(SASurvivalItems.ALCOHOL_WIPES.get(), "Lenços com Álcool");
		add(SASurvivalItems.BLOOD_BAG.get(), "Bolsa de Sangue");
		add(SASurvivalItems.BLOOD_BAG_EMPTY.get(), "Bolsa de Sangue Vazia");
		add(SASurvivalItems.PAINKILLER.get(), "Analgésico");
		add(SASurvivalItems.PAINKILLER_PILLS.get(), "Pílulas de Analgésico");
		add(SASurvivalItems.STAMINA_BOOST.get(), "Estimulante de Energia");
		add(SASurvivalItems.STAMINA_BOOST_PILLS.get(), "Pílulas de Estimulante de Energia");

		// Most sealed cans are followed by their _OPEN variant. That entry appends "Aberto" in the
		// form that agrees with the noun's gender and number, e.g. "Pêssegos Enlatados" becomes
		// "Pêssegos Enlatados Abertos" and "Cenoura Enlatada" becomes "Cenoura Enlatada Aberta".
		add(SASurvivalItems.CANNED_BEANS.get(), "Feijão Enlatado");
		add(SASurvivalItems.CANNED_BEANS_OPEN.get(), "Feijão Enlatado Aberto");
		add(SASurvivalItems.CANNED_CARROTS.get(), "Cenoura Enlatada");
		add(SASurvivalItems.CANNED_CARROTS_OPEN.get(), "Cenoura Enlatada Aberta");
		add(SASurvivalItems.CANNED_CHILLI.get(), "Chilli Enlatado");
		add(SASurvivalItems.CANNED_CHILLI_OPEN.get(), "Chilli Enlatado Aberto");
		add(SASurvivalItems.CANNED_CORN.get(), "Milho Enlatado");
		add(SASurvivalItems.CANNED_CORN_OPEN.get(), "Milho Enlatado Aberto");
		add(SASurvivalItems.CANNED_CORNED_BEEF.get(), "Carne Enlatada");
		add(SASurvivalItems.CANNED_CORNED_BEEF_OPEN.get(), "Carne Enlatada Aberta");
		add(SASurvivalItems.CANNED_DOG_FOOD.get(), "Ração Enlatada");
		add(SASurvivalItems.CANNED_DOG_FOOD_OPEN.get(), "Ração Enlatada Aberta");
		add(SASurvivalItems.CANNED_EVAPORATED_MILK.get(), "Leite Evaporado Enlatado");
		add(SASurvivalItems.CANNED_EVAPORATED_MILK_OPEN.get(), "Leite Evaporado Enlatado Aberto");
		add(SASurvivalItems.CANNED_FRUIT_COCKTAIL.get(), "Coquetel de Frutas Enlatado");
		add(SASurvivalItems.CANNED_FRUIT_COCKTAIL_OPEN.get(), "Coquetel de Frutas Enlatado Aberto");
		add(SASurvivalItems.CANNED_MUSHROOM_SOUP.get(), "Sopa de Cogumelos Enlatada");
		add(SASurvivalItems.CANNED_MUSHROOM_SOUP_OPEN.get(), "Sopa de Cogumelos Enlatada Aberta");
		add(SASurvivalItems.CANNED_PEACHES.get(), "Pêssegos Enlatados");
		add(SASurvivalItems.CANNED_PEACHES_OPEN.get(), "Pêssegos Enlatados Abertos");
		add(SASurvivalItems.CANNED_PEAS.get(), "Ervilhas Enlatadas");
		add(SASurvivalItems.CANNED_PEAS_OPEN.get(), "Ervilhas Enlatadas Abertas");
		add(SASurvivalItems.CANNED_PINEAPPLE.get(), "Abacaxi Enlatado");
		add(SASurvivalItems.CANNED_PINEAPPLE_OPEN.get(), "Abacaxi Enlatado Aberto");
		add(SASurvivalItems.CANNED_POTATO.get(), "Batata Enlatada");
		add(SASurvivalItems.CANNED_POTATO_OPEN.get(), "Batata Enlatada Aberta");
		add(SASurvivalItems.CANNED_SARDINES.get(), "Sardinhas Enlatadas");
		add(SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE.get(), "Espaguete à Bolonhesa Enlatado");
		add(SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE_OPEN.get(), "Espaguete à Bolonhesa Enlatado Aberto");
		add(SASurvivalItems.CANNED_TUNA.get(), "Atum Enlatado");
		add(SASurvivalItems.CANNED_VEGETABLE_SOUP.get(), "Sopa de Legumes Enlatada");
		add(SASurvivalItems.CANNED_VEGETABLE_SOUP_OPEN.get(), "Sopa de Legumes Enlatada Aberta");
		add(SASurvivalItems.FRUIT_BEVERAGE.get(), "Bebida de Frutas Enlatada");
		add(SASurvivalItems.FRUIT_BEVERAGE_OPEN.get(), "Bebida de Frutas Enlatada Aberta");

		add(SASurvivalItems.GRAPE_JUICE_BOX.get(), "Suco de Uva");
		add(SASurvivalItems.BERRY_JUICE_BOX.get(), "Suco de Frutas Vermelhas");
		add(SASurvivalItems.APPLE_JUICE_BOX.get(), "Suco de Maçã");
		add(SASurvivalItems.ORANGE_JUICE_BOX.get(), "Suco de Laranja");

		// Each rotten variant repeats the fresh name followed by "Estragado", inflected to agree
		// with the noun. For example, TOAST_ROTTEN gives "Torrada Estragada" and WAFFLES_ROTTEN
		// gives "Waffles Estragados".
		add(SASurvivalItems.BIG_BURGER.get(), "Big Burger");
		add(SASurvivalItems.BIG_BURGER_ROTTEN.get(), "Big Burger Estragado");
		add(SASurvivalItems.BURGER.get(), "Burger");
		add(SASurvivalItems.BURGER_ROTTEN.get(), "Burger Estragado");
		add(SASurvivalItems.CHEESE_BURGER.get(), "Cheeseburger");
		add(SASurvivalItems.CHEESE_BURGER_ROTTEN.get(), "Cheeseburger Estragado");
		add(SASurvivalItems.BURRITO.get(), "Burrito");
		add(SASurvivalItems.BURRITO_ROTTEN.get(), "Burrito Estragado");
		add(SASurvivalItems.HOT_DOG.get(), "Cachorro-Quente");
		add(SASurvivalItems.HOT_DOG_ROTTEN.get(), "Cachorro-Quente Estragado");
		add(SASurvivalItems.TACO.get(), "Taco");
		add(SASurvivalItems.TACO_ROTTEN.get(), "Taco Estragado");
		add(SASurvivalItems.TOAST.get(), "Torrada");
		add(SASurvivalItems.TOAST_ROTTEN.get(), "Torrada Estragada");
		add(SASurvivalItems.WAFFLES.get(), "Waffles");
		add(SASurvivalItems.WAFFLES_ROTTEN.get(), "Waffles Estragados");

		add(SASurvivalItems.BISCUIT.get(), "Biscoito");
		add(SASurvivalItems.BISCUIT_ROTTEN.get(), "Biscoito Estragado");
		add(SASurvivalItems.DONUT.get(), "Donut");
		add(SASurvivalItems.DONUT_ROTTEN.get(), "Donut Estragado");
		add(SASurvivalItems.CANDYS.get(), "Doces");
		add(SASurvivalItems.CHOCOLATE_BAR.get(), "Barra de Chocolate");
		add(SASurvivalItems.ENERGY_BAR.get(), "Barra Energética");
		add(SASurvivalItems.GRANOLA_BAR.get(), "Barra de Granola");
		add(SASurvivalItems.SMIRKERS_BAR.get(), "Barra Smirkers");
		add(SASurvivalItems.SNIKSNAK_BAR.get(), "Barra Sniksnak");
		add(SASurvivalItems.FRUIT_JAM.get(), "Geleia de Frutas");
		add(SASurvivalItems.PEANUT_BUTTER.get(), "Pasta de Amendoim");
		add(SASurvivalItems.BRIGADEIRO.get(), "Brigadeiro");
		add(SASurvivalItems.BUTTER.get(), "Manteiga");
		add(SASurvivalItems.CHEESE.get(), "Queijo");
		add(SASurvivalItems.CHEESE_BREAD.get(), "Pão de Queijo");
		add(SASurvivalItems.COXINHA.get(), "Coxinha");
		add(SASurvivalItems.ROTTEN_COXINHA.get(), "Coxinha Estragada");
		add(SASurvivalItems.COXINHA_DOUGH.get(), "Massa de Coxinha");
		add(SASurvivalItems.RAW_COXINHA.get(), "Coxinha Crua");
		add(SASurvivalItems.PASTEL_DOUGH.get(), "Massa de Pastel");
		add(SASurvivalItems.RAW_CHEESE_PASTEL.get(), "Pastel de Queijo Cru");
		add(SASurvivalItems.RAW_MEAT_PASTEL.get(), "Pastel de Carne Cru");
		add(SASurvivalItems.RAW_WIND_PASTEL.get(), "Pastel de Vento Cru");
		add(SASurvivalItems.MEAT_PASTEL.get(), "Pastel de Carne");
		add(SASurvivalItems.WIND_PASTEL.get(), "Pastel de Vento");
		add(SASurvivalItems.PACOQUITA.get(), "Paçoquita");
		add(SASurvivalItems.SALTINE_CRACKER.get(), "Bolacha Água e Sal");
		add(SASurvivalItems.PIZZA.get(), "Fatia de Pizza");
		add(SASurvivalItems.PIZZA_BOX.get(), "Caixa de Pizza");

		add(SASurvivalItems.CHIPS.get(), "Chips");
		add(SASurvivalItems.PLAIN_CHIPS_BAG.get(), "Saco de Chips Natural");
		add(SASurvivalItems.BARBECUE_CHIPS_BAG.get(), "Saco de Chips Barbecue");
		add(SASurvivalItems.SALT_VINEGAR_CHIPS_BAG.get(), "Saco de Chips Sal e Vinagre");
		add(SASurvivalItems.SOUR_CREAM_ONION_CHIPS_BAG.get(), "Saco de Chips Sour Cream e Cebola");
		add(SASurvivalItems.CANDY_PACKAGE.get(), "Pacote de Doces");

		add(SASurvivalItems.CEREAL_FRUIT_LOOPS_FLAKES.get(), "Cereal Fruit Loops");
		add(SASurvivalItems.CEREAL_KELLOGGYS_FLAKES.get(), "Cereal Kelloggys");
		add(SASurvivalItems.CEREAL.get(), "Caixa de Cereal");
		add(SASurvivalItems.CEREAL_FRUIT_LOOPS.get(), "Caixa de Cereal Fruit Loops");
		add(SASurvivalItems.CEREAL_KELLOGGYS.get(), "Caixa de Cereal Kelloggys");

		add(SASurvivalItems.PEACH_JUICE_BOTTLE.get(), "Garrafa de Suco de Pêssego");
		add(SASurvivalItems.PINEAPPLE_JUICE_BOTTLE.get(), "Garrafa de Suco de Abacaxi");
		add(SASurvivalItems.MILK_BOX.get(), "Caixa de Leite");
		add(SASurvivalItems.MILK_GALLON.get(), "Galão de Leite");

		add(SASurvivalItems.COLA.get(), "Cola");
		add(SASurvivalItems.PEPSI.get(), "Pepsi");
		add(SASurvivalItems.FANTA_ORANGE_SODA.get(), "Fanta Laranja");
		add(SASurvivalItems.FANTA_GRAPE_SODA.get(), "Fanta Uva");
		add(SASurvivalItems.GUARANA_SODA.get(), "Guaraná");
		add(SASurvivalItems.MONSTER.get(), "Monster");
		add(SASurvivalItems.ENERGY_DRINK.get(), "Energético");
		add(SASurvivalItems.COFFEE.get(), "Café");
		add(SASurvivalItems.BEER.get(), "Cerveja");
		add(SASurvivalItems.DUFF_BEER.get(), "Duff Beer");
		add(SASurvivalItems.VODKA.get(), "Vodka");
		add(SASurvivalItems.WHISKEY.get(), "Whiskey");
		add(SASurvivalItems.WINE.get(), "Vinho");
		// These two opened-drink names are literal item-style keys in the sa_combat namespace
		// rather than entries taken from a registered item. They do not follow a rename of MONSTER
		// or ENERGY_DRINK and only show where a component asks for exactly these strings.
		add("item.sa_combat.monster.opened", "Monster Aberto");
		add("item.sa_combat.energy_drink.opened", "Energético Aberto");

		add(SASurvivalItems.GARBAGE_BAG.get(), "Saco de Lixo");
		add(SASurvivalItems.SATCHEL_BLACK.get(), "Satchel Preta");
		add(SASurvivalItems.SATCHEL_BROWN.get(), "Satchel Marrom");
		add(SASurvivalItems.SATCHEL_GREEN.get(), "Satchel Verde");
		add(SASurvivalItems.SATCHEL_WHITE.get(), "Satchel Branca");
		add(SASurvivalItems.LEATHER_BACKPACK.get(), "Mochila de Couro");
		add(SASurvivalItems.SMALL_BACKPACK_BLACK.get(), "Mochila Pequena Preta");
		add(SASurvivalItems.SMALL_BACKPACK_BLUE.get(), "Mochila Pequena Azul");
		add(SASurvivalItems.SMALL_BACKPACK_GREEN.get(), "Mochila Pequena Verde");
		add(SASurvivalItems.SMALL_BACKPACK_PINK.get(), "Mochila Pequena Rosa");
		add(SASurvivalItems.DUFFEL_BAG_BLACK.get(), "Bolsa Duffel Preta");
		add(SASurvivalItems.DUFFEL_BAG_BLUE.get(), "Bolsa Duffel Azul");
		add(SASurvivalItems.DUFFEL_BAG_RED.get(), "Bolsa Duffel Vermelha");
		add(SASurvivalItems.DUFFEL_BAG_YELLOW.get(), "Bolsa Duffel Amarela");
		add(SASurvivalItems.MILITARY_BACKPACK_DESERT.get(), "Mochila Militar Deserto");
		add(SASurvivalItems.MILITARY_BACKPACK_BLUE.get(), "Mochila Militar Azul");
		add(SASurvivalItems.MILITARY_BACKPACK_CAMO.get(), "Mochila Militar Camuflada");
		add(SASurvivalItems.HIKING_BACKPACK_BLACK.get(), "Mochila de Trilha Preta");
		add(SASurvivalItems.HIKING_BACKPACK_BLUE.get(), "Mochila de Trilha Azul");
		add(SASurvivalItems.HIKING_BACKPACK_GREEN.get(), "Mochila de Trilha Verde");
		add(SASurvivalItems.HIKING_BACKPACK_RED.get(), "Mochila de Trilha Vermelha");
		add(SASurvivalItems.MILITARY_BACKPACK_GREEN.get(), "Mochila Militar Verde");

		add(SASurvivalItems.BLUE_JEANS.get(), "Calça Jeans Azul");
		add(SASurvivalItems.GREEN_T_SHIRT.get(), "Camiseta Verde");
		add(SASurvivalItems.LEON_S_KENNEDY_JACKET.get(), "Jaqueta Leon S. Kennedy");

		// Labels for the Curios slot types. The last segment of each key is the slot id it names,
		// so pants, body and chest must match the ids of the slots they label.
		add("curios.identifier.pants", "Calça");
		add("curios.identifier.body", "Corpo");
		add("curios.identifier.chest", "Peitoral");
		// The colon-separated spellings are distinct keys from the dotted ones above, so they
		// raise no duplicate-key error. They give the same label under either form of the key.
		add("curios:identifier:pants", "Calça");
		add("curios:identifier:body", "Corpo");
		add("curios:identifier:chest", "Peitoral");
		// Heading shown above attribute modifiers for an item worn in that slot. It uses the same
		// slot ids as the identifier keys above.
		add("curios.modifiers.pants", "Quando no slot de calça:");
		add("curios.modifiers.body", "Quando no slot de corpo:");
		add("curios.modifiers.chest", "Quando no slot de peitoral:");
		// The single argument is the slot count. An argument of 27 gives "27 espaços na mochila",
		// and the capacity line below would read "Capacidade: 27 espaços".
		add("tooltip.sa_combat.backpack_slots", "%s espaços na mochila");
		add("tooltip.sa_combat.backpack_open", "Clique com o botão direito para abrir");
		add("tooltip.sa_combat.backpack.capacity", "Capacidade: %s espaços");
		add("tooltip.sa_combat.backpack.open_gui", "Botão direito: abrir GUI da mochila");
		add("tooltip.sa_combat.backpack.equip_shift", "Shift + botão direito: equipar no slot das costas");
		add("tooltip.sa_combat.backpack.quick_swap", "Ctrl + botão direito no inventário: troca rápida da mochila");
		add("screen.sa_combat.open_backpack", "Abrir Mochila");
		add("screen.sa_combat.open_backpack_gui", "Abrir GUI da Mochila");
		// A key.* entry labels a key mapping in the controls screen only if the mapping is created
		// with this exact name. This entry and the screen entry above it carry the same text under
		// different keys.
		add("key.sa_combat.open_backpack_gui", "Abrir GUI da Mochila");
		add("screen.sa_combat.backpack_panel.open", "Abrir mochila");
		add("screen.sa_combat.backpack_panel.close", "Fechar mochila");
		add("screen.sa_combat.utility_panel.open", "Abrir Painel de Slots");
		add("screen.sa_combat.utility_panel.close", "Fechar Painel de Slots");
		add("message.sa_combat.backpack.none", "Nenhuma mochila equipada ou na mão");
		add("message.sa_combat.backpack.max_tier", "Esta mochila já está totalmente expandida");
		// Takes the new slot count after expansion, e.g. 36 gives "Mochila expandida para 36
		// espaços". The max_tier message above it has no argument.
		add("message.sa_combat.backpack.upgraded", "Mochila expandida para %s espaços");
		add("subtitle.sa_combat.first_aid_apply", "Primeiros socorros aplicados");
		add("subtitle.sa_combat.backpack_zipper_scroll", "Zíper da mochila desliza");
		add("subtitle.sa_combat.syringe_open", "Seringa abre");
		add("subtitle.sa_combat.syringe_use", "Seringa aplica");

		// Sits outside the grouped item sections, but position does not matter. LanguageProvider
		// stores entries in a map sorted by key, so the order of add calls never changes the
		// generated file.
		add(SASurvivalItems.TUBE.get(), "Tubo");
	}
}
