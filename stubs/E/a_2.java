// Stand-in for androidx.customview.poolingcontainer's PoolingContainerListenerHolder (not in these libraries) under the renamed name the decompiled code uses.
package E;

import java.util.ArrayList;

public final class a_2 {
    public final ArrayList<Object> a = new ArrayList<>();
}
