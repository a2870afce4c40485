/*
 * Declares a plain item with no behavior beyond its constructor properties.
 */
package com.talnetro.sa_combat.item;

import net.minecraft.world.item.Item;

public class ImprovisedBoltItem extends Item {
    public ImprovisedBoltItem(Properties properties) {
        super(properties);
    }
}
