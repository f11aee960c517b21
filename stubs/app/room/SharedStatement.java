// Stand-in for androidx.room.SharedSQLiteStatement (a = acquire, f = release) under the renamed name the decompiled code uses.
package app.room;

import app.sqlite.SqlStatement;

public abstract class SharedStatement {
    public abstract SqlStatement acquire();

    public abstract void release(SqlStatement statement);

    public final SqlStatement a() {
        return acquire();
    }

    public final void f(SqlStatement statement) {
        release(statement);
    }
}
