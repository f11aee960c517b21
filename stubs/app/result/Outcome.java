// Stand-in for kotlin.Result.exceptionOrNull under the renamed name the decompiled code uses.
package app.result;

public final class Outcome {
    public static Throwable errorOf(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
