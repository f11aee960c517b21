// Stand-in for kotlin.text.Regex under the obfuscated name the decompiled code uses; findAll yields
// e_2 results holding a Matcher positioned on each match.
package v1;

import java.util.regex.Matcher;

import d1.q_2;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;

public final class g {
    private final Regex regex;

    public g(String pattern) {
        this.regex = new Regex(pattern);
    }

    public static q_2 a(g regex, CharSequence input) {
        return new q_2(SequencesKt.map(regex.regex.findAll(input, 0), match -> {
            Matcher matcher = regex.regex.toPattern().matcher(input);
            matcher.find(match.getRange().getFirst());
            return new e_2(matcher);
        }));
    }
}
