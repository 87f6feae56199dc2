/*
 * Holds one action row, linked to its rule by ruleId: a type string, an optional value and an
 * excludeOtp flag. Equality and hashing cover all five fields. RuleGraph carries lists of these
 * next to their Rule.
 */
package app.bills.store;

import kotlin.jvm.internal.Intrinsics;

public final class RuleAction {
    public final long    id;
    public final long    ruleId;
    public final String  type, value;
    public final boolean excludeOtp;

    public RuleAction(final long id, final long ruleId, final String type,
                      final String value, final boolean excludeOtp) {
        this.id         = id;
        this.ruleId     = ruleId;
        this.type       = type;
        this.value      = value;
        this.excludeOtp = excludeOtp;
    }

    // Bit 8 of defaultsMask leaves the value unset (null).
    public RuleAction(final int defaultsMask, final String type, final String value) {
        // The short form sets both ids to 0 and excludeOtp to true. For example, mask 8 with value
        // "v" gives a null value, while mask 0 or mask 1 keeps "v", since only (mask & 8) is
        // tested.
        this(0L, 0L, type, (defaultsMask & 8) != 0 ? null : value, true);
    }

    @Override public boolean equals(Object $other) {
        if (this == $other) return true;
        if (!($other instanceof RuleAction)) return false;
        final RuleAction other = (RuleAction) $other;
        if (id != other.id) return false;
        if (ruleId != other.ruleId) return false;
        if (!Intrinsics.areEqual(type, other.type)) return false;
        if (!Intrinsics.areEqual(value, other.value)) return false;
        return excludeOtp == other.excludeOtp;
    }

    @Override public int hashCode() {
        int result = Long.hashCode(id);
        result *= 31;
        result += Long.hashCode(ruleId);
        result *= 31;
        result += type.hashCode();
        result *= 31;
        // A null value, which the mask constructor can produce, adds 0 here. This matches equals,
        // which treats two null values as equal.
        result += value == null ? 0 : value.hashCode();
        result *= 31;
        result += Boolean.hashCode(excludeOtp);
        return result;
    }

    @Override public String toString() {
        return "RuleAction(" + "id=" + id + ", ruleId=" + ruleId + ", type=" + type
            + ", value=" + value + ", excludeOtp=" + excludeOtp + ')';
    }
}
