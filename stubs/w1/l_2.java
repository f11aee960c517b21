// Stand-in for kotlinx.coroutines.CompletedExceptionally under the obfuscated name the decompiled code uses (a = cause).
package w1;

import kotlinx.coroutines.CompletedExceptionally;

public final class l_2 extends CompletedExceptionally {
    public final Throwable a;

    public l_2(Throwable cause, boolean handled) {
        super(cause, handled);
        this.a = cause;
    }
}
