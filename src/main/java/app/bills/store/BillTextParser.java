/*
 * Holds the regexes, the sender-code table and the date-format list used to pull bill details out
 * of message text, plus two helpers. parseAmount turns a captured number such as "1,234.50" into
 * 1234.5, and normalizeSenderCode reduces a sender address to an uppercase alphanumeric code of
 * the kind used as keys in bankNames. All fields are public static and are set once, when the
 * class loads.
 */
package app.bills.store;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public abstract class BillTextParser {

    /**
     * Group 1 takes digits with optional thousands commas and at most two decimals, so "Rs.
     * 2,500.75" yields "2,500.75".
     */
    public static final Regex rupeeAmountPattern = new Regex("(?:rs\\.?|inr|\u20B9)\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)", RegexOption.IGNORE_CASE);
    /**
     * The character class skips any text other than digits or the rupee sign after "due", so
     * "Minimum Amount Due: Rs 500" captures "500".
     */
    public static final Regex minDuePattern = new Regex("min(?:imum)?\\.?\\s*(?:amt|amount)?\\s*due[^0-9\u20B9]*(?:rs\\.?|inr|\u20B9)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)", RegexOption.IGNORE_CASE);
    /**
     * Captures the first number after the keyword, because the skip stops at the first digit or
     * rupee sign.
     */
    public static final Regex amountDuePattern = new Regex("(?:total\\s*(?:amt|amount)?\\s*due|amount\\s*due|outstanding|total\\s*due)[^0-9\u20B9]*(?:rs\\.?|inr|\u20B9)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)", RegexOption.IGNORE_CASE);
    /** Last four digits of a card or account number after a keyword or an x/* mask. */
    public static final Regex cardLast4Pattern = new Regex("(?:ending|card\\s*(?:no\\.?|ending)?|a/?c|acct|account|x{2,}|\\*{2,})\\s*[-:]?\\s*[xX*]*([0-9]{4})");
    /**
     * \S+ runs to the next whitespace, so trailing punctuation becomes part of the match.
     */
    public static final Regex urlPattern = new Regex("https?://\\S+", RegexOption.IGNORE_CASE);
    public static final Regex autoDebitPattern = new Regex("auto[-\\s]?debit|will be debited|standing instruction|e-?mandate|nach", RegexOption.IGNORE_CASE);
    /**
     * Only the start has \b, so "expir" matches "expires" and "expiry", and "bill" matches
     * "billing".
     */
    public static final Regex dueKeywordPattern = new Regex("\\b(due|payable|overdue|last\\s*date|pay\\s*by|min(?:imum)?\\s*due|bill|e-?mi|premium|outstanding|recharge|expir|late\\s*fee|auto[-\\s]?debit)", RegexOption.IGNORE_CASE);
    /** Phrases confirming a payment already made ("thank you for payment", "payment of ₹X received"). */
    public static final Regex paymentReceivedPattern = new Regex("\\b(payment (?:of|received)|received (?:towards|for)|thank you for (?:your )?payment|credited (?:to|towards)|has been (?:paid|debited)|successfully paid|payment success)\\b", RegexOption.IGNORE_CASE);
    /**
     * Group 1 takes a day of one or two digits, a separator, a month name or number, and an
     * optional year of up to four digits, so its text can fit one of the dateFormats patterns.
     */
    public static final Regex dueDatePattern = new Regex("(?:due|pay(?:able)?\\s*(?:by|on)|by|last\\s*date|before)\\s*(?:date)?\\s*[:\\-]?\\s*(\\d{1,2}[-/\\s](?:[A-Za-z]{3,9}|\\d{1,2})[-/\\s]?\\d{0,4})", RegexOption.IGNORE_CASE);

    /** Sender code to display name. */
    public static final LinkedHashMap bankNames;
    /**
     * Within each family, forms with a year come before those without, and "yyyy" comes before
     * "yy".
     */
    public static final List dateFormats;

    static {
        // Several codes map to the same display name, and the codes must stay unique because a
        // later put replaces an earlier one.
        Pair[] pairs = new Pair[]{new Pair("HDFCBK", "HDFC Bank"), new Pair("HDFCBN", "HDFC Bank"), new Pair("HDFC", "HDFC"), new Pair("SBICRD", "SBI Card"), new Pair("SBIINB", "SBI"), new Pair("SBICARD", "SBI Card"), new Pair("ICICIB", "ICICI Bank"), new Pair("ICICI", "ICICI Bank"), new Pair("AXISBK", "Axis Bank"), new Pair("KOTAKB", "Kotak"), new Pair("PNBSMS", "PNB"), new Pair("AIRTEL", "Airtel"), new Pair("JIO", "Jio"), new Pair("VIL", "Vi"), new Pair("BESCOM", "BESCOM"), new Pair("MSEDCL", "MSEDCL"), new Pair("TATAPW", "Tata Power"), new Pair("FASTAG", "FASTag"), new Pair("LICHFL", "LIC HFL"), new Pair("BAJAJF", "Bajaj Finance")};
        // mapCapacity(20) sizes the map so the 20 entries fit without a rehash, and LinkedHashMap
        // keeps their insertion order.
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(20));
        // The bound is hard-coded to the array length of 20, so adding a pair means raising it
        // too.
        for (int i = 0; i < 20; i++) {
            Pair pair = pairs[i];
            map.put(pair.getFirst(), pair.getSecond());
        }
        bankNames = map;
        dateFormats = CollectionsKt.listOf(new String[]{"dd MMM yyyy", "dd-MMM-yyyy", "dd/MMM/yyyy", "dd MMM", "dd-MMM", "dd/MM/yyyy",
                "dd-MM-yyyy", "dd/MM/yy", "dd-MM-yy", "dd/MM", "dd-MM"});
    }

    /**
     * Returns null for null input or for text that isn't a number after all commas are removed,
     * e.g. "1,234.50" → "1234.50" → 1234.5.
     */
    public static Double parseAmount(String raw) {
        Double amount;
        String text;
        if (raw == null) {
            return null;
        }
        text = StringsKt.replace(raw, ",", "", false);
        try {
            amount = StringsKt.toDoubleOrNull(text);
        } catch (NumberFormatException unused) {
            amount = null;
        }
        return amount;
    }

    /**
     * "VM-HDFCBK" → "HDFCBK": uppercase, drop the prefix before a '-', strip
     * non-alphanumerics.
     */
    public static String normalizeSenderCode(String address) {
        // Null, empty or whitespace-only input gives null.
        if (address == null || StringsKt.isBlank(address)) {
            return null;
        }
        // Locale.ENGLISH keeps uppercasing independent of the device locale, so a Turkish default
        // can't change how 'i' is mapped.
        String upper = StringsKt.trim((CharSequence) address).toString().toUpperCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
        // Only the first '-' splits: "AD-ABC-XY" becomes "ABC-XY", and the loop below then drops
        // the second '-' to give "ABCXY".
        String code = StringsKt.contains(upper, '-', false) ? StringsKt.substringAfter(upper, '-', upper) : upper;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int length = code.length(); i < length; length = length) {
            char c = code.charAt(i);
            // Character.isLetterOrDigit accepts Unicode letters and digits as well as ASCII ones.
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
            i++;
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        // Input made only of separators, such as "--", leaves nothing, so null is returned.
        return StringsKt.isBlank(result) ? null : result;
    }

}
