// Stand-in for the kotlin.sequences.Sequence Regex.findAll returns, under the obfuscated name the decompiled code uses.
package d1;

import kotlin.sequences.Sequence;

public final class q_2 extends u1.f_2 {
    public q_2(Sequence<?> sequence) {
        super(sequence);
    }
}
