// Stand-in for kotlin.collections.ArraysKt under the renamed name the decompiled code uses.
package arrays;

public final class ArrayUtils extends collections.ArrayUtils {
}
