// Stand-in for kotlin.jvm.functions.Function1 under the renamed name the decompiled code uses.
package app.support;

public interface ObjectFunction extends app.function.ObjectFunction {
}
