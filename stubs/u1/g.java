// Stand-in for a kotlin.sequences iterator (GeneratorSequence's) under the obfuscated name the decompiled code uses.
package u1;

import kotlin.sequences.Sequence;

public final class g extends e_2 {
    public g(Sequence<?> sequence) {
        super(sequence);
    }
}
