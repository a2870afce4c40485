/*
 * Declares an empty mixin interface applied to PostChain, exposing no members.
 */
package com.talnetro.sa_survival.mixin.client;

import net.minecraft.client.renderer.PostChain;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(PostChain.class)
public interface PostChainAccessor {
}
