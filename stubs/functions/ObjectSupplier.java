// Stand-in for kotlin.jvm.functions.Function0 under the renamed name the decompiled code uses;
// implementers write either get or invoke, each hands on to the other.
package functions;

public interface ObjectSupplier extends app.function.ObjectSupplier {
    @Override
    default Object get() {
        return invoke();
    }
}
