package com.eldedor.app.messaging.data.forward

import android.database.Cursor
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.concurrent.Callable

private fun <T> ForwardingDatabase.rows(sql: String, args: Array<Any?>, row: (Cursor) -> T) = Callable {
    openHelper.writableDatabase.query(sql, args).use { c -> buildList { while (c.moveToNext()) add(row(c)) } }
}

private fun ForwardingDatabase.exec(sql: String, vararg args: Any?) = Callable {
    openHelper.writableDatabase.execSQL(sql, args)
}

private fun Cursor.text(i: Int): String? = if (isNull(i)) null else getString(i)

/** Runs an INSERT; the new row's id. */
private fun SupportSQLiteDatabase.insert(sql: String, args: Array<Any?>) =
    compileStatement(sql).use { SimpleSQLiteQuery.bind(it, args); it.executeInsert() }

private fun SupportSQLiteDatabase.count(sql: String, vararg args: Any?) =
    query(sql, args).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

/** The forwarding rules and the contacts they target. */
class ForwardRuleDao(private val db: ForwardingDatabase) {
    private val rule = { c: Cursor ->
        ForwardRule(
            c.getLong(0), c.getString(1), c.getInt(2) != 0, c.getString(3), c.text(4), c.getString(5), c.text(6),
            c.getString(7), c.text(8), c.text(9), c.getInt(10) != 0, c.getInt(11), c.getInt(12) != 0, c.getLong(13),
            c.getInt(14) != 0, c.getInt(15) != 0,
        )
    }

    suspend fun all() = db.read(db.rows("SELECT * FROM forward_rules ORDER BY name", arrayOf(), rule))

    suspend fun byId(id: Long) = db.read(db.rows("SELECT * FROM forward_rules WHERE id = ?", arrayOf(id), rule)).firstOrNull()

    /** Inserts a rule with id 0, else updates it; the rule's id. */
    suspend fun save(r: ForwardRule): Long = db.write(Callable {
        val values = arrayOf<Any?>(
            r.name, r.enabled, r.senderMode, r.senderValue, r.bodyMode, r.bodyValue, r.targetMode, r.manualNumbers,
            r.prefixText, r.cooldownEnabled, r.cooldownMinutes, r.expiryEnabled, r.expiresAt, r.includeSenderLine, r.includeOtp,
        )
        val columns = listOf(
            "name", "enabled", "senderMode", "senderValue", "bodyMode", "bodyValue", "targetMode", "manualNumbers", "prefixText",
            "cooldownEnabled", "cooldownMinutes", "expiryEnabled", "expiresAt", "includeSenderLine", "includeOtp",
        )
        val sqlite = db.openHelper.writableDatabase
        if (r.id > 0) {
            sqlite.execSQL("UPDATE forward_rules SET ${columns.joinToString { "$it = ?" }} WHERE id = ?", values + r.id)
            r.id
        } else {
            sqlite.insert("INSERT INTO forward_rules (${columns.joinToString()}) VALUES (${columns.joinToString { "?" }})", values)
        }
    })

    suspend fun delete(id: Long) = db.write(db.exec("DELETE FROM forward_rules WHERE id = ?", id))

    suspend fun clearContacts(ruleId: Long) = db.write(db.exec("DELETE FROM forward_rule_contacts WHERE ruleId = ?", ruleId))

    suspend fun addContact(contact: ForwardRuleContact) = db.write(
        db.exec("INSERT OR REPLACE INTO forward_rule_contacts VALUES (?, ?, ?)", contact.ruleId, contact.number, contact.displayName),
    )

    suspend fun contactsFor(ruleId: Long) = db.read(
        db.rows("SELECT * FROM forward_rule_contacts WHERE ruleId = ?", arrayOf(ruleId)) { ForwardRuleContact(it.getLong(0), it.getString(1), it.text(2)) },
    )
}

/** The forward batches. */
class ForwardBatchDao(private val db: ForwardingDatabase) {
    private val batch = { c: Cursor ->
        ForwardBatch(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getString(6), c.getLong(7))
    }

    suspend fun recent(limit: Int) =
        db.read(db.rows("SELECT * FROM forward_batches ORDER BY createdAt DESC, id DESC LIMIT ?", arrayOf(limit), batch))

    suspend fun byStatus(status: String) = db.read(db.rows("SELECT * FROM forward_batches WHERE status = ? ORDER BY id", arrayOf(status), batch))

    suspend fun byId(id: Long) = db.read(db.rows("SELECT * FROM forward_batches WHERE id = ?", arrayOf(id), batch)).firstOrNull()

    /** When the rule last made a batch, or null. */
    suspend fun lastCreatedAt(ruleId: Long) = db.read(
        db.rows("SELECT MAX(createdAt) FROM forward_batches WHERE ruleId = ?", arrayOf(ruleId)) { if (it.isNull(0)) null else it.getLong(0) },
    ).firstOrNull()

    /** A PENDING batch with one PENDING target per number; its id. */
    suspend fun create(ruleId: Long, ruleName: String, sourceAddress: String, text: String, numbers: List<String>, createdAt: Long): Long =
        db.write(Callable {
            val sqlite = db.openHelper.writableDatabase
            sqlite.beginTransaction()
            try {
                val id = sqlite.insert(
                    "INSERT INTO forward_batches (ruleId, ruleName, sourceAddress, text, totalTargets, status, createdAt) VALUES (?, ?, ?, ?, ?, 'PENDING', ?)",
                    arrayOf(ruleId, ruleName, sourceAddress, text, numbers.size, createdAt),
                )
                numbers.forEach { sqlite.execSQL("INSERT INTO forward_targets (batchId, number, status) VALUES (?, ?, 'PENDING')", arrayOf(id, it)) }
                sqlite.setTransactionSuccessful()
                id
            } finally {
                sqlite.endTransaction()
            }
        })

    suspend fun setStatus(id: Long, status: String) = db.write(db.exec("UPDATE forward_batches SET status = ? WHERE id = ?", status, id))

    suspend fun deleteForRule(ruleId: Long) = db.write(db.exec("DELETE FROM forward_batches WHERE ruleId = ?", ruleId))
}

/** The numbers of the forward batches. */
class ForwardTargetDao(private val db: ForwardingDatabase) {
    suspend fun sentInBatch(batchId: Long) =
        db.read(Callable { db.openHelper.writableDatabase.count("SELECT COUNT(*) FROM forward_targets WHERE batchId = ? AND status = 'SENT'", batchId) })

    /** Targets not yet sent nor cancelled: PENDING, and FAILED ones waiting for a retry. */
    suspend fun pendingInBatch(batchId: Long) = db.read(Callable {
        db.openHelper.writableDatabase.count("SELECT COUNT(*) FROM forward_targets WHERE batchId = ? AND status IN ('PENDING', 'FAILED')", batchId)
    })

    /** The targets still to send: the pending ones. */
    suspend fun toSend(batchId: Long) = db.read(
        db.rows("SELECT * FROM forward_targets WHERE batchId = ? AND status IN ('PENDING', 'FAILED') ORDER BY id", arrayOf(batchId)) {
            ForwardTarget(it.getLong(0), it.getLong(1), it.getString(2), it.getString(3))
        },
    )

    /** The id of the target's batch, or null. */
    suspend fun batchOf(id: Long) =
        db.read(db.rows("SELECT batchId FROM forward_targets WHERE id = ?", arrayOf(id)) { it.getLong(0) }).firstOrNull()

    suspend fun setStatus(id: Long, status: String) = db.write(db.exec("UPDATE forward_targets SET status = ? WHERE id = ?", status, id))

    suspend fun cancelPendingInBatch(batchId: Long) = db.write(
        db.exec("UPDATE forward_targets SET status = 'CANCELLED' WHERE batchId = ? AND status IN ('PENDING', 'FAILED')", batchId),
    )
}
