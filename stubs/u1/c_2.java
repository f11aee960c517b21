// Stand-in for kotlin.sequences.TransformingSequence (R8-merged; kind 2 = map) under the obfuscated
// name the decompiled code uses.
package u1;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class c_2 extends f_2 {
    public c_2(Sequence<?> sequence) {
        super(sequence);
    }

    public c_2(Sequence<?> source, Function1 transform, int kind) {
        super(SequencesKt.map(source, transform));
    }
}
