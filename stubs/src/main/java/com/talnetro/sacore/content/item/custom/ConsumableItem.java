// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.content.item.custom.ConsumableItem. Not the real class; only what the mod calls.
package com.talnetro.sacore.content.item.custom;

public class ConsumableItem extends net.minecraft.world.item.Item {
}
