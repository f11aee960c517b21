// Stand-in for the comparator kotlin.comparisons.compareBy(selector) returns, under the renamed name
// the decompiled code uses.
package app.sorting;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class ResultComparator implements Comparator<Object> {
    private final Function1<Object, Comparable<?>> selector;

    public ResultComparator(Function1<Object, Comparable<?>> selector) {
        this.selector = selector;
    }

    @Override
    public int compare(Object a, Object b) {
        return ComparisonsKt.compareValuesBy(a, b, selector);
    }
}
