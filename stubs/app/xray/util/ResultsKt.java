// Stand-in for kotlin.ResultKt (createFailure) under the renamed name the decompiled code uses.
package app.xray.util;

public final class ResultsKt extends CoroutineUtils {
}
