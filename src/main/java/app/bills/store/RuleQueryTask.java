/*
 * Reads rules together with their conditions and actions in one transaction and returns an
 * ArrayList of RuleGraph, one per cursor row, in cursor order. The prepared query arrives from the
 * caller, and the cursor is read twice. The first pass records each distinct rule id as a key in
 * two LongSparseArray maps of empty lists, and the DAO's loadConditions and loadActions then
 * receive those maps. The second pass builds each Rule and pairs it with the lists stored under
 * its id. The query is released in a finally, so a second call would reuse a released query.
 */
package app.bills.store;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.forward.impl.RuleEngineDao;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RuleQueryTask implements Callable {
    public final RoomSQLiteQuery query;
    public final RuleEngineDao database;
    public final int          kind;

    public RuleQueryTask(final RuleEngineDao database, final RoomSQLiteQuery _statement, final int kind) {
        this.kind = kind;
        this.database = database;
        this.query = _statement;
    }

    /**
     * kind picks a branch, but both branches run the same steps over the same columns, so the
     * result does not depend on kind.
     */
    @Override public Object call() {
        switch (kind) {
            case 0 -> {
                final RoomDatabase __db = database.database;
                // The rule read and both loader calls run inside this one transaction, so the
                // rules and the rows the loaders read are taken together.
                __db.beginTransaction();
                try {
                    // This local cursor shadows the field of the same name; this.query below still
                    // refers to the prepared statement.
                    final Cursor query = DBUtil.query(__db, this.query, true);
                    try {
                        // Column indexes are looked up by name once, before any row is read. A
                        // result set missing any of these nine columns throws here, and the
                        // transaction ends without being marked successful.
                        final int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                        final int nameColumn = CursorUtil.getColumnIndexOrThrow(query, "name");
                        final int enabledColumn = CursorUtil.getColumnIndexOrThrow(query, "enabled");
                        final int matchAllColumn = CursorUtil.getColumnIndexOrThrow(query, "matchAll");
                        final int priorityColumn = CursorUtil.getColumnIndexOrThrow(query, "priority");
                        final int stopOnMatchColumn = CursorUtil.getColumnIndexOrThrow(query, "stopOnMatch");
                        final int createdAtColumn = CursorUtil.getColumnIndexOrThrow(query, "createdAt");
                        final int lastTriggeredAtColumn = CursorUtil.getColumnIndexOrThrow(query, "lastTriggeredAt");
                        final int matchedCountColumn = CursorUtil.getColumnIndexOrThrow(query, "matchedCount");
                        // Keys are rule ids and values are lists for the loaders to fill. An id
                        // that appears on several rows gets one list; for example, rows with ids
                        // 3, 3, 7 leave keys 3 and 7 in each map.
                        final LongSparseArray    conditionsByRule = new LongSparseArray();
                        final LongSparseArray actionsByRule = new LongSparseArray();
                        // The first pass only gathers keys. The containsKey checks stop a repeated
                        // id from replacing a list that is already in place.
                        while (query.moveToNext()) {
                            final long _tmpKey = query.getLong(idColumn);
                            if (!(conditionsByRule.containsKey(_tmpKey))) {
                                conditionsByRule.put(_tmpKey, new ArrayList());
                            }
                            final long _tmpKey_1 = query.getLong(idColumn);
                            if (!(actionsByRule.containsKey(_tmpKey_1))) {
                                actionsByRule.put(_tmpKey_1, new ArrayList());
                            }
                        }
                        // Rewinds to before the first row, so the second loop's moveToNext starts
                        // again at row 0. Without this the second loop would find no rows and
                        // return an empty list.
                        query.moveToPosition(-1);
                        // The loaders run after the first pass, so every id is already a key.
                        // Whatever they add to a list is what the matching RuleGraph holds,
                        // because the second pass looks up these same list objects.
                        database.loadConditions(conditionsByRule);
                        database.loadActions(actionsByRule);
                        // Presized to the row count, since each row yields one RuleGraph.
                        // Duplicate ids therefore yield several graphs that share the same
                        // condition and action lists.
                        final ArrayList _result = new ArrayList(query.getCount());
                        while (query.moveToNext()) {
                            final long _tmpId = query.getLong(idColumn);
                            final String _tmpName;
                            // A NULL name stays null instead of being read as a string.
                            if (query.isNull(nameColumn)) {
                                _tmpName = null;
                            } else {
                                _tmpName = query.getString(nameColumn);
                            }
                            final boolean _tmpEnabled;
                            // Flags are stored as integers, and any non-zero value reads as true:
                            // 1 or 2 give true, 0 gives false.
                            final int _tmp = query.getInt(enabledColumn);
                            _tmpEnabled = _tmp != 0;
                            final boolean _tmpMatchAll;
                            final int _tmp_1 = query.getInt(matchAllColumn);
                            _tmpMatchAll = _tmp_1 != 0;
                            final int _tmpPriority;
                            _tmpPriority = query.getInt(priorityColumn);
                            final boolean _tmpStopOnMatch;
                            final int _tmp_2 = query.getInt(stopOnMatchColumn);
                            _tmpStopOnMatch = _tmp_2 != 0;
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = query.getLong(createdAtColumn);
                            final Long _tmpLastTriggeredAt;
                            // isNull is checked because getLong on a NULL column does not return
                            // null. Without the check, a missing trigger time would come back as a
                            // number.
                            if (query.isNull(lastTriggeredAtColumn)) {
                                _tmpLastTriggeredAt = null;
                            } else {
                                _tmpLastTriggeredAt = query.getLong(lastTriggeredAtColumn);
                            }
                            final int _tmpMatchedCount;
                            _tmpMatchedCount = query.getInt(matchedCountColumn);
                            final Rule _item_1 = new Rule(_tmpId,_tmpName,_tmpEnabled,_tmpMatchAll,_tmpPriority,_tmpStopOnMatch,_tmpCreatedAt,_tmpLastTriggeredAt,_tmpMatchedCount);
                            // Each id read here was added as a key in the first pass, so this
                            // returns that same list object. The null default applies only if the
                            // key is no longer present.
                            final ArrayList _tmpConditionsList = (ArrayList) conditionsByRule.get(query.getLong(idColumn), null);
                            final ArrayList _tmpActionsList = (ArrayList) actionsByRule.get(query.getLong(idColumn), null);
                            final RuleGraph _item = new RuleGraph(_item_1,_tmpConditionsList,_tmpActionsList);
                            _result.add(_item);
                        }
                        // Reached only after every row was built. An exception skips this call,
                        // and the outer finally then ends the transaction without marking it
                        // successful.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed and the prepared query released before the outer
                        // finally ends the transaction, on success and on failure alike.
                        query.close();
                        this.query.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
            // Repeats the kind 0 steps exactly: same columns, same two passes over the cursor,
            // same loader calls and same cleanup order.
            default -> {
                final RoomDatabase __db = database.database;
                __db.beginTransaction();
                try {
                    // As in the first branch, this local cursor shadows the field, and this.query
                    // still means the prepared statement.
                    final Cursor query = DBUtil.query(__db, this.query, true);
                    try {
                        final int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                        final int nameColumn = CursorUtil.getColumnIndexOrThrow(query, "name");
                        final int enabledColumn = CursorUtil.getColumnIndexOrThrow(query, "enabled");
                        final int matchAllColumn = CursorUtil.getColumnIndexOrThrow(query, "matchAll");
                        final int priorityColumn = CursorUtil.getColumnIndexOrThrow(query, "priority");
                        final int stopOnMatchColumn = CursorUtil.getColumnIndexOrThrow(query, "stopOnMatch");
                        final int createdAtColumn = CursorUtil.getColumnIndexOrThrow(query, "createdAt");
                        final int lastTriggeredAtColumn = CursorUtil.getColumnIndexOrThrow(query, "lastTriggeredAt");
                        final int matchedCountColumn = CursorUtil.getColumnIndexOrThrow(query, "matchedCount");
                        // Keyed by rule id with one list per distinct id; repeated ids reuse the
                        // list already put.
                        final LongSparseArray    conditionsByRule = new LongSparseArray();
                        final LongSparseArray actionsByRule = new LongSparseArray();
                        while (query.moveToNext()) {
                            final long _tmpKey = query.getLong(idColumn);
                            if (!(conditionsByRule.containsKey(_tmpKey))) {
                                conditionsByRule.put(_tmpKey, new ArrayList());
                            }
                            final long _tmpKey_1 = query.getLong(idColumn);
                            if (!(actionsByRule.containsKey(_tmpKey_1))) {
                                actionsByRule.put(_tmpKey_1, new ArrayList());
                            }
                        }
                        // Rewind before the second pass; without it the loop below would see no
                        // rows.
                        query.moveToPosition(-1);
                        // Called after all ids are keys, so the lists they fill are the ones the
                        // graphs below receive.
                        database.loadConditions(conditionsByRule);
                        database.loadActions(actionsByRule);
                        final ArrayList _result = new ArrayList(query.getCount());
                        // One RuleGraph per row, in cursor order. A NULL name or trigger time
                        // stays null, and integer flags are true when non-zero.
                        while (query.moveToNext()) {
                            final long _tmpId = query.getLong(idColumn);
                            final String _tmpName;
                            if (query.isNull(nameColumn)) {
                                _tmpName = null;
                            } else {
                                _tmpName = query.getString(nameColumn);
                            }
                            final boolean _tmpEnabled;
                            final int _tmp = query.getInt(enabledColumn);
                            _tmpEnabled = _tmp != 0;
                            final boolean _tmpMatchAll;
                            final int _tmp_1 = query.getInt(matchAllColumn);
                            _tmpMatchAll = _tmp_1 != 0;
                            final int _tmpPriority;
                            _tmpPriority = query.getInt(priorityColumn);
                            final boolean _tmpStopOnMatch;
                            final int _tmp_2 = query.getInt(stopOnMatchColumn);
                            _tmpStopOnMatch = _tmp_2 != 0;
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = query.getLong(createdAtColumn);
                            final Long _tmpLastTriggeredAt;
                            if (query.isNull(lastTriggeredAtColumn)) {
                                _tmpLastTriggeredAt = null;
                            } else {
                                _tmpLastTriggeredAt = query.getLong(lastTriggeredAtColumn);
                            }
                            final int _tmpMatchedCount;
                            _tmpMatchedCount = query.getInt(matchedCountColumn);
                            final Rule _item_1 = new Rule(_tmpId,_tmpName,_tmpEnabled,_tmpMatchAll,_tmpPriority,_tmpStopOnMatch,_tmpCreatedAt,_tmpLastTriggeredAt,_tmpMatchedCount);
                            // Looks up the lists by the row's id, returning the same objects the
                            // loaders were given.
                            final ArrayList _tmpConditionsList = (ArrayList) conditionsByRule.get(query.getLong(idColumn), null);
                            final ArrayList _tmpActionsList = (ArrayList) actionsByRule.get(query.getLong(idColumn), null);
                            final RuleGraph _item = new RuleGraph(_item_1,_tmpConditionsList,_tmpActionsList);
                            _result.add(_item);
                        }
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // Closes the cursor and releases the query before the transaction ends,
                        // whether or not building the rows threw.
                        query.close();
                        this.query.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }
    }
}
