/*
 * Setup state carrying a non-null error message. Equality and hash depend only on the message, so
 * two errors with the same text compare equal, and toString prints it as Error(message=...).
 */
package app.setup.connect;

import kotlin.jvm.internal.Intrinsics;

public final class SetupError extends SetupState {
    public final String message;

    public SetupError(String message) {
        super();
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetupError)) {
            return false;
        }
        return Intrinsics.areEqual(this.message, ((SetupError) obj).message);
    }

    @Override
    public int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public String toString() {
        return "Error(message=" + this.message + ")";
    }
}
