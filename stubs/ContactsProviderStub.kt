// Stand-in for the device's contacts provider (content://com.android.contacts: data/phones and
// phone_lookup/<number>), which Robolectric does not have: an in-memory SQLite table of phones.
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

class ContactsProviderStub : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT, data1 TEXT, digits TEXT)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        if (uri.pathSegments.firstOrNull() == "phone_lookup") {
            // A number matches when its last ten digits do.
            val digits = uri.lastPathSegment.orEmpty().filter(Char::isDigit).takeLast(10)
            db.query("phones", projection, "substr(digits, -10) = ?", arrayOf(digits), null, null, null)
        } else {
            db.query("phones", projection, selection, args, null, null, sortOrder)
        }

    /** A phone row: contact_id, display_name and data1 (the number), kept with the number's digits. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values).apply { put("digits", getAsString("data1").orEmpty().filter(Char::isDigit)) }
        return ContentUris.withAppendedId(uri, db.insert("phones", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("phones", selection, args)

    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(): ContactsProviderStub = Robolectric.setupContentProvider(ContactsProviderStub::class.java, ContactsContract.AUTHORITY)
    }
}
