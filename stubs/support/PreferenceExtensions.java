// Stand-in for an outlined data-class hashCode step ((Long.hashCode(v) + h) * m), under the renamed
// name the decompiled code uses.
package support;

public final class PreferenceExtensions {
    public static int combineHash(long value, int hash, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }
}
