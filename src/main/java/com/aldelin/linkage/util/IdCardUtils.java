package com.aldelin.linkage.util;

/**
 * Checks an 18-character resident identity card number: 17 digits, a birth date yyyyMMdd at
 * characters 6 to 13 that is a real day not in the future, and the check character (0-9 or X)
 * computed from the first 17 digits (weights 2^(17-i) mod 11).
 */
public class IdCardUtils {

    private final boolean valid;

    private IdCardUtils(boolean valid) {
        this.valid = valid;
    }

    /**
     * The check result for this number; null or any other text is invalid.
     */
    public static IdCardUtils of(String idCard) {
        return new IdCardUtils(check18(idCard));
    }

    public boolean isValid() {
        return valid;
    }

    private static boolean check18(String idCard) {
        return idCard != null && idCard.matches("\\d{17}[\\dXx]")
                && Character.toUpperCase(idCard.charAt(17)) == IdCardUtils2.checkCode(idCard)
                && IdCardUtils2.isPastDate(idCard.substring(6, 14));
    }
}
