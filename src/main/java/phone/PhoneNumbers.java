package phone;

/** Phone-number checks for the contact list. */
public final class PhoneNumbers {

    /** Digits with optional '+', spaces, dashes, dots and brackets, and at least three digits. */
    public static boolean isPhoneNumber(String raw) {
        return raw.matches("\\+?[0-9 ().\\-]+") && normalize(raw).length() >= 3;
    }

    /** The digits alone, and of a longer number its last ten, so "+91 98765-43210" and "098765 43210" are one number. */
    public static String normalize(String raw) {
        String digits = raw.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }
}
