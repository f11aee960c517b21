// Stand-in for a kotlin.sequences iterator (FilteringSequence's) under the obfuscated name the decompiled code uses.
package u1;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public class e_2 implements Iterator<Object> {
    private final Iterator<?> iterator;

    public e_2(Sequence<?> sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
