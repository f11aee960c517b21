// Stand-in for kotlin.text.MatcherMatchResult (its Matcher field) under the obfuscated name the decompiled code uses.
package v1;

import java.util.regex.Matcher;

public final class e_2 {
    public final Matcher a;

    public e_2(Matcher a) {
        this.a = a;
    }
}
