// Stand-in for kotlin.jvm.functions.Function1 under the renamed name the decompiled code uses;
// implementers write either apply or invoke, each hands on to the other.
package functions;

public interface ObjectFunction extends app.function.ObjectFunction {
    @Override
    default Object apply(Object value) {
        return invoke(value);
    }
}
