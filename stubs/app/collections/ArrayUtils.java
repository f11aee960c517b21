// Stand-in for kotlin.collections.ArraysKt under the renamed name the decompiled code uses.
package app.collections;

public final class ArrayUtils extends collections.ArrayUtils {
}
