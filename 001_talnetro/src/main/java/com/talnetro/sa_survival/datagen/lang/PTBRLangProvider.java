package com.talnetro.sa_survival.datagen.lang;

import com.talnetro.sa_combat.datagen.SACombatPtBrLanguageProvider;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class PTBRLangProvider extends SACombatPtBrLanguageProvider {

	public PTBRLangProvider(PackOutput output) {
		super(output);
	}

	@Override
	protected void addTranslations() {
		super.addTranslations();
		add("itemGroup.sa_combat.sa_combat_tab", "Survivor's Arsenal: Essenciais de Sobrevivência");

		add("tooltip.sa_combat.effects", "Efeitos:");
		add("tooltip.sa_combat.heals_amount", "Cura %s Corações");
		add("tooltip.sa_combat.costs_hearts", "Custa %s Corações para encher");
		add("tooltip.sa_combat.duration", "Duração: %s segundos");
		add("tooltip.sa_combat.hold_to_use", "Segure para usar");
		add("tooltip.sa_combat.consumable", "Consumível");
		add("tooltip.sa_combat.medical_item", "Item Médico");
		add("message.sa_combat.requires_can_opener", "Você precisa de um abridor de latas.");
		add("message.sa_combat.requires_can_opener_in_hand", "Segure um abridor de latas na outra mão.");
		add((Item) SASurvivalItems.FLASHLIGHT.get(), "Lanterna");
		add("tooltip.sa_combat.flashlight.on", "Ligada");
		add("tooltip.sa_combat.flashlight.off", "Desligada");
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
		add("subtitle.sa_combat.soda_open", "Refrigerante abre");
		add("subtitle.sa_combat.bottle_open", "Garrafa abre");
		add("subtitle.sa_combat.flashlight_on", "Lanterna liga");
		add("subtitle.sa_combat.flashlight_off", "Lanterna desliga");

		add((Block) SASurvivalBlocks.GREEN_HERB.get(), "Erva Verde");
		add((Block) SASurvivalBlocks.RED_HERB.get(), "Erva Vermelha");
		add((Block) SASurvivalBlocks.BLUE_HERB.get(), "Erva Azul");
		add((Block) SASurvivalBlocks.YELLOW_HERB.get(), "Erva Amarela");

		add((Item) SASurvivalItems.CRUSHED_GREEN_HERB.get(), "Erva Verde Triturada");
		add((Item) SASurvivalItems.CRUSHED_RED_HERB.get(), "Erva Vermelha Triturada");
		add((Item) SASurvivalItems.CRUSHED_BLUE_HERB.get(), "Erva Azul Triturada");
		add((Item) SASurvivalItems.CRUSHED_YELLOW_HERB.get(), "Erva Amarela Triturada");

		add((Item) SASurvivalItems.MIXED_GG_HERBS.get(), "Mistura de Ervas GG");
		add((Item) SASurvivalItems.MIXED_GGG_HERBS.get(), "Mistura de Ervas GGG");
		add((Item) SASurvivalItems.MIXED_GR_HERBS.get(), "Mistura de Ervas GV");
		add((Item) SASurvivalItems.MIXED_GGR_HERBS.get(), "Mistura de Ervas GGV");
		add((Item) SASurvivalItems.MIXED_GB_HERBS.get(), "Mistura de Ervas GA");
		add((Item) SASurvivalItems.MIXED_GGB_HERBS.get(), "Mistura de Ervas GGA");
		add((Item) SASurvivalItems.MIXED_GY_HERBS.get(), "Mistura de Ervas GAm");
		add((Item) SASurvivalItems.MIXED_GGY_HERBS.get(), "Mistura de Ervas GGAm");
		add((Item) SASurvivalItems.MIXED_GYB_HERBS.get(), "Mistura de Ervas GAmA");
		add((Item) SASurvivalItems.MIXED_GRY_HERBS.get(), "Mistura de Ervas GVAm");
		add((Item) SASurvivalItems.MIXED_GRB_HERBS.get(), "Mistura de Ervas GVA");
		add((Item) SASurvivalItems.MIXED_RB_HERBS.get(), "Mistura de Ervas VA");

		add((Item) SASurvivalItems.FIRST_AID_KIT.get(), "Kit de Primeiros Socorros");
		add((Item) SASurvivalItems.FIRST_AID_SPRAY.get(), "Spray de Primeiros Socorros");
		add((Item) SASurvivalItems.ADRENALINE.get(), "Adrenalina");
		add((Item) SASurvivalItems.MORPHINE.get(), "Morfina");
		add((Item) SASurvivalItems.STIM_SHOT.get(), "Injeção Estimulante");
		add((Item) SASurvivalItems.BANDAGE.get(), "Bandagem");
		add((Item) SASurvivalItems.BANDAGE_STERILIZED.get(), "Bandagem Esterilizada");
		add((Item) SASurvivalItems.PLASTER.get(), "Curativo");
		add((Item) SASurvivalItems.SPLINT.get(), "Tala");
		add((Item) SASurvivalItems.ALCOHOL_WIPES.get(), "Lenços com Álcool");
		add((Item) SASurvivalItems.BLOOD_BAG.get(), "Bolsa de Sangue");
		add((Item) SASurvivalItems.BLOOD_BAG_EMPTY.get(), "Bolsa de Sangue Vazia");
		add((Item) SASurvivalItems.PAINKILLER.get(), "Analgésico");
		add((Item) SASurvivalItems.PAINKILLER_PILLS.get(), "Pílulas de Analgésico");
		add((Item) SASurvivalItems.STAMINA_BOOST.get(), "Estimulante de Energia");
		add((Item) SASurvivalItems.STAMINA_BOOST_PILLS.get(), "Pílulas de Estimulante de Energia");

		add((Item) SASurvivalItems.CANNED_BEANS.get(), "Feijão Enlatado");
		add((Item) SASurvivalItems.CANNED_BEANS_OPEN.get(), "Feijão Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_CARROTS.get(), "Cenoura Enlatada");
		add((Item) SASurvivalItems.CANNED_CARROTS_OPEN.get(), "Cenoura Enlatada Aberta");
		add((Item) SASurvivalItems.CANNED_CHILLI.get(), "Chilli Enlatado");
		add((Item) SASurvivalItems.CANNED_CHILLI_OPEN.get(), "Chilli Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_CORN.get(), "Milho Enlatado");
		add((Item) SASurvivalItems.CANNED_CORN_OPEN.get(), "Milho Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_CORNED_BEEF.get(), "Carne Enlatada");
		add((Item) SASurvivalItems.CANNED_CORNED_BEEF_OPEN.get(), "Carne Enlatada Aberta");
		add((Item) SASurvivalItems.CANNED_DOG_FOOD.get(), "Ração Enlatada");
		add((Item) SASurvivalItems.CANNED_DOG_FOOD_OPEN.get(), "Ração Enlatada Aberta");
		add((Item) SASurvivalItems.CANNED_EVAPORATED_MILK.get(), "Leite Evaporado Enlatado");
		add((Item) SASurvivalItems.CANNED_EVAPORATED_MILK_OPEN.get(), "Leite Evaporado Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_FRUIT_COCKTAIL.get(), "Coquetel de Frutas Enlatado");
		add((Item) SASurvivalItems.CANNED_FRUIT_COCKTAIL_OPEN.get(), "Coquetel de Frutas Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_MUSHROOM_SOUP.get(), "Sopa de Cogumelos Enlatada");
		add((Item) SASurvivalItems.CANNED_MUSHROOM_SOUP_OPEN.get(), "Sopa de Cogumelos Enlatada Aberta");
		add((Item) SASurvivalItems.CANNED_PEACHES.get(), "Pêssegos Enlatados");
		add((Item) SASurvivalItems.CANNED_PEACHES_OPEN.get(), "Pêssegos Enlatados Abertos");
		add((Item) SASurvivalItems.CANNED_PEAS.get(), "Ervilhas Enlatadas");
		add((Item) SASurvivalItems.CANNED_PEAS_OPEN.get(), "Ervilhas Enlatadas Abertas");
		add((Item) SASurvivalItems.CANNED_PINEAPPLE.get(), "Abacaxi Enlatado");
		add((Item) SASurvivalItems.CANNED_PINEAPPLE_OPEN.get(), "Abacaxi Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_POTATO.get(), "Batata Enlatada");
		add((Item) SASurvivalItems.CANNED_POTATO_OPEN.get(), "Batata Enlatada Aberta");
		add((Item) SASurvivalItems.CANNED_SARDINES.get(), "Sardinhas Enlatadas");
		add((Item) SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE.get(), "Espaguete à Bolonhesa Enlatado");
		add((Item) SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE_OPEN.get(), "Espaguete à Bolonhesa Enlatado Aberto");
		add((Item) SASurvivalItems.CANNED_TUNA.get(), "Atum Enlatado");
		add((Item) SASurvivalItems.CANNED_VEGETABLE_SOUP.get(), "Sopa de Legumes Enlatada");
		add((Item) SASurvivalItems.CANNED_VEGETABLE_SOUP_OPEN.get(), "Sopa de Legumes Enlatada Aberta");
		add((Item) SASurvivalItems.FRUIT_BEVERAGE.get(), "Bebida de Frutas Enlatada");
		add((Item) SASurvivalItems.FRUIT_BEVERAGE_OPEN.get(), "Bebida de Frutas Enlatada Aberta");

		add((Item) SASurvivalItems.GRAPE_JUICE_BOX.get(), "Suco de Uva");
		add((Item) SASurvivalItems.BERRY_JUICE_BOX.get(), "Suco de Frutas Vermelhas");
		add((Item) SASurvivalItems.APPLE_JUICE_BOX.get(), "Suco de Maçã");
		add((Item) SASurvivalItems.ORANGE_JUICE_BOX.get(), "Suco de Laranja");

		add((Item) SASurvivalItems.BIG_BURGER.get(), "Big Burger");
		add((Item) SASurvivalItems.BIG_BURGER_ROTTEN.get(), "Big Burger Estragado");
		add((Item) SASurvivalItems.BURGER.get(), "Burger");
		add((Item) SASurvivalItems.BURGER_ROTTEN.get(), "Burger Estragado");
		add((Item) SASurvivalItems.CHEESE_BURGER.get(), "Cheeseburger");
		add((Item) SASurvivalItems.CHEESE_BURGER_ROTTEN.get(), "Cheeseburger Estragado");
		add((Item) SASurvivalItems.BURRITO.get(), "Burrito");
		add((Item) SASurvivalItems.BURRITO_ROTTEN.get(), "Burrito Estragado");
		add((Item) SASurvivalItems.HOT_DOG.get(), "Cachorro-Quente");
		add((Item) SASurvivalItems.HOT_DOG_ROTTEN.get(), "Cachorro-Quente Estragado");
		add((Item) SASurvivalItems.TACO.get(), "Taco");
		add((Item) SASurvivalItems.TACO_ROTTEN.get(), "Taco Estragado");
		add((Item) SASurvivalItems.TOAST.get(), "Torrada");
		add((Item) SASurvivalItems.TOAST_ROTTEN.get(), "Torrada Estragada");
		add((Item) SASurvivalItems.WAFFLES.get(), "Waffles");
		add((Item) SASurvivalItems.WAFFLES_ROTTEN.get(), "Waffles Estragados");

		add((Item) SASurvivalItems.BISCUIT.get(), "Biscoito");
		add((Item) SASurvivalItems.BISCUIT_ROTTEN.get(), "Biscoito Estragado");
		add((Item) SASurvivalItems.DONUT.get(), "Donut");
		add((Item) SASurvivalItems.DONUT_ROTTEN.get(), "Donut Estragado");
		add((Item) SASurvivalItems.CANDYS.get(), "Doces");
		add((Item) SASurvivalItems.CHOCOLATE_BAR.get(), "Barra de Chocolate");
		add((Item) SASurvivalItems.ENERGY_BAR.get(), "Barra Energética");
		add((Item) SASurvivalItems.GRANOLA_BAR.get(), "Barra de Granola");
		add((Item) SASurvivalItems.SMIRKERS_BAR.get(), "Barra Smirkers");
		add((Item) SASurvivalItems.SNIKSNAK_BAR.get(), "Barra Sniksnak");
		add((Item) SASurvivalItems.FRUIT_JAM.get(), "Geleia de Frutas");
		add((Item) SASurvivalItems.PEANUT_BUTTER.get(), "Pasta de Amendoim");
		add((Item) SASurvivalItems.BRIGADEIRO.get(), "Brigadeiro");
		add((Item) SASurvivalItems.BUTTER.get(), "Manteiga");
		add((Item) SASurvivalItems.CHEESE.get(), "Queijo");
		add((Item) SASurvivalItems.CHEESE_BREAD.get(), "Pão de Queijo");
		add((Item) SASurvivalItems.COXINHA.get(), "Coxinha");
		add((Item) SASurvivalItems.ROTTEN_COXINHA.get(), "Coxinha Estragada");
		add((Item) SASurvivalItems.COXINHA_DOUGH.get(), "Massa de Coxinha");
		add((Item) SASurvivalItems.RAW_COXINHA.get(), "Coxinha Crua");
		add((Item) SASurvivalItems.PASTEL_DOUGH.get(), "Massa de Pastel");
		add((Item) SASurvivalItems.RAW_CHEESE_PASTEL.get(), "Pastel de Queijo Cru");
		add((Item) SASurvivalItems.RAW_MEAT_PASTEL.get(), "Pastel de Carne Cru");
		add((Item) SASurvivalItems.RAW_WIND_PASTEL.get(), "Pastel de Vento Cru");
		add((Item) SASurvivalItems.MEAT_PASTEL.get(), "Pastel de Carne");
		add((Item) SASurvivalItems.WIND_PASTEL.get(), "Pastel de Vento");
		add((Item) SASurvivalItems.PACOQUITA.get(), "Paçoquita");
		add((Item) SASurvivalItems.SALTINE_CRACKER.get(), "Bolacha Água e Sal");
		add((Item) SASurvivalItems.PIZZA.get(), "Fatia de Pizza");
		add((Item) SASurvivalItems.PIZZA_BOX.get(), "Caixa de Pizza");

		add((Item) SASurvivalItems.CHIPS.get(), "Chips");
		add((Item) SASurvivalItems.PLAIN_CHIPS_BAG.get(), "Saco de Chips Natural");
		add((Item) SASurvivalItems.BARBECUE_CHIPS_BAG.get(), "Saco de Chips Barbecue");
		add((Item) SASurvivalItems.SALT_VINEGAR_CHIPS_BAG.get(), "Saco de Chips Sal e Vinagre");
		add((Item) SASurvivalItems.SOUR_CREAM_ONION_CHIPS_BAG.get(), "Saco de Chips Sour Cream e Cebola");
		add((Item) SASurvivalItems.CANDY_PACKAGE.get(), "Pacote de Doces");

		add((Item) SASurvivalItems.CEREAL_FRUIT_LOOPS_FLAKES.get(), "Cereal Fruit Loops");
		add((Item) SASurvivalItems.CEREAL_KELLOGGYS_FLAKES.get(), "Cereal Kelloggys");
		add((Item) SASurvivalItems.CEREAL.get(), "Caixa de Cereal");
		add((Item) SASurvivalItems.CEREAL_FRUIT_LOOPS.get(), "Caixa de Cereal Fruit Loops");
		add((Item) SASurvivalItems.CEREAL_KELLOGGYS.get(), "Caixa de Cereal Kelloggys");

		add((Item) SASurvivalItems.PEACH_JUICE_BOTTLE.get(), "Garrafa de Suco de Pêssego");
		add((Item) SASurvivalItems.PINEAPPLE_JUICE_BOTTLE.get(), "Garrafa de Suco de Abacaxi");
		add((Item) SASurvivalItems.MILK_BOX.get(), "Caixa de Leite");
		add((Item) SASurvivalItems.MILK_GALLON.get(), "Galão de Leite");

		add((Item) SASurvivalItems.COLA.get(), "Cola");
		add((Item) SASurvivalItems.PEPSI.get(), "Pepsi");
		add((Item) SASurvivalItems.FANTA_ORANGE_SODA.get(), "Fanta Laranja");
		add((Item) SASurvivalItems.FANTA_GRAPE_SODA.get(), "Fanta Uva");
		add((Item) SASurvivalItems.GUARANA_SODA.get(), "Guaraná");
		add((Item) SASurvivalItems.MONSTER.get(), "Monster");
		add((Item) SASurvivalItems.ENERGY_DRINK.get(), "Energético");
		add((Item) SASurvivalItems.COFFEE.get(), "Café");
		add((Item) SASurvivalItems.BEER.get(), "Cerveja");
		add((Item) SASurvivalItems.DUFF_BEER.get(), "Duff Beer");
		add((Item) SASurvivalItems.VODKA.get(), "Vodka");
		add((Item) SASurvivalItems.WHISKEY.get(), "Whiskey");
		add((Item) SASurvivalItems.WINE.get(), "Vinho");
		add("item.sa_combat.monster.opened", "Monster Aberto");
		add("item.sa_combat.energy_drink.opened", "Energético Aberto");

		add((Item) SASurvivalItems.GARBAGE_BAG.get(), "Saco de Lixo");
		add((Item) SASurvivalItems.SATCHEL_BLACK.get(), "Satchel Preta");
		add((Item) SASurvivalItems.SATCHEL_BROWN.get(), "Satchel Marrom");
		add((Item) SASurvivalItems.SATCHEL_GREEN.get(), "Satchel Verde");
		add((Item) SASurvivalItems.SATCHEL_WHITE.get(), "Satchel Branca");
		add((Item) SASurvivalItems.LEATHER_BACKPACK.get(), "Mochila de Couro");
		add((Item) SASurvivalItems.SMALL_BACKPACK_BLACK.get(), "Mochila Pequena Preta");
		add((Item) SASurvivalItems.SMALL_BACKPACK_BLUE.get(), "Mochila Pequena Azul");
		add((Item) SASurvivalItems.SMALL_BACKPACK_GREEN.get(), "Mochila Pequena Verde");
		add((Item) SASurvivalItems.SMALL_BACKPACK_PINK.get(), "Mochila Pequena Rosa");
		add((Item) SASurvivalItems.DUFFEL_BAG_BLACK.get(), "Bolsa Duffel Preta");
		add((Item) SASurvivalItems.DUFFEL_BAG_BLUE.get(), "Bolsa Duffel Azul");
		add((Item) SASurvivalItems.DUFFEL_BAG_RED.get(), "Bolsa Duffel Vermelha");
		add((Item) SASurvivalItems.DUFFEL_BAG_YELLOW.get(), "Bolsa Duffel Amarela");
		add((Item) SASurvivalItems.MILITARY_BACKPACK_DESERT.get(), "Mochila Militar Deserto");
		add((Item) SASurvivalItems.MILITARY_BACKPACK_BLUE.get(), "Mochila Militar Azul");
		add((Item) SASurvivalItems.MILITARY_BACKPACK_CAMO.get(), "Mochila Militar Camuflada");
		add((Item) SASurvivalItems.HIKING_BACKPACK_BLACK.get(), "Mochila de Trilha Preta");
		add((Item) SASurvivalItems.HIKING_BACKPACK_BLUE.get(), "Mochila de Trilha Azul");
		add((Item) SASurvivalItems.HIKING_BACKPACK_GREEN.get(), "Mochila de Trilha Verde");
		add((Item) SASurvivalItems.HIKING_BACKPACK_RED.get(), "Mochila de Trilha Vermelha");
		add((Item) SASurvivalItems.MILITARY_BACKPACK_GREEN.get(), "Mochila Militar Verde");

		add((Item) SASurvivalItems.BLUE_JEANS.get(), "Calça Jeans Azul");
		add((Item) SASurvivalItems.GREEN_T_SHIRT.get(), "Camiseta Verde");
		add((Item) SASurvivalItems.LEON_S_KENNEDY_JACKET.get(), "Jaqueta Leon S. Kennedy");

		add("curios.identifier.pants", "Calça");
		add("curios.identifier.body", "Corpo");
		add("curios.identifier.chest", "Peitoral");
		add("curios:identifier:pants", "Calça");
		add("curios:identifier:body", "Corpo");
		add("curios:identifier:chest", "Peitoral");
		add("curios.modifiers.pants", "Quando no slot de calça:");
		add("curios.modifiers.body", "Quando no slot de corpo:");
		add("curios.modifiers.chest", "Quando no slot de peitoral:");
		add("tooltip.sa_combat.backpack_slots", "%s espaços na mochila");
		add("tooltip.sa_combat.backpack_open", "Clique com o botão direito para abrir");
		add("tooltip.sa_combat.backpack.capacity", "Capacidade: %s espaços");
		add("tooltip.sa_combat.backpack.open_gui", "Botão direito: abrir GUI da mochila");
		add("tooltip.sa_combat.backpack.equip_shift", "Shift + botão direito: equipar no slot das costas");
		add("tooltip.sa_combat.backpack.quick_swap", "Ctrl + botão direito no inventário: troca rápida da mochila");
		add("screen.sa_combat.open_backpack", "Abrir Mochila");
		add("screen.sa_combat.open_backpack_gui", "Abrir GUI da Mochila");
		add("key.sa_combat.open_backpack_gui", "Abrir GUI da Mochila");
		add("screen.sa_combat.backpack_panel.open", "Abrir mochila");
		add("screen.sa_combat.backpack_panel.close", "Fechar mochila");
		add("screen.sa_combat.utility_panel.open", "Abrir Painel de Slots");
		add("screen.sa_combat.utility_panel.close", "Fechar Painel de Slots");
		add("message.sa_combat.backpack.none", "Nenhuma mochila equipada ou na mão");
		add("message.sa_combat.backpack.max_tier", "Esta mochila já está totalmente expandida");
		add("message.sa_combat.backpack.upgraded", "Mochila expandida para %s espaços");
		add("subtitle.sa_combat.first_aid_apply", "Primeiros socorros aplicados");
		add("subtitle.sa_combat.backpack_zipper_scroll", "Zíper da mochila desliza");
		add("subtitle.sa_combat.syringe_open", "Seringa abre");
		add("subtitle.sa_combat.syringe_use", "Seringa aplica");

		add((Item) SASurvivalItems.TUBE.get(), "Tubo");
	}
}
