// Stand-in for kotlin stdlib / okhttp static helpers R8 merged into one class, under the obfuscated
// name the decompiled code uses: setOf, Char.isWhitespace, TlsVersion.forJavaName.
package N1;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.CharsKt;
import okhttp3.TlsVersion;

public final class d_2 {
    @SafeVarargs
    public static <T> Set<T> P(T... elements) {
        return SetsKt.setOf(elements);
    }

    public static boolean F(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static TlsVersion u(String javaName) {
        return TlsVersion.Companion.forJavaName(javaName);
    }
}
