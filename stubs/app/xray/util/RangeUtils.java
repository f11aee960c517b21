// Stand-in for kotlin.ranges.RangesKt (coerceIn) under the renamed name the decompiled code uses.
package app.xray.util;

public final class RangeUtils extends CoroutineUtils {
}
