// Stand-in for kotlin.Result (exceptionOrNull on a boxed result) under the obfuscated name the decompiled code uses.
package c1;

import kotlin.Result;

public final class e_2 {
    public static Throwable a(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
