// Stand-in for androidx.work.Data's log tag (private there) under the renamed name the decompiled code uses.
package Z;

import androidx.work.Logger;

public final class DataKt {
    public static final String TAG = Logger.tagWithPrefix("Data");
}
