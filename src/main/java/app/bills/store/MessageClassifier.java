package app.bills.store;

/**
 * Regex checks over message bodies: OTP keywords and codes, links, currency amounts,
 * transaction wording and promotional wording.
 */
public abstract class MessageClassifier {

    /**
     * Besides "otp", this matches spelled-out and hyphenated forms such as "one-time passcode",
     * plus "do not share" / "don't share".
     */
    public static final a8.h_2 otpPattern = new a8.h_2("\\b(otp|one[-\\s]?time\\s*(?:password|passcode|pin)|verification code|security code|do not share|don't share)\\b",0);
    /**
     * The lookarounds reject digit runs inside longer numbers, so a 10-digit account number gives
     * no match but a standalone "482913" does.
     */
    public static final a8.h_2 amountPattern = new a8.h_2("(?<!\\d)\\d{4,8}(?!\\d)");
    public static final a8.h_2 urlPattern = new a8.h_2("https?://\\S+",0);
    public static final a8.h_2 currencyPattern = new a8.h_2("(?:rs\\.?|inr|₹)\\s*[0-9]",0);
    public static final a8.h_2 transactionPattern = new a8.h_2("\\b(debited|credited|spent|withdrawn|paid|purchase|txn|transaction|balance)\\b",0);
    public static final a8.h_2 promoPattern = new a8.h_2("\\b(sale|offer|discount|flat\\s*\\d+%|\\d+%\\s*off|buy\\s*now|coupon|deal|cashback|limited\\s*time|hurry|shop\\s*now|lowest\\s*price|book\\s*now|use\\s*code)\\b",0);

    /** OTP-style: an "OTP"-family keyword plus a standalone 4–8 digit value. */
    public static boolean isOtpMessage(String body) {
        u7.Intrinsics.e(body, "body");
        // Both checks must pass, so a keyword without a code, or a bare number without a keyword,
        // is not treated as OTP.
        return otpPattern.a(body) && amountPattern.a(body);
    }
}
