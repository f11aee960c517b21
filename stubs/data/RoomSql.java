// Stand-in for androidx.room.RoomSQLiteQuery (final there) under the renamed name the decompiled code uses.
package data;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class RoomSql implements SupportSQLiteQuery {
    private final RoomSQLiteQuery query;

    private RoomSql(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static RoomSql acquire(int argCount, String sql) {
        return new RoomSql(RoomSQLiteQuery.acquire(sql, argCount));
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }

    public void release() {
        query.release();
    }
}
