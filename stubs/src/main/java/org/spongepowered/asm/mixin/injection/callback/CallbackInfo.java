// Stand-in for Mixin: org.spongepowered.asm.mixin.injection.callback.CallbackInfo. Not the real class; only what the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
}
