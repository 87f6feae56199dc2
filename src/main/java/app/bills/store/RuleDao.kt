package app.bills.store

/** The rule engine's storage: rules with their conditions and actions. */
interface RuleDao {
    suspend fun insertRule(rule: Rule): Long
    suspend fun insertConditions(conditions: List<RuleCondition>)
    suspend fun insertActions(actions: List<RuleAction>)

    /** Inserts the rule, then its conditions and actions under the new id, in one transaction. */
    suspend fun insertRuleGraph(rule: Rule, conditions: List<RuleCondition>, actions: List<RuleAction>)
    suspend fun getAllRuleGraphs(): List<RuleGraph>
    suspend fun getEnabledRuleGraphs(): List<RuleGraph>

    /** Deletes the rule; its conditions and actions go with it. */
    suspend fun deleteRule(ruleId: Long)
    suspend fun deleteActions(ruleId: Long)
    suspend fun recordTrigger(ruleId: Long, triggeredAt: Long)
}
