// Stand-in for kotlin.collections.builders.ListBuilder, whose members are private in the library,
// under the renamed name the decompiled code uses.
package e1;

public final class ListBuilder<E> {
    public static final ListBuilder<Object> Empty = new ListBuilder<>();
    public boolean isReadOnly;
    public int length;

    public void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }
}
