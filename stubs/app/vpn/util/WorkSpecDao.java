// Stand-in for androidx.work.impl.model.WorkSpecDao_Impl (its database and its set-cancelled statement are private there, the statement absent in work-runtime 2.8.1) under the renamed name the decompiled code uses.
package app.vpn.util;

import androidx.room.SharedSQLiteStatement;
import androidx.work.impl.WorkDatabase;

public abstract class WorkSpecDao implements androidx.work.impl.model.WorkSpecDao {
    public WorkDatabase database;
    // The statement that marks one work spec cancelled.
    public SharedSQLiteStatement setCancelledStatement;
}
