package app.forward.impl

import android.database.Cursor
import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.util.query
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.room.withTransaction
import app.bills.store.EntityInserter
import app.bills.store.Rule
import app.bills.store.RuleAction
import app.bills.store.RuleCondition
import app.bills.store.RuleDao
import app.bills.store.RuleDaoCallback
import app.bills.store.RuleDeleteTask
import app.bills.store.RuleGraph
import app.bills.store.RuleInsertTask
import app.bills.store.RuleGraphInsertFunction
import app.bills.store.RuleQueryTask
import app.bills.store.RuleUpdateTask
import app.bills.store.WriteCallable
import app.forward.dao.SqlStatement
import com.eldedor.app.messaging.data.forward.ForwardingDatabase
import com.eldedor.app.messaging.data.forward.read
import com.eldedor.app.messaging.data.forward.roomQuery
import com.eldedor.app.messaging.data.forward.write

/** The rule-engine DAO. */
@Suppress("UNCHECKED_CAST")
class RuleEngineDao(@JvmField val db: ForwardingDatabase) : RuleDao {
    /** The same database, under the name the rule tasks read. */
    @JvmField val database = db

    @JvmField val insertAdapter = EntityInserter(
        database,
        "INSERT INTO rules (id,name,enabled,matchAll,priority,stopOnMatch,createdAt,lastTriggeredAt,matchedCount) " +
            "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)",
    ) {
        it as Rule
        arrayOf(it.ruleId, it.ruleName, it.enabled, it.matchAll, it.priority, it.stopOnMatch, it.createdAt, it.lastTriggeredAt, it.matchedCount)
    }

    /** Inserts conditions. */
    @JvmField val conditionInserter = EntityInserter(
        database,
        "INSERT INTO rule_conditions (id,ruleId,type,op,value,caseSensitive) VALUES (nullif(?, 0),?,?,?,?,?)",
    ) {
        it as RuleCondition
        arrayOf(it.id, it.ruleId, it.type, it.op, it.value, it.caseSensitive)
    }

    @JvmField val actionInserter = EntityInserter(
        database,
        "INSERT INTO rule_actions (id,ruleId,type,value,excludeOtp) VALUES (nullif(?, 0),?,?,?,?)",
    ) {
        it as RuleAction
        arrayOf(it.id, it.ruleId, it.type, it.value, it.excludeOtp)
    }

    @JvmField val deleteRuleStatement = SqlStatement(database, "DELETE FROM rules WHERE id = ?")
    @JvmField val deleteActionsStatement = SqlStatement(database, "DELETE FROM rule_actions WHERE ruleId = ?")
    @JvmField val updateRuleStatement =
        SqlStatement(database, "UPDATE rules SET lastTriggeredAt = ?2, matchedCount = matchedCount + 1 WHERE id = ?1")

    override suspend fun insertRule(rule: Rule) = database.write(WriteCallable(this, 2, rule)) as Long

    override suspend fun insertConditions(conditions: List<RuleCondition>) {
        database.write(RuleInsertTask(this, ArrayList(conditions), 0))
    }

    override suspend fun insertActions(actions: List<RuleAction>) {
        database.write(RuleInsertTask(this, ArrayList(actions), 1))
    }

    override suspend fun insertRuleGraph(rule: Rule, conditions: List<RuleCondition>, actions: List<RuleAction>) {
        database.withTransaction(RuleGraphInsertFunction(this, rule, conditions, actions) as suspend () -> Any?)
    }

    override suspend fun getAllRuleGraphs() =
        database.read(RuleQueryTask(this, roomQuery("SELECT * FROM rules ORDER BY priority"), 0)) as List<RuleGraph>

    override suspend fun getEnabledRuleGraphs() =
        database.read(RuleQueryTask(this, roomQuery("SELECT * FROM rules WHERE enabled = 1 ORDER BY priority"), 1)) as List<RuleGraph>

    override suspend fun deleteRule(ruleId: Long) {
        database.write(RuleDeleteTask(this, ruleId, 0))
    }

    override suspend fun deleteActions(ruleId: Long) {
        database.write(RuleDeleteTask(this, ruleId, 1))
    }

    override suspend fun recordTrigger(ruleId: Long, triggeredAt: Long) {
        database.write(RuleUpdateTask(this, ruleId, triggeredAt))
    }

    fun loadConditions(byRule: LongSparseArray<ArrayList<RuleCondition>>) = load(byRule, "rule_conditions", 0) {
        RuleCondition(it.getLong(0), it.getLong(1), it.getString(2), it.getString(3), it.getString(4), it.getInt(5) != 0)
    }

    fun loadActions(byRule: LongSparseArray<ArrayList<RuleAction>>) = load(byRule, "rule_actions", 1) {
        RuleAction(it.getLong(0), it.getLong(1), it.getString(2), if (it.isNull(3)) null else it.getString(3), it.getInt(4) != 0)
    }

    /** Fills each rule's list with its rows; a key set past SQLite's bind limit goes in batches through RuleDaoCallback. */
    private fun <T> load(byRule: LongSparseArray<ArrayList<T>>, table: String, kind: Int, row: (Cursor) -> T) {
        if (byRule.isEmpty) return
        if (byRule.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            recursiveFetchLongSparseArray(byRule, true, RuleDaoCallback(this, kind) as (LongSparseArray<ArrayList<T>>) -> Unit)
            return
        }
        val keys = Array<Any?>(byRule.size()) { byRule.keyAt(it) }
        val statement = roomQuery("SELECT * FROM $table WHERE ruleId IN (${keys.joinToString(",") { "?" }}) ORDER BY id", *keys)
        try {
            query(database, statement, false).use { c ->
                while (c.moveToNext()) byRule.get(c.getLong(1))?.add(row(c))
            }
        } finally {
            statement.release()
        }
    }
}
