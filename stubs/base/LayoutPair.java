// Stand-in for kotlin.Pair under the renamed name the decompiled code uses (public first/second fields).
package base;

import kotlin.Pair;

public class LayoutPair {
    public final Object first;
    public final Object second;

    public LayoutPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Pair<Object, Object> toPair() {
        return new Pair<>(first, second);
    }
}
