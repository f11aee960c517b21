// Stand-in for androidx.work.impl.model.WorkSpecDao_Impl under the second renamed name the decompiled code uses.
package app.vpn.util;

import app.room.SharedStatement;

public abstract class WorkSpecQueries extends WorkSpecDao {
    public SharedStatement resetScheduledStatement;
}
