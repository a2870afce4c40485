// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.common.Mod. Not the real class; only what the mod calls.
package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface EventBusSubscriber {

        public enum Bus {
            ;
        }
    }
}
