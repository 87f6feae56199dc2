/*
 * Immutable record of one tracked obligation. The constructor rejects a null title, kind, status
 * or remindOffsetsDays before assigning anything, and every other reference field may be null.
 * equals, hashCode and toString cover every field, including id and both timestamps, so two copies
 * that differ only in updatedAt are unequal and hash differently.
 */
package app.bills.store;

import kotlin.jvm.internal.Intrinsics;

/** A tracked obligation. */
public final class Task {
  public final long id;

  public final String title;

  /**
   * A free string: no set of allowed values is checked here, and the same holds for status.
   */
  public final String kind;

  public final String status;

  public final String biller;

  public final String accountLast4;

  /**
   * Boxed and nullable; equals uses Double.equals, so 0.0 and -0.0 differ and NaN equals NaN.
   */
  public final Double amount;

  public final Double minAmount;

  /**
   * Nullable, and its unit isn't fixed here.
   */
  public final Long dueAt;

  public final String payLink;

  public final String senderAddress;

  public final boolean senderVerified;

  public final Long sourceMessageId;

  public final String dedupKey;

  /**
   * Compared with Float.compare, so NaN equals NaN, and 0.0f and -0.0f are unequal.
   */
  public final float confidence;

  public final boolean autoCreated;

  /**
   * Non-null but kept as a raw string, which this class never parses.
   */
  public final String remindOffsetsDays;

  /**
   * Nullable, and no range is enforced here.
   */
  public final Integer recurringEveryMonthDay;

  public final Long completedByMessageId;

  public final long createdAt;

  public final long updatedAt;

  public Task(
      long id,
      String title,
      String kind,
      String status,
      String biller,
      String accountLast4,
      Double amount,
      Double minAmount,
      Long dueAt,
      String payLink,
      String senderAddress,
      boolean senderVerified,
      Long sourceMessageId,
      String dedupKey,
      float confidence,
      boolean autoCreated,
      String remindOffsetsDays,
      Integer recurringEveryMonthDay,
      Long completedByMessageId,
      long createdAt,
      long updatedAt) {
    // The checks come first, so a call with a null required argument throws before any field is
    // set.
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(kind, "kind");
    Intrinsics.checkNotNullParameter(status, "status");
    Intrinsics.checkNotNullParameter(remindOffsetsDays, "remindOffsetsDays");
    this.id = id;
    this.title = title;
    this.kind = kind;
    this.status = status;
    this.biller = biller;
    this.accountLast4 = accountLast4;
    this.amount = amount;
    this.minAmount = minAmount;
    this.dueAt = dueAt;
    this.payLink = payLink;
    this.senderAddress = senderAddress;
    this.senderVerified = senderVerified;
    this.sourceMessageId = sourceMessageId;
    this.dedupKey = dedupKey;
    this.confidence = confidence;
    this.autoCreated = autoCreated;
    this.remindOffsetsDays = remindOffsetsDays;
    this.recurringEveryMonthDay = recurringEveryMonthDay;
    this.completedByMessageId = completedByMessageId;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Task)) {
      return false;
    }
    Task other = (Task) obj;
    // Primitive fields are compared with == or !=, and boxed or reference fields with areEqual,
    // which is null-safe.
    if (this.id != other.id) {
      return false;
    }
    if (!Intrinsics.areEqual(this.title, other.title)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.kind, other.kind)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.status, other.status)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.biller, other.biller)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.accountLast4, other.accountLast4)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.amount, other.amount)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.minAmount, other.minAmount)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.dueAt, other.dueAt)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.payLink, other.payLink)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.senderAddress, other.senderAddress)) {
      return false;
    }
    if (this.senderVerified != other.senderVerified) {
      return false;
    }
    if (!Intrinsics.areEqual(this.sourceMessageId, other.sourceMessageId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.dedupKey, other.dedupKey)) {
      return false;
    }
    // Float.compare is used in place of != so that equals stays consistent with Float.hashCode for
    // NaN and signed zero.
    if (Float.compare(this.confidence, other.confidence) != 0) {
      return false;
    }
    if (this.autoCreated != other.autoCreated) {
      return false;
    }
    if (!Intrinsics.areEqual(this.remindOffsetsDays, other.remindOffsetsDays)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.recurringEveryMonthDay, other.recurringEveryMonthDay)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.completedByMessageId, other.completedByMessageId)) {
      return false;
    }
    if (this.createdAt != other.createdAt) {
      return false;
    }
    return this.updatedAt == other.updatedAt;
  }

  @Override
  public int hashCode() {
    // Each step computes result = 31 * result + fieldHash. A null optional field adds 0, and the
    // required string fields are hashed directly, which relies on the constructor's null checks.
    int result = Long.hashCode(this.id);
    result = 31 * result + this.title.hashCode();
    result = 31 * result + this.kind.hashCode();
    result = 31 * result + this.status.hashCode();
    result = 31 * result + (this.biller == null ? 0 : this.biller.hashCode());
    result = 31 * result + (this.accountLast4 == null ? 0 : this.accountLast4.hashCode());
    result = 31 * result + (this.amount == null ? 0 : this.amount.hashCode());
    result = 31 * result + (this.minAmount == null ? 0 : this.minAmount.hashCode());
    result = 31 * result + (this.dueAt == null ? 0 : this.dueAt.hashCode());
    result = 31 * result + (this.payLink == null ? 0 : this.payLink.hashCode());
    result = 31 * result + (this.senderAddress == null ? 0 : this.senderAddress.hashCode());
    result = 31 * result + Boolean.hashCode(this.senderVerified);
    result = 31 * result + (this.sourceMessageId == null ? 0 : this.sourceMessageId.hashCode());
    result = 31 * result + (this.dedupKey == null ? 0 : this.dedupKey.hashCode());
    result = 31 * result + Float.hashCode(this.confidence);
    result = 31 * result + Boolean.hashCode(this.autoCreated);
    // Hashed without a null guard because the constructor requires remindOffsetsDays.
    result = 31 * result + this.remindOffsetsDays.hashCode();
    result = 31 * result + (this.recurringEveryMonthDay == null ? 0 : this.recurringEveryMonthDay.hashCode());
    result = 31 * result + (this.completedByMessageId == null ? 0 : this.completedByMessageId.hashCode());
    result = 31 * result + Long.hashCode(this.createdAt);
    result = 31 * result + Long.hashCode(this.updatedAt);
    return result;
  }

  @Override
  public String toString() {
    // Prints every field, including payLink, senderAddress and dedupKey, so logging a task writes
    // out those values.
    return "Task(id="
        + this.id
        + ", title="
        + this.title
        + ", kind="
        + this.kind
        + ", status="
        + this.status
        + ", biller="
        + this.biller
        + ", accountLast4="
        + this.accountLast4
        + ", amount="
        + this.amount
        + ", minAmount="
        + this.minAmount
        + ", dueAt="
        + this.dueAt
        + ", payLink="
        + this.payLink
        + ", senderAddress="
        + this.senderAddress
        + ", senderVerified="
        + this.senderVerified
        + ", sourceMessageId="
        + this.sourceMessageId
        + ", dedupKey="
        + this.dedupKey
        + ", confidence="
        + this.confidence
        + ", autoCreated="
        + this.autoCreated
        + ", remindOffsetsDays="
        + this.remindOffsetsDays
        + ", recurringEveryMonthDay="
        + this.recurringEveryMonthDay
        + ", completedByMessageId="
        + this.completedByMessageId
        + ", createdAt="
        + this.createdAt
        + ", updatedAt="
        + this.updatedAt
        + ")";
  }
}
