// Stand-in for kotlin.sequences.Sequence under the obfuscated name the decompiled code uses; wraps the real sequence.
package u1;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public class f_2 implements Sequence<Object> {
    private final Sequence<?> sequence;

    public f_2(Sequence<?> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
        return (Iterator<Object>) sequence.iterator();
    }
}
