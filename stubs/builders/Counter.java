// Stand-in for kotlin.collections.builders.MapBuilder (build and its size), whose members are private
// in the library, under the renamed name the decompiled code uses.
package builders;

public final class Counter {
    public int count;

    public void build() {
    }
}
