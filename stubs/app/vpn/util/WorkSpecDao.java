// Stand-in for androidx.work.impl.model.WorkSpecDao_Impl (the DAO with its database and statements) under the renamed name the decompiled code uses.
package app.vpn.util;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkTypeConverters;

import app.room.SharedStatement;

public abstract class WorkSpecDao implements androidx.work.impl.model.WorkSpecDao {
    public WorkDatabase database;
    // The statement that marks one work spec cancelled.
    public SharedStatement f;

    public WorkDatabase getA_3() {
        return database;
    }

    public Integer g(String id) {
        WorkInfo.State state = getState(id);
        return state == null ? null : WorkTypeConverters.stateToInt(state);
    }
}
