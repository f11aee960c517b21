// Stand-in for kotlin.text.StringsKt (toIntOrNull) under the renamed name the decompiled code uses.
package text;

import kotlin.text.StringsKt;

public final class LongParser {
    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
