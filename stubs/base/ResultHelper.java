// Stand-in for kotlin.Result.exceptionOrNull under the renamed name the decompiled code uses.
package base;

import app.result.Outcome;

public final class ResultHelper {
    public static Throwable exceptionOrNull(Object result) {
        return Outcome.errorOf(result);
    }
}
