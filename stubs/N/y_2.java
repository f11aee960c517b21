// Stand-in for androidx.recyclerview.widget.ItemTouchHelper under the renamed name the decompiled code uses.
package N;

import androidx.recyclerview.widget.ItemTouchHelper;

public class y_2 extends ItemTouchHelper {
    public y_2(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
