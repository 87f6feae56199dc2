/*
 * Holds the regexes that sort message bodies into kinds, and isOtpMessage combines two of them.
 * amountPattern needs no case flag, since it matches only digits.
 */
package app.bills.store;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

/**
 * Regex checks over message bodies: OTP keywords and codes, links, currency amounts,
 * transaction wording and promotional wording.
 */
public abstract class MessageClassifier {

    public static final Regex otpPattern = new Regex("\\b(otp|one[-\\s]?time\\s*(?:password|passcode|pin)|verification code|security code|do not share|don't share)\\b", RegexOption.IGNORE_CASE);
    /**
     * Matches a run of 4 to 8 digits with no digit on either side: "123456" matches, "123456789"
     * doesn't, and in "12,345" both pieces are too short.
     */
    public static final Regex amountPattern = new Regex("(?<!\\d)\\d{4,8}(?!\\d)");
    public static final Regex urlPattern = new Regex("https?://\\S+", RegexOption.IGNORE_CASE);
    public static final Regex currencyPattern = new Regex("(?:rs\\.?|inr|₹)\\s*[0-9]", RegexOption.IGNORE_CASE);
    public static final Regex transactionPattern = new Regex("\\b(debited|credited|spent|withdrawn|paid|purchase|txn|transaction|balance)\\b", RegexOption.IGNORE_CASE);
    /**
     * Both ends need \b, so "deal" doesn't match inside "dealer".
     */
    public static final Regex promoPattern = new Regex("\\b(sale|offer|discount|flat\\s*\\d+%|\\d+%\\s*off|buy\\s*now|coupon|deal|cashback|limited\\s*time|hurry|shop\\s*now|lowest\\s*price|book\\s*now|use\\s*code)\\b", RegexOption.IGNORE_CASE);

    /** OTP-style: an "OTP"-family keyword plus a standalone 4–8 digit value. */
    public static boolean isOtpMessage(String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        // The two patterns are searched separately over the whole body, so the keyword and the
        // number may be far apart.
        return otpPattern.containsMatchIn(body) && amountPattern.containsMatchIn(body);
    }
}
