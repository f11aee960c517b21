// Stand-in for kotlinx.coroutines.CoroutineDispatcher under the obfuscated name the decompiled code uses.
package w1;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class n_2 extends CoroutineDispatcher {
}
