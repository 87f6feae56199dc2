/*
 * Groups a Rule with its condition and action lists as one value. RuleQueryTask builds one per
 * result row, using lists it keyed by rule id. Equality and hashing cover the rule and both lists,
 * so two graphs match only when the lists hold equal elements in the same order.
 */
package app.bills.store;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RuleGraph {

    public final Rule rule;

    public final List<RuleCondition> conditions;
    public final List<RuleAction> actions;

    /**
     * The ArrayList arguments are stored as given, with no copy. Later changes to those lists show
     * through this graph.
     */
    public RuleGraph(final Rule rule, final ArrayList conditions, final ArrayList actions) {
        this.rule = rule;
        this.conditions = conditions;
        this.actions = actions;
    }

    @Override public boolean equals(Object $other) {
        if (this == $other) return true;
        if (!($other instanceof RuleGraph)) return false;
        final RuleGraph other = ($other instanceof RuleGraph) ? (RuleGraph) $other : null;
        if (!Intrinsics.areEqual(rule, other.rule)) return false;
        if (!Intrinsics.areEqual(conditions, other.conditions)) return false;
        if (!Intrinsics.areEqual(actions, other.actions)) return false;
        return true;
    }

    @Override public int hashCode() {
        int result = rule.hashCode();
        result *= 31;
        result += conditions.hashCode();
        result *= 31;
        result += actions.hashCode();
        return result;
    }

    @Override public String toString() {
        return "RuleGraph(" + "rule=" + rule + ", conditions=" + conditions
            + ", actions=" + actions + ')';
    }
}
