// Stand-in for JEI API: mezz.jei.api.JeiPlugin. Not the real class; only what the mod calls.
package mezz.jei.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JeiPlugin {
}
