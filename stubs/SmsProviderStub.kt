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

/**
 * Keeps messages and threads in an in-memory SQLite database made in onCreate; query, update and
 * delete narrow by the uri's last segment, and insert fills in a missing thread_id or date and
 * sets type to 1 for sms/inbox.
 */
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

    /**
     * Threads are keyed by the exact recipient text, so "+919845012345" and "98450-12345" get
     * separate threads here, whereas the platform provider matches phone numbers loosely.
     */
    private fun threadId(address: String): Long {
        db.execSQL("INSERT OR IGNORE INTO threads (recipient) VALUES (?)", arrayOf(address))
        return db.rawQuery("SELECT _id FROM threads WHERE recipient = ?", arrayOf(address)).use { it.moveToFirst(); it.getLong(0) }
    }

    /** The selection narrowed to the uri's row (sms/<id>) or box (sms/inbox), and its arguments. */
    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> {
        val segment = uri.lastPathSegment.orEmpty()
        val narrow = when {
            segment == "inbox" -> "type = 1" to emptyList()
            segment.isNotEmpty() && segment.all(Char::isDigit) -> "_id = ?" to listOf(segment)
            else -> return selection to args
        }
        val where = listOfNotNull(narrow.first, selection).joinToString(" AND ") { "($it)" }
        return where to (narrow.second + args.orEmpty()).toTypedArray()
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
            else -> where(uri, selection, args).let { (w, a) -> db.query("sms", projection, w, a, null, null, sortOrder) }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        if (!row.containsKey("thread_id")) row.put("thread_id", threadId(row.getAsString("address").orEmpty()))
        if (uri.lastPathSegment == "inbox") row.put("type", 1)
        if (!row.containsKey("date")) row.put("date", System.currentTimeMillis())
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        where(uri, selection, args).let { (w, a) -> db.update("sms", values, w, a) }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
        where(uri, selection, args).let { (w, a) -> db.delete("sms", w, a) }

    override fun getType(uri: Uri): String? = null

    companion object {
        /** Registers one stand-in for both authorities. */
        fun install(): SmsProviderStub = Robolectric.setupContentProvider(SmsProviderStub::class.java, "sms").also {
            ShadowContentResolver.registerProviderInternal("mms-sms", it)
        }
    }
}
