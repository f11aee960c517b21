// Stand-in for kotlinx.coroutines.CoroutineStart under the obfuscated name the decompiled code uses.
package w1;

import kotlinx.coroutines.CoroutineStart;

public final class q_2 {
    public static final CoroutineStart DEFAULT = CoroutineStart.DEFAULT;
}
