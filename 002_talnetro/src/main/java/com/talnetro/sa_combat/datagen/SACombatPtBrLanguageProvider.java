/*
 * Supplies the Brazilian Portuguese (pt_br) text for the sa_combat keys when Forge data generation
 * runs. The Forge LanguageProvider calls addTranslations. That method registers creative tab,
 * entity, block, item and message keys through add, then calls five private helpers that each
 * cover one subject: item names, on-hit ability labels, upgrade and modifier text, blueprint
 * tooltips, and the arsenal table screen. Every helper writes into the one map kept by the
 * superclass, so a key may appear only once across the whole file. Forge throws an
 * IllegalStateException on a second add of the same key, and that fails the data run. A value
 * containing %s is a template whose arguments are filled in order when the text is shown.
 */
package com.talnetro.sa_combat.datagen;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.LanguageProvider;

/**
 * The class keeps no fields of its own. All state is the superclass's key-to-text map, and the
 * generator writes that map out after addTranslations returns.
 */
public class SACombatPtBrLanguageProvider extends LanguageProvider {
    public SACombatPtBrLanguageProvider(PackOutput output) {
        // The namespace and locale passed here set the output path, which is
        // assets/sa_combat/lang/pt_br.json under the resource-pack output of the given PackOutput.
        // The keys themselves carry their own sa_combat prefix separately.
        super(output, "sa_combat", "pt_br");
    }

    /**
     * Each add call only puts an entry into the map. The order of calls therefore has no effect on
     * the text shown in game. It only decides which of two duplicate adds is the one that throws.
     */
    @Override
    protected void addTranslations() {
        // Categoria
        add("creativetab.sa_combat.survivors_tab", "Survivor's Arsenal: Combat");
        // Entity keys are separate entries from the item keys that show the same text further
        // down, for example entity.sa_combat.tactical_bolt and item.sa_combat.tactical_bolt.
        // Editing one leaves the other unchanged.
        add("entity.sa_combat.merchant", "Mercador");
        add("entity.sa_combat.tactical_bolt", "Virote Tático");
        add("entity.sa_combat.frag_grenade", "Granada de Fragmentação");
        add("entity.sa_combat.incendiary_grenade", "Granada Incendiária");
        add("entity.sa_combat.smoke_grenade", "Granada de Fumaça");
        add("entity.sa_combat.molotov", "Molotov");
        // The entity text names the thrown form. The held item keeps its own key,
        // item.sa_combat.tactical_tomahawk, with the shorter name set in addItemNames.
        add("entity.sa_combat.tactical_tomahawk", "Tomahawk Tático Arremessado");
        add("block.sa_combat.land_mine", "Mina Terrestre");
        // A key that ends in .desc is a distinct entry, not a child of block.sa_combat.land_mine.
        // Removing the block name would not remove this line.
        add("block.sa_combat.land_mine.desc", "Arma ao pisar. Se mover depois do clique de aviso, ela explode.");
        add("block.sa_combat.c4", "C4");
        add("block.sa_combat.arsenal_table", "Mesa do Arsenal");
        // The container key titles the table's screen. It repeats the block name as its own entry,
        // so both must be edited to rename the table everywhere.
        add("container.sa_combat.arsenal_table", "Mesa do Arsenal");
        add("item.sa_combat.blueprint", "Blueprint");
        add("item.sa_combat.merchant_spawn_egg", "Ovo Gerador de Mercador");
        // Takes one argument. With "Lucille" it renders "Blueprint de Lucille", while the plain
        // blueprint key above has no placeholder.
        add("item.sa_combat.blueprint.named", "Blueprint de %s");
        add("item.sa_combat.repair_kit_i", "Kit de Reparo I");
        add("item.sa_combat.repair_kit_ii", "Kit de Reparo II");
        add("item.sa_combat.repair_kit_iii", "Kit de Reparo III");
        // The single %s receives the kit's tier. With "II" it reads "Tier de reparo: II".
        add("tooltip.sa_combat.repair_kit.tier", "Tier de reparo: %s");
        // Here %% is the escape for one literal percent sign after the number. An argument of 25
        // renders "Repara 25% da durabilidade máxima".
        add("tooltip.sa_combat.repair_kit.amount", "Repara %s%% da durabilidade máxima");
        add("tooltip.sa_combat.repair_kit.use", "No inventário: pegue o kit e clique direito no item danificado");
        add("message.sa_combat.repair_kit.repaired", "Reparou %s de durabilidade");
        // The argument is the lowest tier that works. With 2 the message reads "Precisa de um Kit
        // de Reparo tier 2 ou maior".
        add("message.sa_combat.repair_kit.too_low", "Precisa de um Kit de Reparo tier %s ou maior");
        add("message.sa_combat.repair_kit.full", "Este item já está reparado");
        add("message.sa_combat.repair_kit.not_repairable", "Este item não pode ser reparado");
        // This tooltip and the not_allowed message below state the same target rule in two
        // separate entries. Changing the rule's wording means editing both.
        add("tooltip.sa_combat.repair_kit.targets", "Repara apenas armaduras, ferramentas e armas");
        add("message.sa_combat.repair_kit.disabled", "Kits de Reparo estão desativados na config");
        add("message.sa_combat.repair_kit.not_allowed", "Kits de Reparo funcionam apenas em armaduras, ferramentas e armas");
        add("item.sa_combat.weapon_parts", "Peças de Arma");
        add("item.sa_combat.tactical_bolt", "Virote Tático");
        add("item.sa_combat.improvised_bolt", "Virote Improvisado");
        // One argument, the name of the loaded ammunition. The hint on the next key is fixed text
        // with no placeholder.
        add("tooltip.sa_combat.crossbow_ammo", "Munição: %s");
        add("tooltip.sa_combat.crossbow_ammo_hint", "Shift + Clique Esquerdo para trocar a munição");
        add("item.sa_combat.frag_grenade", "Granada de Fragmentação");
        add("item.sa_combat.incendiary_grenade", "Granada Incendiária");
        add("item.sa_combat.smoke_grenade", "Granada de Fumaça");
        add("item.sa_combat.molotov", "Molotov");
        add("item.sa_combat.remote_detonator", "Detonador Remoto");
        add("item.sa_combat.currency_wallet", "Carteira");
        add("container.sa_combat.currency_wallet", "Carteira");
        add("item.sa_combat.armor_plate_i", "Placa de Armadura I");
        add("item.sa_combat.armor_plate_ii", "Placa de Armadura II");
        add("item.sa_combat.armor_plate_iii", "Placa de Armadura III");
        add("item.sa_combat.black_tactical_vest", "Colete Tático Preto");
        add("item.sa_combat.police_vest", "Colete Policial");
        add("item.sa_combat.rpd_police_hat", "Boné Policial RPD");
        add("item.sa_combat.rpd_police_uniform", "Uniforme Policial RPD");
        add("item.sa_combat.rpd_police_pants", "Calça Policial RPD");
        add("item.sa_combat.rpd_police_boots", "Botas Policiais RPD");
        add("tooltip.sa_combat.police_vest.armor", "Proteção balística aprimorada");
        add("item.sa_combat.umbrella_vest", "Colete Umbrella");
        add("item.sa_combat.umbrella_corp_helmet", "Capacete Umbrella Corp");
        add("item.sa_combat.umbrella_corp_uniform", "Uniforme Umbrella Corp");
        add("item.sa_combat.umbrella_corp_pants", "Calça Umbrella Corp");
        add("item.sa_combat.umbrella_corp_boots", "Botas Umbrella Corp");
        add("tooltip.sa_combat.umbrella_vest.armor", "Proteção balística Umbrella reforçada");
        add("tooltip.sa_combat.umbrella_corp_uniform.armor", "Proteção da Umbrella Corp no nível bombeiro");
        add("tooltip.sa_combat.rpd_police_uniform.armor", "Proteção equilibrada de uniforme policial");
        add("item.sa_combat.scrap_helmet", "Capacete de Sucata");
        add("item.sa_combat.scrap_chestplate", "Peitoral de Sucata");
        add("item.sa_combat.scrap_leggings", "Calça de Sucata");
        add("item.sa_combat.scrap_boots", "Botas de Sucata");
        add("tooltip.sa_combat.scrap_armor.armor", "Armadura improvisada, um pouco mais fraca que ferro");
        add("tooltip.sa_combat.black_tactical_vest.curios", "Equipe no peitoral ou no slot Body do Curios");
        add("tooltip.sa_combat.black_tactical_vest.armor", "Concede proteção de armadura enquanto equipado no Curios");
        // Two arguments in order, current protection then maximum. With 3 and 5 it reads "Placas
        // balísticas: 3/5".
        add("tooltip.sa_combat.ballistic.protection", "Placas balísticas: %s/%s");
        // This tooltip and the repaired message share one argument, the amount restored. With 4
        // the message reads "Restaurou 4 de proteção balística".
        add("tooltip.sa_combat.armor_plate.repair", "Restaura %s de proteção balística");
        add("tooltip.sa_combat.armor_plate.use", "Segure botão direito: instala a placa no colete equipado");
        add("message.sa_combat.armor_plate.no_vest", "Equipe um colete balístico primeiro");
        add("message.sa_combat.armor_plate.full", "As placas balísticas já estão cheias");
        add("message.sa_combat.armor_plate.repaired", "Restaurou %s de proteção balística");
        // Two arguments form a tier range with the lower bound first. With 1 and 2 it reads "Este
        // colete aceita placas de armadura nível 1-2".
        add("message.sa_combat.armor_plate.incompatible", "Este colete aceita placas de armadura nível %s-%s");

        add("item.sa_combat.firefighter_helmet", "Capacete de Bombeiro");
        add("item.sa_combat.firefighter_jacket", "Jaqueta de Bombeiro");
        add("item.sa_combat.firefighter_pants", "Calça de Bombeiro");
        add("item.sa_combat.firefighter_boots", "Botas de Bombeiro");
        // The general suit hint is followed by one variant per slot (head, body, legs, feet). Each
        // variant is its own key, so a suit piece shows whichever key is requested for it.
        add("tooltip.sa_combat.firefighter_suit.curios", "Equipe no slot de armadura correspondente ou no Curios");
        add("tooltip.sa_combat.firefighter_suit.curios.head", "Equipe na cabeça ou no slot Head do Curios");
        add("tooltip.sa_combat.firefighter_suit.curios.body", "Equipe no peitoral ou no slot Body do Curios");
        add("tooltip.sa_combat.firefighter_suit.curios.legs", "Equipe nas pernas ou no slot Legs do Curios");
        add("tooltip.sa_combat.firefighter_suit.curios.feet", "Equipe nos pés ou no slot Feet do Curios");
        add("tooltip.sa_combat.firefighter_suit.armor", "Proteção de armadura no nível diamante");
        add("tooltip.sa_combat.firefighter_suit.buffs", "Bônus do traje completo: Resistência ao Fogo e Resistência");
        // None of the remote detonator messages take an argument. Each one is a fixed sentence for
        // one outcome of linking or detonating.
        add("message.sa_combat.remote_detonator.linked", "C4 vinculada");
        add("message.sa_combat.remote_detonator.no_link", "Nenhuma C4 vinculada");
        add("message.sa_combat.remote_detonator.wrong_dimension", "A C4 vinculada está em outra dimensão");
        add("message.sa_combat.remote_detonator.not_loaded", "A C4 vinculada está longe demais");
        add("message.sa_combat.remote_detonator.missing", "A C4 vinculada não existe mais");
        add("message.sa_combat.remote_detonator.detonated", "Detonado");

        // The helpers write into the same map as the adds above. A key repeated between a helper
        // and this method throws as soon as the second add runs, whichever comes first.
        addItemNames();
        addAbilityTooltips();
        addUpgradeTooltips();
        addBlueprintTooltips();
        addArsenalTableGui();
    }

    /**
     * Registers weapon names plus .desc keys for several items whose names are added in
     * addTranslations. For example, the bolt names come earlier while their .desc entries are
     * here. The .desc suffix makes them different keys, so they don't collide.
     */
    private void addItemNames() {
        add("item.sa_combat.electric_baseball_bat", "Taco de Baseball Elétrico");
        add("item.sa_combat.crowbar", "Pé de Cabra");
        add("item.sa_combat.broom", "Vassoura");
        add("item.sa_combat.baseball_bat", "Taco de Baseball");
        add("item.sa_combat.tactical_crossbow", "Besta Tática");
        add("item.sa_combat.improvised_crossbow", "Besta Improvisada");
        add("item.sa_combat.nail_gun", "Arma de Pregos");
        add("item.sa_combat.tactical_bolt.desc", "Virote de alta qualidade. Pode ser usado nas duas bestas.");
        add("item.sa_combat.improvised_bolt.desc", "Virote improvisado de baixo dano. Pode ser usado nas duas bestas.");
        add("item.sa_combat.frag_grenade.desc", "Granada 3D com cook. Segure para puxar o pino, solte para arremessar. Segurar demais faz explodir.");
        add("item.sa_combat.remote_detonator.desc", "Clique em uma C4 para vincular. Clique direito para detonar.");
        add("item.sa_combat.molotov.desc", "Garrafa arremessável que espalha uma poça menor de fogo ao impactar.");
        // The five shield descriptions are word-for-word the same, but each needs its own entry
        // because the lookup is by the item's key. Editing one shield's text leaves the others as
        // they are.
        add("item.sa_combat.scrap_shield.desc", "Clique direito para defender. Aceita o attachment de Espinhos.");
        add("item.sa_combat.trash_lid_shield.desc", "Clique direito para defender. Aceita o attachment de Espinhos.");
        add("item.sa_combat.police_shield.desc", "Clique direito para defender. Aceita o attachment de Espinhos.");
        add("item.sa_combat.stop_sign_shield.desc", "Clique direito para defender. Aceita o attachment de Espinhos.");
        add("item.sa_combat.manhole_shield.desc", "Clique direito para defender. Aceita o attachment de Espinhos.");

        // Armas NÃO armadura
        add("item.sa_combat.barbell", "Barra de Peso");
        add("item.sa_combat.barbed_baseball_bat", "Taco de Baseball com Arame Farpado");
        add("item.sa_combat.kitchen_knife", "Faca de Cozinha");
        add("item.sa_combat.combat_knife", "Faca de Combate");
        add("item.sa_combat.cleaver", "Cutelo");
        add("item.sa_combat.kitchen_knife_spear", "Lança com Faca de Cozinha");
        add("item.sa_combat.wooden_spear", "Lança de Madeira");
        add("item.sa_combat.iron_machete", "Facão de Ferro");
        add("item.sa_combat.ashen_machete", "Facão de Cinzas");
        add("item.sa_combat.scrap_knife", "Faca de Sucata");
        add("item.sa_combat.stop_sign", "Placa de Pare");
        add("item.sa_combat.screwdrive", "Chave de Fenda");
        add("item.sa_combat.sawblade_axe", "Machado de Serra");
        add("item.sa_combat.pipe_wrench", "Chave de Grifo");
        add("item.sa_combat.pipe", "Cano");
        add("item.sa_combat.hammer", "Martelo");
        // The held tomahawk's name is shorter than the entity name set earlier. Its throw tooltip
        // is a separate fixed line.
        add("item.sa_combat.tactical_tomahawk", "Tomahawk Tático");
        add("tooltip.sa_combat.tactical_tomahawk.throw", "Pode ser arremessado.");
        add("item.sa_combat.golf_stick", "Taco de Golfe");
        add("item.sa_combat.katana", "Katana");
        add("item.sa_combat.keytar", "Keytar");
        add("item.sa_combat.aluminum_baseball_bat", "Taco de Baseball de Alumínio");
        add("item.sa_combat.nailed_plank", "Tábua com Pregos");
        add("item.sa_combat.plank", "Tábua");
        add("item.sa_combat.police_baton", "Cassetete Policial");
        add("item.sa_combat.rake", "Ancinho");
        add("item.sa_combat.rolling_pin", "Rolo de Massa");
        add("item.sa_combat.saw_baseball_bat", "Taco de Baseball com Serra");
        add("item.sa_combat.scrap_hammer", "Martelo de Sucata");
        add("item.sa_combat.sledgehammer", "Marreta");
        add("item.sa_combat.acoustic_guitar", "Violão");
        add("item.sa_combat.fire_axe", "Machado de Bombeiro");
        add("item.sa_combat.electric_guitar", "Guitarra Elétrica");
        add("item.sa_combat.broken_glass_bottle", "Garrafa de Vidro Quebrada");
        add("item.sa_combat.scrap_knife_spear", "Lança com Faca de Sucata");
        add("item.sa_combat.broken_glass_spear", "Lança com Vidro Quebrado");
        add("item.sa_combat.ice_axe", "Piolet");
        add("item.sa_combat.knuckle_punch", "Soco-Inglês");
        add("item.sa_combat.boxing_gloves", "Luvas de Boxe");
        add("item.sa_combat.scrap_shield", "Escudo de Sucata");
        add("item.sa_combat.trash_lid_shield", "Escudo de Tampa de Lixo");
        add("item.sa_combat.police_shield", "Escudo Policial");
        add("item.sa_combat.stop_sign_shield", "Escudo de Placa de Pare");
        add("item.sa_combat.manhole_shield", "Escudo de Bueiro");
        add("item.sa_combat.boxing_gloves_with_knives", "Luvas de Boxe com Facas");
        add("item.sa_combat.stun_baton", "Bastão de Choque");

// Armas Especiais
        add("item.sa_combat.chainsaw_sword", "Espada Motosserra");
        // The blueprint.sa_combat prefix is a separate key family from item.sa_combat. Chainsaw
        // sword, lucille and gauntlet each register both with the same text, so a rename touches
        // two entries.
        add("blueprint.sa_combat.chainsaw_sword", "Espada Motosserra");
        add("tooltip.sa_combat.chainsaw_sword.always_on", "Permanentemente ligada");
        add("tooltip.sa_combat.chainsaw_sword.attack", "Segure o botão direito: ataque contínuo com a serra");

// Motosserra
        add("item.sa_combat.chainsaw", "Motosserra");
        // Chainsaw engine messages are fixed sentences. The only ones with arguments are filled
        // (below) and the fuel tooltip.
        add("message.sa_combat.chainsaw.started", "Motor ligado");
        add("message.sa_combat.chainsaw.stopped", "Motor desligado");
        add("message.sa_combat.chainsaw.no_fuel", "Sem gasolina — abasteça com uma jerry can");
        add("message.sa_combat.chainsaw.start_failed", "A partida falhou — tente novamente");
        add("message.sa_combat.chainsaw.stopped_no_fuel", "A gasolina acabou e o motor desligou");
        // Two arguments, fuel held then tank capacity. With 500 and 1000 it reads "Tanque
        // abastecido: 500/1000 mB", and "mB" is literal text.
        add("message.sa_combat.chainsaw.filled", "Tanque abastecido: %s/%s mB");
        add("message.sa_combat.chainsaw.must_start", "Ligue a motosserra com Shift + botão direito");
        // The filled and hollow circle glyphs are part of the values and mark the running and
        // stopped states in the tooltip.
        add("tooltip.sa_combat.chainsaw.running", "● Ligada");
        add("tooltip.sa_combat.chainsaw.off", "○ Desligada");
        // Same two-argument shape as the filled message: current fuel, then capacity.
        add("tooltip.sa_combat.chainsaw.fuel", "Gasolina: %s/%s mB");
        add("tooltip.sa_combat.chainsaw.toggle", "Shift + botão direito: ligar/desligar");
        add("tooltip.sa_combat.chainsaw.attack", "Segure o botão direito: ataque contínuo");
        add("tooltip.sa_combat.chainsaw.refuel", "Reabastecer: arraste a Jerry Can com gasolina sobre a motosserra");
        add("tooltip.sa_combat.chainsaw.tree_felling", "Mire em uma árvore enquanto segura: derruba troncos e folhas");

        add("item.sa_combat.lucille", "Lucille");
        add("blueprint.sa_combat.lucille", "Lucille");

        add("item.sa_combat.gauntlet", "Manopla");
        add("blueprint.sa_combat.gauntlet", "Manopla");

        add("item.sa_combat.scrap_nail_punch", "Soco de Pregos de Sucata");
    }

    /**
     * Each ability name key takes one argument and its .desc key takes none. With "II", the impact
     * key renders "IMPACTO II". The on_hit line is a fixed header.
     */
    private void addAbilityTooltips() {
        add("tooltip.sa_combat.on_hit", "Ao acertar:");
        add("ability.sa_combat.impact", "IMPACTO %s");
        add("ability.sa_combat.impact.desc", "Causa dano bônus ao acertar");
        add("ability.sa_combat.bleeding", "SANGRAMENTO %s");
        // The same wording appears under upgrade.sa_combat.bleeding.desc with a trailing period.
        // They are separate keys, so keeping them in step is manual.
        add("ability.sa_combat.bleeding.desc", "Sangramento I e +1 de dano");
        add("ability.sa_combat.electric", "ELÉTRICO %s");
        add("ability.sa_combat.electric.desc", "Chance de eletrocutar o alvo");
        add("ability.sa_combat.concussion", "CONCUSSÃO %s");
        add("ability.sa_combat.concussion.desc", "Abala o alvo, reduzindo movimento e força de ataque");
    }

    /**
     * Covers three key families: tooltip slot labels, upgrade.* name and description pairs, and
     * modifier.* entries. Each modifier here has a name, a name_format template and a desc.
     */
    private void addUpgradeTooltips() {
        // Tooltips gerais de slots
        add("tooltip.sa_combat.modifier_slot", "Slot de Modificador:");
        add("tooltip.sa_combat.modifier_section", "Modificador:");
        add("tooltip.sa_combat.empty_socket", "Encaixe vazio");
        // The two leading spaces and the box glyph are stored in the value. They indent the
        // empty-slot lines under their headers, and trimming them changes the tooltip layout.
        add("tooltip.sa_combat.empty_modifier_slot", "  □ Slot de Modificador Vazio");
        add("tooltip.sa_combat.upgrade_slots", "Slots de Upgrade:");
        add("tooltip.sa_combat.empty_upgrade_slot", "  □ Slot de Upgrade Vazio");
        add("tooltip.sa_combat.empty_ability_slot", "  □ Slot de Habilidade Vazio");
        add("tooltip.sa_combat.ability_slots", "Slots de Habilidade:");
        // A fixed hint with no argument. The key name SHIFT is literal text.
        add("tooltip.sa_combat.hold_shift_upgrade_details", "Segure SHIFT para ver detalhes dos upgrades");

        // Upgrades gerais
        add("upgrade.sa_combat.damage", "Dano");
        add("upgrade.sa_combat.damage.desc", "Aumenta o dano de ataque.");
        add("upgrade.sa_combat.attack_speed", "Velocidade de Ataque");
        add("upgrade.sa_combat.attack_speed.desc", "Aumenta a velocidade de ataque.");
        add("upgrade.sa_combat.durability", "Durabilidade");
        add("upgrade.sa_combat.durability.desc", "Aumenta a durabilidade máxima.");
        add("upgrade.sa_combat.critical", "Crítico");
        add("upgrade.sa_combat.critical.desc", "Adiciona chance de causar dano crítico extra.");
        add("upgrade.sa_combat.reach", "Alcance");
        add("upgrade.sa_combat.reach.desc", "Aumenta o alcance do ataque.");
        add("upgrade.sa_combat.knockback", "Empurrão");
        add("upgrade.sa_combat.knockback.desc", "Aumenta o empurrão do ataque.");

        // Habilidades on-hit
        add("upgrade.sa_combat.bleeding", "Sangramento");
        add("upgrade.sa_combat.bleeding.desc", "Sangramento I e +1 de dano.");
        add("upgrade.sa_combat.electric", "Elétrico");
        add("upgrade.sa_combat.electric.desc", "Chance de eletrocutar o alvo.");
        add("upgrade.sa_combat.impact", "Impacto");
        add("upgrade.sa_combat.impact.desc", "Causa dano bônus de impacto.");
        add("upgrade.sa_combat.concussion", "Concussão");
        add("upgrade.sa_combat.concussion.desc", "Abala o alvo, reduzindo movimento e força de ataque.");

        // Modificadores
        add("modifier.sa_combat.barbed", "Arame Farpado");
        add("modifier.sa_combat.barbed.name_format", "%s com Arame Farpado");
        add("modifier.sa_combat.barbed.desc", "Adiciona arame farpado à arma: Sangramento I e +1 de dano.");
        add("modifier.sa_combat.saw", "Serra");
        add("modifier.sa_combat.saw.name_format", "%s com Serra");
        add("modifier.sa_combat.saw.desc", "Adiciona uma lâmina de serra à arma: Sangramento I e +1.5 de dano.");
        add("modifier.sa_combat.electric_kit", "Kit Elétrico");
        // This template puts an adjective after the name instead of "com …". With "Taco de
        // Baseball" it renders "Taco de Baseball Elétrico".
        add("modifier.sa_combat.electric_kit.name_format", "%s Elétrico");
        add("modifier.sa_combat.electric_kit.desc", "Adiciona peças elétricas à arma e causa Elétrico I.");
        add("modifier.sa_combat.reinforced", "Reforçado");
        add("modifier.sa_combat.reinforced.name_format", "%s Reforçado");
        add("modifier.sa_combat.reinforced.desc", "Adiciona peças reforçadas à arma.");
        add("modifier.sa_combat.heavy_head", "Cabeça Pesada");
        // The adjective is fixed in the masculine. With "Martelo" the template renders "Martelo
        // Pesado".
        add("modifier.sa_combat.heavy_head.name_format", "%s Pesado");
        add("modifier.sa_combat.heavy_head.desc", "Adiciona uma cabeça mais pesada à arma e causa Impacto I.");
        add("modifier.sa_combat.grip_tape", "Grip Tape");
        add("modifier.sa_combat.grip_tape.name_format", "%s com Grip Tape");
        add("modifier.sa_combat.grip_tape.desc", "Adiciona fita de grip ao cabo: +0.15 de velocidade de ataque.");

        add("modifier.sa_combat.knife", "Faca");
        add("modifier.sa_combat.knife.name_format", "%s com Faca");
        add("modifier.sa_combat.knife.desc", "Prende uma faca na arma: Sangramento I, +1 de dano e +60 de durabilidade.");

        // Modificadores de Luvas de Boxe
        add("modifier.sa_combat.knives", "Facas Duplas");
        add("modifier.sa_combat.knives.name_format", "%s com Facas");
        add("modifier.sa_combat.knives.desc", "Adiciona duas facas às luvas: Sangramento II, +2 de dano e +80 de durabilidade.");

        // Modificador de Taco de beisbol
        add("modifier.sa_combat.machetes_head", "Cabeça com Facões");
        add("modifier.sa_combat.machetes_head.name_format", "%s com Facões");
        add("modifier.sa_combat.machetes_head.desc", "Adiciona facões duplos na cabeça do taco: Sangramento II, +1 de dano e +100 de durabilidade.");

        add("modifier.sa_combat.spiked", "Espinhos");
        add("modifier.sa_combat.spiked.name_format", "%s com Espinhos");
        // One description covers both weapons and shields. The spiked attachment text later in the
        // file repeats the same idea in shorter form.
        add("modifier.sa_combat.spiked.desc", "Adiciona espinhos. Armas ganham dano/sangramento; escudos causam dano ao bloquear e podem aplicar Sangramento.");

        add("modifier.sa_combat.spyglass", "Luneta");
        add("modifier.sa_combat.spyglass.name_format", "%s com Luneta");
        add("modifier.sa_combat.spyglass.desc", "Adiciona uma luneta. Segure Shift com a Besta Tática para usar a mira vanilla do spyglass.");

        // Modificadores de Besta Improvisada / Besta Tática
        add("modifier.sa_combat.sight", "Mira Improvisada");
        add("modifier.sa_combat.sight.name_format", "%s com Mira");
        add("modifier.sa_combat.sight.desc", "Corrige a baixa precisão da Besta Improvisada sem adicionar outros bônus.");
        add("modifier.sa_combat.auto_mechanism", "Mecanismo Automático");
        // The adjective here is feminine. With "Besta Tática" the template renders "Besta Tática
        // Automática".
        add("modifier.sa_combat.auto_mechanism.name_format", "%s Automática");
        add("modifier.sa_combat.auto_mechanism.desc", "Adiciona disparo automático à Besta Tática, mas os bolts causam 30% menos dano.");
        add("modifier.sa_combat.grenade", "Carga de Granada");
        add("modifier.sa_combat.grenade.name_format", "%s Explosiva");
        // The 40% figure is plain text in a value with no placeholders.
        add("modifier.sa_combat.grenade.desc", "Uma carga explosiva presa perto da cabeça. Impactos fortes têm 40% de chance de detonar uma onda de choque com dano.");

        // Modificadores da Arma de Pregos
        add("modifier.sa_combat.stock", "Coronha");
        add("modifier.sa_combat.stock.name_format", "%s com Coronha");
        add("modifier.sa_combat.stock.desc", "Melhora muito a precisão horrível da Arma de Pregos.");
        add("modifier.sa_combat.silencer", "Silenciador");
        add("modifier.sa_combat.silencer.name_format", "%s Silenciada");
        add("modifier.sa_combat.silencer.desc", "Reduz o volume do tiro da Arma de Pregos, muda o tom do som e aumenta a velocidade do projétil.");
        add("modifier.sa_combat.extended_mag", "Pente Estendido");
        add("modifier.sa_combat.extended_mag.name_format", "%s com Pente Estendido");
        // The capacities "16 -> 32" are literal characters in the description, not formatted
        // values.
        add("modifier.sa_combat.extended_mag.desc", "Dobra a capacidade do pente (16 -> 32) e habilita o disparo automático.");
    }

    /**
     * The id, unlocks and rarity keys each take one argument. With "Lucille" the unlocks line
     * reads "Desbloqueia: Lucille". The rest are fixed labels.
     */
    private void addBlueprintTooltips() {
        // The mod label repeats the creative tab title as a separate entry.
        add("tooltip.sa_combat.blueprint.mod", "Survivor's Arsenal: Combat");
        add("tooltip.sa_combat.blueprint.empty", "Blueprint em branco. Pode ser personalizada por datapack/NBT.");
        add("tooltip.sa_combat.blueprint.id", "ID da Blueprint: %s");
        add("tooltip.sa_combat.blueprint.unlocks", "Desbloqueia: %s");
        add("tooltip.sa_combat.blueprint.rarity", "Raridade: %s");
        add("tooltip.sa_combat.blueprint.unlock", "Desbloqueio");
        add("tooltip.sa_combat.blueprint.unknown", "Desbloqueio desconhecido");
        add("tooltip.sa_combat.blueprint.check_data", "Verifique os dados da blueprint");
        add("tooltip.sa_combat.blueprint.recipe_unlock", "Desbloqueio de receita");
        add("tooltip.sa_combat.blueprint.on_hit", "Ao acertar");
        add("tooltip.sa_combat.blueprint.no_abilities", "Sem habilidades");
    }

    /**
     * Fills the arsenal table screen: tab names, recipe lock state, the weapon status panel, cost
     * and effect labels, attachment names and descriptions, and the key-binding labels.
     */
    private void addArsenalTableGui() {
        add("gui.sa_combat.arsenal_table.upgrade", "Upgrade");
        add("gui.sa_combat.arsenal_table.crafting", "Criação");
        add("gui.sa_combat.arsenal_table.modifiers", "Modificadores");
        add("gui.sa_combat.arsenal_table.modifier", "Modificador");
        add("gui.sa_combat.arsenal_table.miscellaneous", "Diversos");
        add("gui.sa_combat.arsenal_table.ingredients", "Ingredientes:");
        add("gui.sa_combat.arsenal_table.locked", "Receita Bloqueada");
        add("gui.sa_combat.arsenal_table.needs_blueprint", "Requer uma blueprint");
        add("gui.sa_combat.arsenal_table.blueprint_ok", "Blueprint: desbloqueada");
        add("gui.sa_combat.arsenal_table.show_craftable", "Mostrar apenas criáveis");
        add("gui.sa_combat.arsenal_table.show_all", "Mostrar tudo");
        add("gui.sa_combat.arsenal_table.weapon_status", "Status da Arma");
        add("gui.sa_combat.arsenal_table.weapon_status_empty", "Nenhuma arma selecionada");
        // Takes the modifier's name as its argument. The _empty variant spells out the empty state
        // as fixed text, so neither key needs an empty argument.
        add("gui.sa_combat.arsenal_table.status_modifier", "Modificador: %s");
        add("gui.sa_combat.arsenal_table.status_modifier_empty", "Modificador: Vazio");
        add("gui.sa_combat.arsenal_table.status_upgrades", "Upgrades Instalados:");
        // Like the slot lines, this and status_no_bonus keep two leading spaces to indent under
        // their headers.
        add("gui.sa_combat.arsenal_table.status_no_upgrades", "  Nenhum upgrade instalado");
        add("gui.sa_combat.arsenal_table.status_base", "Status Base:");
        add("gui.sa_combat.arsenal_table.status_bonus", "Bônus dos Upgrades:");
        add("gui.sa_combat.arsenal_table.status_no_bonus", "  Nenhum bônus de upgrade");
        add("gui.sa_combat.arsenal_table.status_final", "Status Final:");
        // One argument each. With "Armas" the category line reads "Categoria: Armas".
        add("gui.sa_combat.arsenal_table.category", "Categoria: %s");
        add("gui.sa_combat.arsenal_table.result", "Resultado: %s");
        add("gui.sa_combat.arsenal_table.cost", "Custo:");
        add("gui.sa_combat.arsenal_table.no_cost", "Sem custo");
        add("gui.sa_combat.arsenal_table.effect", "Efeito:");
        add("gui.sa_combat.arsenal_table.remove_modifier", "Remover Modificador");
        add("gui.sa_combat.arsenal_table.remove_modifier_button", "REMOVER");
        add("gui.sa_combat.arsenal_table.remove_modifier.desc", "Remove o modificador atual da arma e volta a aparência para o padrão.");
        add("gui.sa_combat.arsenal_table.requires_blueprint_name", "Blueprint: %s");
        // The attachment keys parallel the modifier names but are separate entries, and some
        // differ. For example, saw is "Lâmina de Serra" here but "Serra" as a modifier.
        add("attachment.sa_combat.barbed", "Arame Farpado");
        add("attachment.sa_combat.saw", "Lâmina de Serra");
        add("attachment.sa_combat.electric_kit", "Kit Elétrico");
        add("attachment.sa_combat.grip_tape", "Grip Tape");
        add("attachment.sa_combat.knife", "Faca");
        add("attachment.sa_combat.knives", "Facas Duplas");
        add("attachment.sa_combat.machetes_head", "Cabeça com Facões");
        add("attachment.sa_combat.spiked", "Espinhos");
        add("attachment.sa_combat.reinforced", "Reforçado");
        // The attachment descriptions are shorter restatements of the modifier descriptions.
        // Editing a modifier's effect text does not update these lines.
        add("attachment.sa_combat.barbed.desc", "Sangramento I e +1 de dano");
        add("attachment.sa_combat.saw.desc", "Sangramento I e +1.5 de dano");
        add("attachment.sa_combat.electric_kit.desc", "Chance de eletrificar o alvo");
        add("attachment.sa_combat.grip_tape.desc", "Melhora o controle e a velocidade");
        add("attachment.sa_combat.knife.desc", "Sangramento I, +1 de dano e +60 de durabilidade");
        add("attachment.sa_combat.knives.desc", "Sangramento II, +2 de dano e +80 de durabilidade");
        add("attachment.sa_combat.machetes_head.desc", "Adiciona lâminas duplas na cabeça do taco");
        add("attachment.sa_combat.spiked.desc", "Arma: dano/sangramento. Escudo: dano ao bloquear.");
        add("attachment.sa_combat.reinforced.desc", "Melhora dano e durabilidade");
        // These attachments add their name and desc as adjacent pairs rather than inside the
        // grouped blocks above. Grouping has no effect on the output map.
        add("attachment.sa_combat.heavy_head", "Cabeça Pesada");
        add("attachment.sa_combat.heavy_head.desc", "Adiciona impacto ao acertar");
        add("attachment.sa_combat.spyglass", "Luneta");
        add("attachment.sa_combat.spyglass.desc", "Melhora a mira e o alcance");
        add("attachment.sa_combat.sight", "Mira Improvisada");
        add("attachment.sa_combat.sight.desc", "Aumenta somente a precisão da Besta Improvisada");
        add("attachment.sa_combat.auto_mechanism", "Mecanismo Automático");
        add("attachment.sa_combat.auto_mechanism.desc", "Segure botão direito para recarregar e atirar automaticamente");
        add("attachment.sa_combat.stock", "Coronha");
        add("attachment.sa_combat.stock.desc", "Melhora muito a precisão horrível da Arma de Pregos");
        add("attachment.sa_combat.silencer", "Silenciador");
        add("attachment.sa_combat.silencer.desc", "Reduz o volume do tiro da Arma de Pregos");
        add("attachment.sa_combat.extended_mag", "Pente Estendido");
        // This repeats the extended magazine capacity as literal text, matching the modifier
        // description.
        add("attachment.sa_combat.extended_mag.desc", "Dobra a capacidade do pente (16 -> 32) e habilita o modo automático");

        // Labels for the key-binding category and the reload binding in the controls screen. Both
        // are fixed text with no arguments.
        add("key.categories.sa_combat", "Survivor's Arsenal");
        add("key.sa_combat.reload_nail_gun", "Recarregar Arma de Pregos");
    }
}
