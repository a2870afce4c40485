/*
 * Defines an item type that adds nothing to Item.
 */
package com.talnetro.sa_combat.item;

import net.minecraft.world.item.Item;

public class TacticalBoltItem extends Item {

    public TacticalBoltItem(Properties properties) {
        super(properties);
    }
}
