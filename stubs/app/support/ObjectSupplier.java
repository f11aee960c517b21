// Stand-in for kotlin.jvm.functions.Function0 under the renamed name the decompiled code uses.
package app.support;

public interface ObjectSupplier extends app.function.ObjectSupplier {
}
