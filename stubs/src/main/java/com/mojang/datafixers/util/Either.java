// Stand-in for DataFixerUpper: com.mojang.datafixers.util.Either. Not the real class; only what the mod calls.
package com.mojang.datafixers.util;

public class Either<L,R> {
}
