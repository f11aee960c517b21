// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl (internal, so Kotlin code cannot name it)
// under the obfuscated name the decompiled code uses (d = the cached intercepted continuation, which the
// library keeps private).
package i1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class c_2 extends ContinuationImpl {
    public Continuation<Object> d;

    public c_2(Continuation<Object> completion) {
        super(completion);
    }
}
