/*
 * Orders ConversationSummary values newest first by comparing their dateMs in reverse.
 */
package sorting;

import app.sms.ConversationSummary;

import java.util.Comparator;

/** The conversation order (index 1): newest first. */
public final class NewestFirstComparator implements Comparator<ConversationSummary> {
    public final int index;

    public NewestFirstComparator(int index) {
        this.index = index;
    }

    @Override
    public int compare(ConversationSummary a, ConversationSummary b) {
        // The arguments are swapped on purpose. For dateMs 200 and 100, Long.compare(100, 200) is
        // -1, so the 200 summary sorts first; equal dates return 0.
        return Long.compare(b.dateMs, a.dateMs);
    }
}
