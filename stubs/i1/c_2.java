// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl under the obfuscated name the decompiled
// code uses (d = the cached intercepted continuation, i = context, l = invokeSuspend).
package i1;

import g1.d_2;
import g1.i_2;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public abstract class c_2 extends ContinuationImpl implements d_2 {
    public d_2 d;

    public c_2(d_2 completion) {
        super(completion);
    }

    public final i_2 i() {
        CoroutineContext context = getContext();
        return new i_2() {
            @Override
            public <E extends Element> E get(Key<E> key) {
                return context.get(key);
            }

            @Override
            public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
                return context.fold(initial, operation);
            }

            @Override
            public CoroutineContext plus(CoroutineContext other) {
                return context.plus(other);
            }

            @Override
            public CoroutineContext minusKey(Key<?> key) {
                return context.minusKey(key);
            }
        };
    }

    public abstract Object l(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return l(result);
    }
}
