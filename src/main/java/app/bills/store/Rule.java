/*
 * Holds one stored rule as an immutable value: an id, a name, enabled, matchAll and stopOnMatch
 * flags, a priority, a creation time, an optional last-trigger time and a match count. Equality
 * and hashing compare field by field. RuleQueryTask builds one of these from each cursor row and
 * pairs it with its conditions and actions in a RuleGraph. The short constructor builds a fresh
 * rule that has no stored id yet.
 */
package app.bills.store;

import kotlin.jvm.internal.Intrinsics;

public final class Rule {
    public final long    ruleId;
    public final String  ruleName;
    public final boolean enabled;
    public final boolean matchAll;
    public final int     priority;
    public final boolean stopOnMatch;
    public final long    createdAt;
    /**
     * Boxed so that null can mean no trigger time is known. RuleQueryTask keeps a NULL column as
     * null rather than reading it as a number, and equals and hashCode treat null as a value of
     * its own.
     */
    public final Long    lastTriggeredAt;
    public final int     matchedCount;

    public Rule(final long ruleId, final String ruleName, final boolean enabled,
                final boolean matchAll, final int priority,
                final boolean stopOnMatch, final long createdAt,
                final Long lastTriggeredAt,
                final int matchedCount) {
        this.ruleId          = ruleId;
        this.ruleName        = ruleName;
        this.enabled         = enabled;
        this.matchAll        = matchAll;
        this.priority        = priority;
        this.stopOnMatch     = stopOnMatch;
        this.createdAt       = createdAt;
        this.lastTriggeredAt = lastTriggeredAt;
        this.matchedCount    = matchedCount;
    }

    /**
     * Defaults for a new rule: id 0, enabled, matchAll true, stopOnMatch false, createdAt from the
     * wall clock in milliseconds, no trigger time and a count of 0. For example, new Rule("x", 5)
     * gets priority 5, and every other field takes the default just listed.
     */
    public Rule(final String ruleName, final int priority) {
        this(0L, ruleName, true, true, priority, false,
            System.currentTimeMillis(), null, 0);
    }

    @Override public boolean equals(Object $other) {
        if (this == $other) return true;
        if (!($other instanceof Rule)) return false;
        final Rule other = (Rule) $other;
        // Every field takes part, counters included. A rule re-read after a trigger with
        // matchedCount 3 therefore does not equal its earlier copy with matchedCount 2.
        if (ruleId != other.ruleId) return false;
        if (!Intrinsics.areEqual(ruleName, other.ruleName)) return false;
        if (enabled != other.enabled) return false;
        if (matchAll != other.matchAll) return false;
        if (priority != other.priority) return false;
        if (stopOnMatch != other.stopOnMatch) return false;
        if (createdAt != other.createdAt) return false;
        if (!Intrinsics.areEqual(lastTriggeredAt, other.lastTriggeredAt)) return false;
        return matchedCount == other.matchedCount;
    }

    @Override public int hashCode() {
        int result = Long.hashCode(ruleId);
        result *= 31;
        result += ruleName.hashCode();
        result *= 31;
        result += Boolean.hashCode(enabled);
        result *= 31;
        result += Boolean.hashCode(matchAll);
        result *= 31;
        result += Integer.hashCode(priority);
        result *= 31;
        result += Boolean.hashCode(stopOnMatch);
        result *= 31;
        result += Long.hashCode(createdAt);
        result *= 31;
        result += lastTriggeredAt == null ? 0 : lastTriggeredAt.hashCode();
        result *= 31;
        result += Integer.hashCode(matchedCount);
        return result;
    }

    @Override public String toString() {
        return "Rule(" + "id=" + ruleId + ", name=" + ruleName + ", enabled=" + enabled
            + ", matchAll=" + matchAll + ", priority=" + priority
            + ", stopOnMatch=" + stopOnMatch + ", createdAt=" + createdAt
            + ", lastTriggeredAt=" + lastTriggeredAt + ", matchedCount=" + matchedCount + ')';
    }
}
