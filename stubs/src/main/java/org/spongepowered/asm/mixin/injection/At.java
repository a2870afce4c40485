// Stand-in for Mixin: org.spongepowered.asm.mixin.injection.At. Not the real class; only what the mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();
}
