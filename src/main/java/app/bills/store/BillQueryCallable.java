/*
 * Turns the rows of a prepared Room query on the bill table into Task objects, with kind choosing
 * between a list of rows and a single row. call() opens a cursor on the TaskDao's database and
 * looks up the twenty-one column indexes by name. It reads each column into the matching Task
 * constructor argument: nullable columns become boxed values or null, and the flag columns are
 * read as integers and turned into booleans. Every branch closes the cursor and releases the query
 * in a finally block, so each instance serves a single call.
 */
package app.bills.store;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

import storage.TaskDao;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads bill rows for a query: cases 0 and 1 return every row as a list,
 * any other kind returns only the first row, or null when there is none.
 */
public final class BillQueryCallable implements Callable {
    /**
     * Fixed at construction. Values 0 and 1 run the same list-building code, so callers may use
     * either, and negative or larger values fall into the single-row branch.
     */
    public final int kind;

    /**
     * Gives the db handle the cursor is opened on; call() reads only its db field.
     */
    public final TaskDao database;

    /**
     * Prepared query with its arguments already bound. call() releases it in every branch,
     * including when mapping a row throws.
     */
    public final RoomSQLiteQuery query;

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // Runs the query at once. Each column index below is looked up once per call,
                // before any row is read, not once per row.
                Cursor cursor = DBUtil.query(database.db, query, false);
                try {
                    // getColumnIndexOrThrow throws when the result set lacks a named column, so
                    // the query must select all twenty-one columns under these exact names. The
                    // finally block still closes the cursor in that case.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int kindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int billerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "biller");
                    int accountLast4Index = CursorUtil.getColumnIndexOrThrow(cursor, "accountLast4");
                    int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    int minAmountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minAmount");
                    int dueAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueAt");
                    int payLinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payLink");
                    int senderAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderAddress");
                    int senderVerifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderVerified");
                    int sourceMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceMessageId");
                    int dedupKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dedupKey");
                    int confidenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "confidence");
                    int autoCreatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoCreated");
                    int remindOffsetsDaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remindOffsetsDays");
                    int recurringEveryMonthDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recurringEveryMonthDay");
                    int completedByMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completedByMessageId");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    // Presizing to getCount() matches the row count, so the list does not grow
                    // while filling. An empty result gives an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row in
                    // order, including the first, and stops after the last.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        // Each nullable column is checked with isNull so that SQL NULL maps to
                        // null. The local is named billKind to keep the row's kind column apart
                        // from the kind field that picks the branch.
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String billKind = cursor.isNull(kindIndex) ? null : cursor.getString(kindIndex);
                        String status = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                        String biller = cursor.isNull(billerIndex) ? null : cursor.getString(billerIndex);
                        String accountLast4 = cursor.isNull(accountLast4Index) ? null : cursor.getString(accountLast4Index);
                        // Nullable numeric columns are boxed: a NULL amount becomes null, not 0.0,
                        // so a missing amount stays distinct from a zero amount.
                        Double amount = cursor.isNull(amountIndex) ? null : Double.valueOf(cursor.getDouble(amountIndex));
                        Double minAmount = cursor.isNull(minAmountIndex) ? null : Double.valueOf(cursor.getDouble(minAmountIndex));
                        Long dueAt = cursor.isNull(dueAtIndex) ? null : Long.valueOf(cursor.getLong(dueAtIndex));
                        String payLink = cursor.isNull(payLinkIndex) ? null : cursor.getString(payLinkIndex);
                        String senderAddress = cursor.isNull(senderAddressIndex) ? null : cursor.getString(senderAddressIndex);
                        // Flags are stored as integers and read without a null check. Any non-zero
                        // value counts as true: 1 or 2 both give true, and 0 gives false.
                        boolean senderVerified = cursor.getInt(senderVerifiedIndex) != 0;
                        Long sourceMessageId = cursor.isNull(sourceMessageIdIndex) ? null : Long.valueOf(cursor.getLong(sourceMessageIdIndex));
                        String dedupKey = cursor.isNull(dedupKeyIndex) ? null : cursor.getString(dedupKeyIndex);
                        // confidence is read as a primitive float with no null check, unlike the
                        // boxed numeric columns above.
                        float confidence = cursor.getFloat(confidenceIndex);
                        boolean autoCreated = cursor.getInt(autoCreatedIndex) != 0;
                        String remindOffsetsDays = cursor.isNull(remindOffsetsDaysIndex) ? null : cursor.getString(remindOffsetsDaysIndex);
                        Integer recurringEveryMonthDay = cursor.isNull(recurringEveryMonthDayIndex) ? null : Integer.valueOf(cursor.getInt(recurringEveryMonthDayIndex));
                        // The arguments follow the order of the column lookups above.
                        // completedByMessageId is read inline with the same null rule, and
                        // createdAt and updatedAt are read as plain longs.
                        Task task = new Task(id, title, billKind, status, biller, accountLast4, amount, minAmount, dueAt, payLink, senderAddress, senderVerified, sourceMessageId, dedupKey, confidence, autoCreated, remindOffsetsDays, recurringEveryMonthDay, cursor.isNull(completedByMessageIdIndex) ? null : Long.valueOf(cursor.getLong(completedByMessageIdIndex)), cursor.getLong(createdAtIndex), cursor.getLong(updatedAtIndex));
                        arrayList.add(task);
                    }
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // and the query released before the caller gets the list.
                    return arrayList;
                } finally {
                    cursor.close();
                    // Comes after close, so the cursor is finished before its query is handed
                    // back.
                    query.release();
                }
            }
            // Same mapping as case 0, line for line. A change to the column set must be made in
            // both list branches and in the default branch.
            case 1: {
                Cursor cursor = DBUtil.query(database.db, query, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int kindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int billerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "biller");
                    int accountLast4Index = CursorUtil.getColumnIndexOrThrow(cursor, "accountLast4");
                    int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    int minAmountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minAmount");
                    int dueAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueAt");
                    int payLinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payLink");
                    int senderAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderAddress");
                    int senderVerifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderVerified");
                    int sourceMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceMessageId");
                    int dedupKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dedupKey");
                    int confidenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "confidence");
                    int autoCreatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoCreated");
                    int remindOffsetsDaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remindOffsetsDays");
                    int recurringEveryMonthDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recurringEveryMonthDay");
                    int completedByMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completedByMessageId");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String billKind = cursor.isNull(kindIndex) ? null : cursor.getString(kindIndex);
                        String status = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                        String biller = cursor.isNull(billerIndex) ? null : cursor.getString(billerIndex);
                        String accountLast4 = cursor.isNull(accountLast4Index) ? null : cursor.getString(accountLast4Index);
                        Double amount = cursor.isNull(amountIndex) ? null : Double.valueOf(cursor.getDouble(amountIndex));
                        Double minAmount = cursor.isNull(minAmountIndex) ? null : Double.valueOf(cursor.getDouble(minAmountIndex));
                        Long dueAt = cursor.isNull(dueAtIndex) ? null : Long.valueOf(cursor.getLong(dueAtIndex));
                        String payLink = cursor.isNull(payLinkIndex) ? null : cursor.getString(payLinkIndex);
                        String senderAddress = cursor.isNull(senderAddressIndex) ? null : cursor.getString(senderAddressIndex);
                        boolean senderVerified = cursor.getInt(senderVerifiedIndex) != 0;
                        Long sourceMessageId = cursor.isNull(sourceMessageIdIndex) ? null : Long.valueOf(cursor.getLong(sourceMessageIdIndex));
                        String dedupKey = cursor.isNull(dedupKeyIndex) ? null : cursor.getString(dedupKeyIndex);
                        float confidence = cursor.getFloat(confidenceIndex);
                        boolean autoCreated = cursor.getInt(autoCreatedIndex) != 0;
                        String remindOffsetsDays = cursor.isNull(remindOffsetsDaysIndex) ? null : cursor.getString(remindOffsetsDaysIndex);
                        Integer recurringEveryMonthDay = cursor.isNull(recurringEveryMonthDayIndex) ? null : Integer.valueOf(cursor.getInt(recurringEveryMonthDayIndex));
                        Task task = new Task(id, title, billKind, status, biller, accountLast4, amount, minAmount, dueAt, payLink, senderAddress, senderVerified, sourceMessageId, dedupKey, confidence, autoCreated, remindOffsetsDays, recurringEveryMonthDay, cursor.isNull(completedByMessageIdIndex) ? null : Long.valueOf(cursor.getLong(completedByMessageIdIndex)), cursor.getLong(createdAtIndex), cursor.getLong(updatedAtIndex));
                        arrayList.add(task);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            default: {
                // Any kind other than 0 or 1 lands here, including negative values.
                Cursor cursor = DBUtil.query(database.db, query, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int kindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int billerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "biller");
                    int accountLast4Index = CursorUtil.getColumnIndexOrThrow(cursor, "accountLast4");
                    int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    int minAmountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minAmount");
                    int dueAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dueAt");
                    int payLinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payLink");
                    int senderAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderAddress");
                    int senderVerifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderVerified");
                    int sourceMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceMessageId");
                    int dedupKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dedupKey");
                    int confidenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "confidence");
                    int autoCreatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoCreated");
                    int remindOffsetsDaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "remindOffsetsDays");
                    int recurringEveryMonthDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recurringEveryMonthDay");
                    int completedByMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completedByMessageId");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    // moveToFirst returns false on an empty result, which gives null. With several
                    // rows, only the first is mapped and the rest are ignored. The arguments use
                    // the same order and null rules as the list branches.
                    return cursor.moveToFirst() ? new Task(cursor.getLong(idIndex),
                            cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex),
                            cursor.isNull(kindIndex) ? null : cursor.getString(kindIndex),
                            cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex),
                            cursor.isNull(billerIndex) ? null : cursor.getString(billerIndex),
                            cursor.isNull(accountLast4Index) ? null : cursor.getString(accountLast4Index),
                            cursor.isNull(amountIndex) ? null : Double.valueOf(cursor.getDouble(amountIndex)),
                            cursor.isNull(minAmountIndex) ? null : Double.valueOf(cursor.getDouble(minAmountIndex)),
                            cursor.isNull(dueAtIndex) ? null : Long.valueOf(cursor.getLong(dueAtIndex)),
                            cursor.isNull(payLinkIndex) ? null : cursor.getString(payLinkIndex),
                            cursor.isNull(senderAddressIndex) ? null : cursor.getString(senderAddressIndex),
                            cursor.getInt(senderVerifiedIndex) != 0,
                            cursor.isNull(sourceMessageIdIndex) ? null : Long.valueOf(cursor.getLong(sourceMessageIdIndex)),
                            cursor.isNull(dedupKeyIndex) ? null : cursor.getString(dedupKeyIndex),
                            cursor.getFloat(confidenceIndex),
                            cursor.getInt(autoCreatedIndex) != 0,
                            cursor.isNull(remindOffsetsDaysIndex) ? null : cursor.getString(remindOffsetsDaysIndex),
                            cursor.isNull(recurringEveryMonthDayIndex) ? null : Integer.valueOf(cursor.getInt(recurringEveryMonthDayIndex)),
                            cursor.isNull(completedByMessageIdIndex) ? null : Long.valueOf(cursor.getLong(completedByMessageIdIndex)),
                            cursor.getLong(createdAtIndex),
                            cursor.getLong(updatedAtIndex)) : null;
                } finally {
                    // Runs whether the result is null or a Task, and also when mapping throws.
                    cursor.close();
                    query.release();
                }
            }
        }
    }

    /**
     * The argument order differs from the field order: kind comes last here.
     */
    public BillQueryCallable(TaskDao database, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.database = database;
        this.query = query;
    }
}
