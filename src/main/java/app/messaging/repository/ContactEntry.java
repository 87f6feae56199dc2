package app.messaging.repository;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import hashing.HashUtil;

/** A contact's phone number together with its display name. */
public final class ContactEntry {
    public final long contactId;
    @NonNull public final String displayName;
    @NonNull public final String number;       // raw
    /**
     * Two entries with different raw numbers but the same normalized value count as duplicates
     * when contacts are listed.
     */
    @NonNull public final String normalized;   // used as dedupe key

    public ContactEntry(long contactId, @NonNull String displayName,
                        @NonNull String number, @NonNull String normalized) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.number = number;
        this.normalized = normalized;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactEntry)) {
            return false;
        }
        ContactEntry other = (ContactEntry) o;
        if (contactId != other.contactId) {
            return false;
        }
        if (!Intrinsics.areEqual(displayName, other.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(number, other.number)) {
            return false;
        }
        if (!Intrinsics.areEqual(normalized, other.normalized)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Every field that equals compares feeds the hash, so equal entries always hash alike.
        int hash = HashUtil.mixString(HashUtil.mixString(Long.hashCode(contactId) * 31, 31, displayName), 31, number);
        return normalized.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "ContactEntry(contactId=" + contactId + ", displayName=" + displayName + ", number=" + number
                + ", normalized=" + normalized + ")";
    }
}
