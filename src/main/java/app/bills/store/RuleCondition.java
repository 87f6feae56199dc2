/*
 * Holds one condition row of a rule: a type, an operator string, a value to compare and a
 * caseSensitive flag, linked to its rule by ruleId. Equality compares field by field. RuleGraph
 * carries a list of these for each Rule.
 */
package app.bills.store;

import kotlin.jvm.internal.Intrinsics;

public final class RuleCondition {
    public final long   id;
    public final long   ruleId;
    public final String type, op, value;
    public final boolean caseSensitive;

    public RuleCondition(final long id, final long ruleId, final String type,
                         final String op, final String value,
                         final boolean caseSensitive) {
        this.id            = id;
        this.ruleId        = ruleId;
        this.type          = type;
        this.op            = op;
        this.value         = value;
        this.caseSensitive = caseSensitive;
    }

    public RuleCondition(final String type, final String value) {
        // Short form for an unsaved condition: both ids are 0, the operator is fixed to "EQUALS"
        // and matching is not case-sensitive. Only type and value come from the caller.
        this(0L, 0L, type, "EQUALS", value, false);
    }

    @Override public boolean equals(Object $other) {
        if (this == $other) return true;
        if (!($other instanceof RuleCondition)) return false;
        final RuleCondition other = (RuleCondition) $other;
        // The ids count toward equality. A condition built with the short constructor (ids 0) does
        // not equal a stored row with the same type, op and value once that row carries a non-zero
        // id.
        if (id != other.id) return false;
        if (ruleId != other.ruleId) return false;
        if (!Intrinsics.areEqual(type, other.type)) return false;
        if (!Intrinsics.areEqual(op, other.op)) return false;
        if (!Intrinsics.areEqual(value, other.value)) return false;
        return caseSensitive == other.caseSensitive;
    }

    @Override public int hashCode() {
        int result = Long.hashCode(id);
        result *= 31;
        result += Long.hashCode(ruleId);
        result *= 31;
        result += type.hashCode();
        result *= 31;
        result += op.hashCode();
        result *= 31;
        result += value.hashCode();
        result *= 31;
        result += Boolean.hashCode(caseSensitive);
        return result;
    }

    @Override public String toString() {
        return "RuleCondition(" + "id=" + id + ", ruleId=" + ruleId + ", type=" + type
            + ", op=" + op + ", value=" + value + ", caseSensitive=" + caseSensitive + ')';
    }
}
