/*
 * Decides from a sender string and the message text whether the sender looks like a mobile number
 * or a registered header, pulls out an optional prefix and a category letter, and picks a trust
 * level with a reason. classify trims the sender, runs the shared regexes and category set, and
 * packs the results into a SenderTrustInfo. It keeps no state between calls.
 */
package app.bills.store;

import java.util.LinkedHashSet;
import java.util.Locale;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

/**
 * Classifies a message sender as a mobile number or DLT header and assesses trust,
 * including heuristics to detect likely spoofed bank/government messages from numbers.
 */
public abstract class SenderClassifier {
    /**
     * An optional +, an optional 91, then ten digits whose first digit is 6 to 9. It is tested
     * against the sender with spaces removed.
     */
    public static final Regex MOBILE_PATTERN = new Regex("^\\+?(?:91)?[6-9]\\d{9}$");
    /**
     * Two or three letters, a hyphen, then 3 to 10 letters or digits, for example "AB-XYZ12".
     */
    public static final Regex HEADER_PATTERN = new Regex("^[A-Za-z]{2,3}-[A-Za-z0-9]{3,10}$");
    /**
     * A header without a hyphen: a letter followed by 2 to 9 letters or digits, so 3 to 10
     * characters in all.
     */
    public static final Regex ALPHA_HEADER_PATTERN = new Regex("^[A-Za-z][A-Za-z0-9]{2,9}$");
    /**
     * Word boundaries stop matches inside longer words: "bank" matches in "your bank" but not in
     * "banker". "a/c", "ac", "net banking" and "netbanking" all match, in any case.
     */
    public static final Regex SENSITIVE_KEYWORD_PATTERN = new Regex(
            "\\b(bank|a/?c|account|kyc|otp|card|credit|debit|upi|net\\s?banking|loan|emi|electricity|disconnect|bijli|gas|water|income\\s?tax|gst|aadhaar|pan|refund|govt|government|challan|fastag|policy|premium|insurance)\\b",
            RegexOption.IGNORE_CASE
    );
    public static final LinkedHashSet<String> GOVERNMENT_CATEGORIES;

    static {
        // Only these four upper-case letters survive as a category. Of them, "G" gets its own
        // reason text in classify.
        final String[] categories = {"P", "S", "T", "G"};
        final LinkedHashSet<String> set = new LinkedHashSet<>(MapsKt.mapCapacity(4));
        for (int i = 0; i < 4; i++) {
            set.add(categories[i]);
        }
        GOVERNMENT_CATEGORIES = set;
    }

    public static SenderTrustInfo classify(String senderRaw, String text) {
        String sender = StringsKt.trim(senderRaw).toString();
        // Spaces are removed only for the mobile test. The header tests use the trimmed sender, so
        // "AB-XY Z" matches neither header pattern.
        String cleaned = StringsKt.replace(sender, " ", "", false);

        boolean isMobile = SenderClassifier.MOBILE_PATTERN.matches(cleaned);
        // The mobile test wins: a sender that matches the mobile pattern is never also treated as
        // DLT.
        boolean isDlt = !isMobile && (SenderClassifier.HEADER_PATTERN.matches(sender) || SenderClassifier.ALPHA_HEADER_PATTERN.matches(sender));

        String dltTelco = null;
        // The prefix is the text before the first hyphen, upper-cased with a fixed locale so the
        // device locale cannot change it, and kept only when it is 2 or 3 characters long. For
        // example, "ab-XYZ" gives "AB" and "abcd-XYZ" gives null. It is set for any hyphenated
        // sender, even one that isDlt rejects.
        if (StringsKt.contains(sender, '-', false)) {
            String prefix = StringsKt.substringBefore(sender, '-', sender);
            Locale locale = Locale.ENGLISH;
            String upperPrefix = prefix.toUpperCase(locale);
            int len = upperPrefix.length();
            if (2 <= len && len < 4) {
                dltTelco = upperPrefix;
            }
        }

        // Only the text after the first hyphen is scanned, so a prefix letter cannot become the
        // category. A sender without a hyphen is scanned whole.
        String withoutTelco = StringsKt.contains(sender, '-', false) ? StringsKt.substringAfter(sender, '-', sender) : sender;
        // The category is taken from the last letter of the header.
        Character lastLetter = null;
        for (int i = withoutTelco.length() - 1; i >= 0; i--) {
            char c = withoutTelco.charAt(i);
            if (Character.isLetter(c)) {
                lastLetter = c;
                break;
            }
        }

        // For example, "AB-XYZ1G" gives "G", which is kept. "AB-XYZ12" gives "Z", which is not in
        // the set, so the category becomes null. For any non-DLT sender the category is null.
        String category = (lastLetter != null) ? String.valueOf(Character.valueOf(Character.toUpperCase(lastLetter.charValue()))) : null;
        if (isDlt) {
            LinkedHashSet<String> set = SenderClassifier.GOVERNMENT_CATEGORIES;
            if (!set.contains(category)) {
                category = null;
            }
        } else {
            category = null;
        }

        // Scanned for every sender, but only the mobile branch below uses the result.
        boolean isSensitive = SenderClassifier.SENSITIVE_KEYWORD_PATTERN.containsMatchIn(text);
        String trustLevel;
        String trustReason;
        // The first matching branch wins. A mobile number with a sensitive keyword gives DANGER,
        // while a plain mobile is NEUTRAL. A DLT header whose category is in the set is TRUSTED,
        // and anything else is NEUTRAL. For example, sender "AB-XYZS" gives TRUSTED with a reason
        // naming category S.
        if (isMobile && isSensitive) {
            trustLevel = "DANGER";
            trustReason = "Bank/govt-style message from a personal mobile number — likely spoofed. Registered senders use DLT headers, not 10-digit numbers.";
        } else if (isMobile) {
            trustLevel = "NEUTRAL";
            trustReason = "Personal mobile number.";
        } else if (isDlt && Intrinsics.areEqual(category, "G")) {
            trustLevel = "TRUSTED";
            trustReason = "Registered government (G) header.";
        } else if (isDlt && category != null) {
            trustLevel = "TRUSTED";
            trustReason = "Registered DLT header (category " + category + ").";
        } else if (isDlt) {
            trustLevel = "NEUTRAL";
            trustReason = "Registered-style header (category not detected).";
        } else {
            trustLevel = "NEUTRAL";
            trustReason = "Unclassified sender.";
        }

        return new SenderTrustInfo(sender, isMobile, isDlt, dltTelco, category, trustLevel, trustReason);
    }
}
