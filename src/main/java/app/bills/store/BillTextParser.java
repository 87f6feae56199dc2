package app.bills.store;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public abstract class BillTextParser {

    /**
     * This captures digits with Indian or Western comma grouping and at most two decimals: "rs.
     * 1,499.00" captures "1,499.00".
     */
    public static final a8.h_2 rupeeAmountPattern = new a8.h_2("(?:rs\\.?|inr|\u20B9)\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)",0);
    /**
     * [^0-9₹]* skips the words and punctuation between "due" and the figure, so "min amt due: rs
     * 500" captures "500".
     */
    public static final a8.h_2 minDuePattern = new a8.h_2("min(?:imum)?\\.?\\s*(?:amt|amount)?\\s*due[^0-9\u20B9]*(?:rs\\.?|inr|\u20B9)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)",0);
    public static final a8.h_2 amountDuePattern = new a8.h_2("(?:total\\s*(?:amt|amount)?\\s*due|amount\\s*due|outstanding|total\\s*due)[^0-9\u20B9]*(?:rs\\.?|inr|\u20B9)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)",0);
    /** Last four digits of a card or account number after a keyword or an x/* mask. */
    public static final a8.h_2 cardLast4Pattern = new a8.h_2("(?:ending|card\\s*(?:no\\.?|ending)?|a/?c|acct|account|x{2,}|\\*{2,})\\s*[-:]?\\s*[xX*]*([0-9]{4})");
    public static final a8.h_2 urlPattern = new a8.h_2("https?://\\S+",0);
    public static final a8.h_2 autoDebitPattern = new a8.h_2("auto[-\\s]?debit|will be debited|standing instruction|e-?mandate|nach",0);
    public static final a8.h_2 dueKeywordPattern = new a8.h_2("\\b(due|payable|overdue|last\\s*date|pay\\s*by|min(?:imum)?\\s*due|bill|e-?mi|premium|outstanding|recharge|expir|late\\s*fee|auto[-\\s]?debit)",0);
    /** Phrases confirming a payment already made ("thank you for payment", "payment of ₹X received"). */
    public static final a8.h_2 paymentReceivedPattern = new a8.h_2("\\b(payment (?:of|received)|received (?:towards|for)|thank you for (?:your )?payment|credited (?:to|towards)|has been (?:paid|debited)|successfully paid|payment success)\\b",0);
    public static final a8.h_2 dueDatePattern = new a8.h_2("(?:due|pay(?:able)?\\s*(?:by|on)|by|last\\s*date|before)\\s*(?:date)?\\s*[:\\-]?\\s*(\\d{1,2}[-/\\s](?:[A-Za-z]{3,9}|\\d{1,2})[-/\\s]?\\d{0,4})",0);

    /** Sender code to display name. */
    public static final LinkedHashMap bankNames;
    public static final List dateFormats;

    static {
        h7.d_2[] pairs = new h7.d_2[]{new h7.d_2("HDFCBK", "HDFC Bank"), new h7.d_2("HDFCBN", "HDFC Bank"), new h7.d_2("HDFC", "HDFC"), new h7.d_2("SBICRD", "SBI Card"), new h7.d_2("SBIINB", "SBI"), new h7.d_2("SBICARD", "SBI Card"), new h7.d_2("ICICIB", "ICICI Bank"), new h7.d_2("ICICI", "ICICI Bank"), new h7.d_2("AXISBK", "Axis Bank"), new h7.d_2("KOTAKB", "Kotak"), new h7.d_2("PNBSMS", "PNB"), new h7.d_2("AIRTEL", "Airtel"), new h7.d_2("JIO", "Jio"), new h7.d_2("VIL", "Vi"), new h7.d_2("BESCOM", "BESCOM"), new h7.d_2("MSEDCL", "MSEDCL"), new h7.d_2("TATAPW", "Tata Power"), new h7.d_2("FASTAG", "FASTag"), new h7.d_2("LICHFL", "LIC HFL"), new h7.d_2("BAJAJF", "Bajaj Finance")};
        // The loop bound 20 must equal pairs.length. Pairs past the twentieth are skipped, and
        // fewer than 20 throws ArrayIndexOutOfBoundsException.
        LinkedHashMap map = new LinkedHashMap<>(i7.w_2.b0(20));
        for (int i = 0; i < 20; i++) {
            h7.d_2 pair = pairs[i];
            map.put(pair.b, pair.c);
        }
        bankNames = map;
        // Formats with a year come before their shorter forms, and four-digit years before
        // two-digit ones.
        dateFormats = i7.k.X(new String[]{"dd MMM yyyy", "dd-MMM-yyyy", "dd/MMM/yyyy", "dd MMM", "dd-MMM", "dd/MM/yyyy",
                "dd-MM-yyyy", "dd/MM/yy", "dd-MM-yy", "dd/MM", "dd-MM"});
    }

    public static Double parseAmount(String raw) {
        Double d;
        String text;
        if (raw == null) {
            return null;
        }
        // Commas are removed before parsing, so "1,23,456.50" becomes "123456.50" → 123456.5. Text
        // that still fails to parse gives null, never an exception.
        text = a8.s_2.Z(raw, ",", "");
        try {
            d = a8.j.a.d(text) ? Double.parseDouble(text) : null;
        } catch (NumberFormatException unused) {
            d = null;
        }
        return d;
    }

    /**
     * "VM-HDFCBK" → "HDFCBK": uppercase, drop the prefix before a '-', strip
     * non-alphanumerics.
     */
    public static String normalizeSenderCode(String address) {
        if (address == null || a8.s_2.X(address)) {
            return null;
        }
        // Locale.ENGLISH keeps uppercasing independent of the device locale, where Turkish rules
        // would turn 'i' into a dotted capital and give non-ASCII codes.
        String upper = a8.k.y0(address).toString().toUpperCase(Locale.ENGLISH);
        u7.Intrinsics.d(upper, "toUpperCase(...)");
        String code = a8.k.d0(upper, '-') ? a8.k.u0(upper, '-') : upper;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int i2 = code.length(); i < i2; i2 = i2) {
            char charAt = code.charAt(i);
            if (Character.isLetterOrDigit(charAt)) {
                sb.append(charAt);
            }
            i++;
        }
        String result = sb.toString();
        u7.Intrinsics.d(result, "toString(...)");
        return a8.s_2.X(result) ? null : result;
    }

}
