// Stand-in for androidx.work.impl.WorkDatabasePathHelperKt's private constants under the renamed name the decompiled code uses.
package workimpl;

import androidx.work.Logger;

public final class WorkLoggerConstants {
    public static final String TAG = Logger.tagWithPrefix("WrkDbPathHelper");
    public static final String[] DATABASE_EXTRA_FILES = {"-journal", "-shm", "-wal"};
}
