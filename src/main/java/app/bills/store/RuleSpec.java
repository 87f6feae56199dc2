/*
 * Immutable value holder for one rule. equals compares all five fields in declaration order,
 * hashCode folds them with 31 as the multiplier, and toString prints them all.
 */
package app.bills.store;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** A named rule with a priority, conditions, labels and a create-task flag. */
public final class RuleSpec {
  public final String name;

  public final int priority;

  /**
   * Compared by List.equals, so two rules whose conditions hold the same items in a different
   * order are unequal.
   */
  public final List conditions;

  /**
   * Compared the same way as conditions, so the order of labels counts.
   */
  public final List labels;

  public final boolean createTask;

  public RuleSpec(
      String name,
      int priority,
      List conditions,
      List labels,
      boolean createTask) {
    this.name = name;
    this.priority = priority;
    this.conditions = conditions;
    this.labels = labels;
    this.createTask = createTask;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RuleSpec)) {
      return false;
    }
    RuleSpec other = (RuleSpec) obj;
    // areEqual treats two null names as equal.
    if (!Intrinsics.areEqual(this.name, other.name)) {
      return false;
    }
    if (this.priority != other.priority) {
      return false;
    }
    if (!Intrinsics.areEqual(this.conditions, other.conditions)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.labels, other.labels)) {
      return false;
    }
    return this.createTask == other.createTask;
  }

  @Override
  public int hashCode() {
    // Unlike equals, hashCode calls hashCode directly on name, conditions and labels, so all three
    // must be non-null before a spec is hashed or put in a hash-based collection.
    int result = this.name.hashCode();
    result = 31 * result + Integer.hashCode(this.priority);
    result = 31 * result + this.conditions.hashCode();
    result = 31 * result + this.labels.hashCode();
    result = 31 * result + Boolean.hashCode(this.createTask);
    return result;
  }

  @Override
  public String toString() {
    // The output begins with "Spec(" and not with the class name.
    return "Spec(name="
        + this.name
        + ", priority="
        + this.priority
        + ", conditions="
        + this.conditions
        + ", labels="
        + this.labels
        + ", createTask="
        + this.createTask
        + ")";
  }
}
