// Stand-in for androidx.sqlite.db.SupportSQLiteStatement (l = bindString, a = executeUpdateDelete) under the renamed name the decompiled code uses.
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteStatement;

public interface SqlStatement extends SupportSQLiteStatement {
    default void l(int index, String value) {
        bindString(index, value);
    }

    default int a() {
        return executeUpdateDelete();
    }
}
