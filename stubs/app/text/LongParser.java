// Stand-in for kotlin.text.StringsKt (toIntOrNull) under the renamed name the decompiled code uses.
package app.text;

import kotlin.text.StringsKt;

public final class LongParser {
    public static Number parseNumber(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
