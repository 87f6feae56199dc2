/*
 * Maps the rows of a prepared Room query on the label table to Label objects, with kind choosing
 * between a list of all rows and the first row alone. Each branch opens a cursor on the LabelDao's
 * database, looks up the five columns by name and builds Labels. It then closes the cursor and
 * releases the query in a finally block, so each instance serves one call.
 */
package app.bills.store;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

import storage.LabelDao;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads label rows for a query: case 0 returns every row as a list,
 * any other kind returns only the first row, or null when there is none.
 */
public final class LabelQueryCallable implements Callable {
    /**
     * Only 0 selects the list branch. Every other value, including 1, returns a single row.
     */
    public final int kind;

    public final LabelDao database;

    public final RoomSQLiteQuery query;

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                Cursor cursor = DBUtil.query(database.db, query, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int isSystemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSystem");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // Presized to the row count. An empty result yields an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Label's constructor takes createdAt second, so it is read out of column
                        // order. name and color must be non-NULL in the table, because the
                        // constructor throws on null.
                        Label label = new Label(cursor.getLong(idIndex), cursor.getLong(createdAtIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex), cursor.getInt(isSystemIndex) != 0);
                        arrayList.add(label);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            default: {
                Cursor cursor = DBUtil.query(database.db, query, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                    int isSystemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSystem");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // Null when moveToFirst finds no row. Any further rows are ignored.
                    return cursor.moveToFirst() ? new Label(cursor.getLong(idIndex), cursor.getLong(createdAtIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex), cursor.getInt(isSystemIndex) != 0) : null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }
    }

    /**
     * kind is the last argument.
     */
    public LabelQueryCallable(LabelDao database, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.database = database;
        this.query = query;
    }
}
