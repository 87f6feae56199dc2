/*
 * Immutable value for a label row: id, name, colour string, system flag and creation time. equals,
 * hashCode and toString cover every field.
 */
package app.bills.store;

import hashing.HashUtil;

import kotlin.jvm.internal.Intrinsics;

/** A message label with its display colour. */
public final class Label {

    public final long id;
    public final String name;
    public final String color;
    public final boolean isSystem;
    public final long createdAt;

    /**
     * The parameter order is id, createdAt, name, color, isSystem, unlike the field order, so
     * positional callers must pass createdAt second. A null name or color throws.
     */
    public Label(long id, long createdAt, String name, String color, boolean isSystem) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(color, "color");
        this.id = id;
        this.name = name;
        this.color = color;
        this.isSystem = isSystem;
        this.createdAt = createdAt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Label)) {
            return false;
        }
        Label other = (Label) o;
        if (id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(color, other.color)) {
            return false;
        }
        if (isSystem != other.isSystem) {
            return false;
        }
        return createdAt == other.createdAt;
    }

    @Override
    public final int hashCode() {
        int result = HashUtil.mixString(HashUtil.mixString(Long.hashCode(id) * 31, 31, name), 31, color);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two labels that differ only
        // in isSystem hash differently.
        int withSystem = (Boolean.hashCode(isSystem) + result) * 31;
        return Long.hashCode(createdAt) + withSystem;
    }

    @Override
    public final String toString() {
        return "Label(id=" + id + ", name=" + name + ", color=" + color + ", isSystem=" + isSystem + ", createdAt="
                + createdAt + ")";
    }
}
