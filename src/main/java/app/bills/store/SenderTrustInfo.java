/*
 * Immutable value record describing one message sender: the raw sender string, whether it looks
 * like a mobile number or a DLT header, an operator prefix, a category, and a required trust level
 * with the reason for it. equals, hashCode and toString all cover the same seven fields. Two
 * instances built from equal arguments therefore compare equal, hash alike and print alike, so
 * they can serve as map keys or set members.
 */
package app.bills.store;

import kotlin.jvm.internal.Intrinsics;

public final class SenderTrustInfo {
    public final String category;
    public final boolean isDltHeader;
    public final boolean isMobileNumber;
    public final String operatorPrefix;
    public final String raw;
    public final String reason;
    public final String trust;

    public SenderTrustInfo(String raw, boolean isMobileNumber, boolean isDltHeader, String operatorPrefix, String category, String trust, String reason) {
        // Only trust and reason are checked for null. raw, operatorPrefix and category may be null
        // and hash as 0.
        Intrinsics.checkNotNullParameter(trust, "trust");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.raw = raw;
        this.isMobileNumber = isMobileNumber;
        this.isDltHeader = isDltHeader;
        this.operatorPrefix = operatorPrefix;
        this.category = category;
        this.trust = trust;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SenderTrustInfo)) {
            return false;
        }
        SenderTrustInfo senderTrustInfo = (SenderTrustInfo) obj;
        return Intrinsics.areEqual(this.raw, senderTrustInfo.raw) && this.isMobileNumber == senderTrustInfo.isMobileNumber && this.isDltHeader == senderTrustInfo.isDltHeader && Intrinsics.areEqual(this.operatorPrefix, senderTrustInfo.operatorPrefix) && Intrinsics.areEqual(this.category, senderTrustInfo.category) && Intrinsics.areEqual(this.trust, senderTrustInfo.trust) && Intrinsics.areEqual(this.reason, senderTrustInfo.reason);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain over the fields in declaration order. Booleans use
        // Boolean.hashCode, which is 1231 for true and 1237 for false, so with raw null and
        // isMobileNumber true this step gives (0 * 31 + 1231) * 31 = 38161.
        int hashCode = (((this.raw == null ? 0 : this.raw.hashCode()) * 31) + Boolean.hashCode(this.isMobileNumber)) * 31;
        int dltHash = (hashCode + Boolean.hashCode(this.isDltHeader)) * 31;
        String prefix = this.operatorPrefix;
        int categoryHash = 0;
        int prefixHash = (dltHash + (prefix == null ? 0 : prefix.hashCode())) * 31;
        String categoryValue = this.category;
        if (categoryValue != null) {
            categoryHash = categoryValue.hashCode();
        }
        // trust and reason are dereferenced without a null test because the constructor has
        // already checked them. Adding a field means extending this chain, equals and toString
        // together so the three stay consistent.
        return ((((prefixHash + categoryHash) * 31) + this.trust.hashCode()) * 31) + this.reason.hashCode();
    }

    @Override
    public String toString() {
        String rawValue = this.raw;
        boolean mobile = this.isMobileNumber;
        boolean dltHeader = this.isDltHeader;
        String prefix = this.operatorPrefix;
        String categoryValue = this.category;
        String trustValue = this.trust;
        String reasonValue = this.reason;
        return "SenderTrustInfo(raw=" + rawValue + ", isMobileNumber=" + mobile + ", isDltHeader=" + dltHeader + ", operatorPrefix=" + prefix + ", category=" + categoryValue + ", trust=" + trustValue + ", reason=" + reasonValue + ")";
    }
}
