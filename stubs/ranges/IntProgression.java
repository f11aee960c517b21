// Stand-in for kotlin.ranges.IntRange, kept by R8 as its IntProgression constructor, under the
// renamed name the decompiled code uses.
package ranges;

import kotlin.ranges.IntRange;

public final class IntProgression extends kotlin.ranges.IntProgression {
    public IntProgression(int first, int last, int step) {
        super(first, last, step);
    }

    @Override
    public String toString() {
        return getStep() == 1 ? new IntRange(getFirst(), getLast()).toString() : super.toString();
    }
}
