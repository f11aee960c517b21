// Stand-in for kotlin.Pair under the renamed name the decompiled code uses.
package core;

public final class LayoutPair extends base.LayoutPair {
    public LayoutPair(Object first, Object second) {
        super(first, second);
    }
}
