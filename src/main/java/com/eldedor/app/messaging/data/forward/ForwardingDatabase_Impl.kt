package com.eldedor.app.messaging.data.forward

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.forward.impl.RuleEngineDao
import app.sms.queue.PendingJobDao
import storage.TaskDao
import storage.LabelDao
import storage.MessageLabelDao

/** Written by hand (no room-compiler), so that the DAOs run the app's own callables. */
class ForwardingDatabase_Impl : ForwardingDatabase() {
    private val tasks by lazy { TaskDao(this) }
    private val labels by lazy { LabelDao(this) }
    private val messageLabels by lazy { MessageLabelDao(this) }
    private val ruleEngine by lazy { RuleEngineDao(this) }
    private val pendingJobs by lazy { PendingJobDao(this) }
    private val rules by lazy { ForwardRuleDao(this) }
    private val batches by lazy { ForwardBatchDao(this) }
    private val targets by lazy { ForwardTargetDao(this) }

    override fun tasks() = tasks
    override fun labels() = labels
    override fun messageLabels() = messageLabels
    override fun ruleEngine() = ruleEngine
    override fun pendingJobs() = pendingJobs
    override fun rules() = rules
    override fun batches() = batches
    override fun targets() = targets

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) = SCHEMA.forEach(db::execSQL)
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        db.execSQL("PRAGMA foreign_keys = ON")
                        internalInitInvalidationTracker(db)
                    }
                }).build(),
        )

    override fun createInvalidationTracker() = InvalidationTracker(this, *TABLES)

    override fun clearAllTables() = TABLES.forEach { openHelper.writableDatabase.execSQL("DELETE FROM $it") }

    companion object {
        val TABLES = arrayOf("tasks", "labels", "message_labels", "rules", "rule_conditions", "rule_actions", "pending_jobs", "forward_rules",
            "forward_rule_contacts", "forward_batches", "forward_targets")

        val SCHEMA = listOf(
            "CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL, kind TEXT NOT NULL, " +
                "status TEXT NOT NULL, biller TEXT, accountLast4 TEXT, amount REAL, minAmount REAL, dueAt INTEGER, " +
                "payLink TEXT, senderAddress TEXT, senderVerified INTEGER NOT NULL, sourceMessageId INTEGER, dedupKey TEXT, " +
                "confidence REAL NOT NULL, autoCreated INTEGER NOT NULL, remindOffsetsDays TEXT NOT NULL, " +
                "recurringEveryMonthDay INTEGER, completedByMessageId INTEGER, createdAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL)",
            "CREATE TABLE labels (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, color TEXT NOT NULL, " +
                "isSystem INTEGER NOT NULL, createdAt INTEGER NOT NULL)",
            "CREATE TABLE message_labels (messageId INTEGER NOT NULL, labelId INTEGER NOT NULL REFERENCES labels(id) ON DELETE CASCADE, " +
                "appliedAt INTEGER NOT NULL, PRIMARY KEY (messageId, labelId))",
            "CREATE TABLE rules (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, enabled INTEGER NOT NULL, " +
                "matchAll INTEGER NOT NULL, priority INTEGER NOT NULL, stopOnMatch INTEGER NOT NULL, createdAt INTEGER NOT NULL, " +
                "lastTriggeredAt INTEGER, matchedCount INTEGER NOT NULL)",
            "CREATE TABLE rule_conditions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "ruleId INTEGER NOT NULL REFERENCES rules(id) ON DELETE CASCADE, type TEXT NOT NULL, op TEXT NOT NULL, " +
                "value TEXT NOT NULL, caseSensitive INTEGER NOT NULL)",
            "CREATE TABLE rule_actions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "ruleId INTEGER NOT NULL REFERENCES rules(id) ON DELETE CASCADE, type TEXT NOT NULL, value TEXT, excludeOtp INTEGER NOT NULL)",
            "CREATE TABLE pending_jobs (id TEXT PRIMARY KEY NOT NULL, recipient TEXT NOT NULL, message TEXT NOT NULL, status TEXT NOT NULL)",
            "CREATE TABLE forward_rules (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, enabled INTEGER NOT NULL, " +
                "senderMode TEXT NOT NULL, senderValue TEXT, bodyMode TEXT NOT NULL, bodyValue TEXT, targetMode TEXT NOT NULL, " +
                "manualNumbers TEXT, prefixText TEXT, cooldownEnabled INTEGER NOT NULL, cooldownMinutes INTEGER NOT NULL, " +
                "expiryEnabled INTEGER NOT NULL, expiresAt INTEGER NOT NULL, includeSenderLine INTEGER NOT NULL, includeOtp INTEGER NOT NULL)",
            "CREATE TABLE forward_rule_contacts (ruleId INTEGER NOT NULL, number TEXT NOT NULL, displayName TEXT, PRIMARY KEY (ruleId, number))",
            "CREATE TABLE forward_batches (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ruleId INTEGER NOT NULL, ruleName TEXT NOT NULL, " +
                "sourceAddress TEXT NOT NULL, text TEXT NOT NULL, totalTargets INTEGER NOT NULL, status TEXT NOT NULL, createdAt INTEGER NOT NULL)",
            "CREATE TABLE forward_targets (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "batchId INTEGER NOT NULL REFERENCES forward_batches(id) ON DELETE CASCADE, number TEXT NOT NULL, status TEXT NOT NULL)",
        )
    }
}
