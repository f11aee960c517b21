// Stand-in for kotlin ResultKt / RangesKt / StringsKt helpers under the renamed name the decompiled
// code uses; failures are core.Failure values (see app.result.Failure).
package app.xray.util;

import app.result.Outcome;
import core.Failure;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public class CoroutineUtils {
    /**
     * Unlike Kotlin's createFailure, which gives a kotlin.Result.Failure, this gives a
     * core.Failure, which Kotlin's Result checks and c1.e_2 do not count as a failure.
     */
    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static Object wrapFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static Object toFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static void throwIfFailed(Object result) {
        Throwable error = Outcome.errorOf(result);
        if (error != null) {
            ResultKt.throwOnFailure(ResultKt.createFailure(error));
        }
    }

    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static <T> void appendElement(StringBuilder builder, T element, Function1<? super T, ? extends CharSequence> transform) {
        StringsKt.appendElement(builder, element, transform);
    }
}
