package com.talnetro.sa_survival.item.common;

import net.minecraft.world.item.Item;

/**
 * Common base of the food and drink items. Eating works as for any vanilla food item
 * (from the food properties given); subclasses change the animation, sound and result.
 */
public class SimpleFoodItem extends Item {
    public SimpleFoodItem(Item.Properties properties) {
        super(properties);
    }
}
