// Stand-in for kotlinx.coroutines.CoroutineScope under the obfuscated name the decompiled code uses.
package w1;

import kotlinx.coroutines.CoroutineScope;

public interface p_2 extends CoroutineScope {
}
