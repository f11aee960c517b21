// Stand-in for kotlin.coroutines.jvm.internal.SuspendLambda under the obfuscated name the decompiled
// code uses (e = invoke and j = create are the subclass's; l = invokeSuspend).
package i1;

import g1.d_2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class h_2 extends SuspendLambda implements d_2 {
    public h_2(int arity, d_2 completion) {
        super(arity, completion);
    }

    public abstract d_2 j(d_2 completion, Object value);

    public abstract Object l(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return l(result);
    }
}
