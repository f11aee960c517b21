// Stand-in for kotlin.sequences.SequencesKt (filter, toList) under the obfuscated name the decompiled code uses.
package u1;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class j_2 {
    public static f_2 C(Sequence<?> sequence, Function1 predicate) {
        return new f_2(SequencesKt.filter(sequence, predicate));
    }

    public static List<Object> D(Sequence<?> sequence) {
        return (List<Object>) SequencesKt.toList(sequence);
    }
}
