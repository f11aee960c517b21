// Stand-in for kotlin.text.Charsets under the renamed name the decompiled code uses.
package text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class CharsetsKt {
    public static final Charset UTF_8 = Charsets.UTF_8;
}
