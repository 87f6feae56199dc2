package app.messaging.repository;

import kotlin.text.StringsKt;

import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlinx.coroutines.BuildersKt;

import java.util.HashSet;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class ContactNameCache {
    public final ContactsRepository contacts;
    /**
     * Holds up to 500 resolved names; an evicted name is looked up again on its next request.
     */
    public final LruCache<String, String> cache = new LruCache<>(500);
    /**
     * Nothing in this class removes a miss, so a number added to contacts later still resolves to
     * null here.
     */
    public final HashSet<String> missingNumbers = new HashSet<>();

    public ContactNameCache(@NonNull ContactsRepository contacts) {
        Intrinsics.checkNotNullParameter(contacts, "contacts");
        this.contacts = contacts;
    }

    /** @return the contact's display name, or null if the address is blank or not in contacts.
     *
     * <p>Found names are cached and misses are remembered, so a miss is not looked up again.
     * On a cache miss the lookup runs and this call waits for its result.
     */
    @Nullable
    public String resolveDisplayName(@NonNull String address) {
        if (StringsKt.isBlank(address)) return null;
        String cached = cache.get(address);
        if (cached != null) return cached;

        boolean negative;
        // HashSet is not thread-safe, so every read and write of missingNumbers holds its lock.
        synchronized (missingNumbers) {
            negative = missingNumbers.contains(address);
        }
        if (negative) return null;

        String resolved;
        try {
            resolved = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new NameLookupCoroutine(
                this, address, null, 0
            ));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (resolved != null) {
            cache.put(address, resolved);
        } else {
            // A null result is recorded as a miss, so later calls return null without another
            // lookup.
            synchronized (missingNumbers) {
                missingNumbers.add(address);
            }
        }
        return resolved;
    }
}
