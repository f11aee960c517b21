// Stand-in for kotlin.jvm.internal.FunctionReferenceImpl under the renamed name the decompiled code uses.
package app.lang;

import kotlin.jvm.internal.FunctionReferenceImpl;

public class FunctionRef extends FunctionReferenceImpl {
    public FunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
