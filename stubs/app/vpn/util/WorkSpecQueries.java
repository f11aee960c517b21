// Stand-in for androidx.work.impl.model.WorkSpecDao_Impl (its private reset-scheduled statement) under the second renamed name the decompiled code uses.
package app.vpn.util;

import androidx.room.SharedSQLiteStatement;

public abstract class WorkSpecQueries extends WorkSpecDao {
    public SharedSQLiteStatement resetScheduledStatement;
}
