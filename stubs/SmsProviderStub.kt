// Stand-in for the device's SMS provider (content://sms, sms/inbox, sms/conversations and
// content://mms-sms/threadID), which Robolectric does not have: an in-memory SQLite database.
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowContentResolver

class SmsProviderStub : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, " +
                "date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, type INTEGER DEFAULT 1, sub_id INTEGER DEFAULT -1)",
        )
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient TEXT UNIQUE)")
        return true
    }

    private fun threadId(address: String): Long {
        db.execSQL("INSERT OR IGNORE INTO threads (recipient) VALUES (?)", arrayOf(address))
        return db.rawQuery("SELECT _id FROM threads WHERE recipient = ?", arrayOf(address)).use { it.moveToFirst(); it.getLong(0) }
    }

    /** The selection narrowed to the uri's row (sms/<id>) or box (sms/inbox). */
    private fun where(uri: Uri, selection: String?): String? {
        val segment = uri.lastPathSegment
        val narrow = when {
            uri.authority != "sms" || segment == null -> null
            segment == "inbox" -> "type = 1"
            segment.all(Char::isDigit) -> "_id = $segment"
            else -> null
        }
        return listOfNotNull(narrow, selection).joinToString(" AND ") { "($it)" }.ifEmpty { null }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        when {
            uri.authority == "mms-sms" -> MatrixCursor(arrayOf("_id")).apply {
                addRow(arrayOf(threadId(uri.getQueryParameters("recipient").joinToString(" "))))
            }
            uri.lastPathSegment == "conversations" -> db.query(
                "(SELECT thread_id, COUNT(*) AS msg_count, MAX(date) AS date, " +
                    "(SELECT body FROM sms AS newest WHERE newest.thread_id = sms.thread_id ORDER BY date DESC LIMIT 1) AS snippet " +
                    "FROM sms GROUP BY thread_id)",
                projection, selection, args, null, null, sortOrder,
            )
            else -> db.query("sms", projection, where(uri, selection), args, null, null, sortOrder)
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        if (!row.containsKey("thread_id")) row.put("thread_id", threadId(row.getAsString("address").orEmpty()))
        if (uri.lastPathSegment == "inbox") row.put("type", 1)
        if (!row.containsKey("date")) row.put("date", System.currentTimeMillis())
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update("sms", values, where(uri, selection), args)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("sms", where(uri, selection), args)

    override fun getType(uri: Uri): String? = null

    companion object {
        /** Registers one stand-in for both authorities. */
        fun install(): SmsProviderStub = Robolectric.setupContentProvider(SmsProviderStub::class.java, "sms").also {
            ShadowContentResolver.registerProviderInternal("mms-sms", it)
        }
    }
}
