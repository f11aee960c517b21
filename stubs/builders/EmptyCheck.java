// Stand-in for kotlin.collections.builders.SetBuilder (its backing map and Empty instance), whose
// members are private in the library, under the renamed name the decompiled code uses.
package builders;

public final class EmptyCheck {
    public static final EmptyCheck EMPTY = new EmptyCheck();
    public final Counter backing = new Counter();
}
