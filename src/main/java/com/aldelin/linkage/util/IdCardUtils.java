package com.aldelin.linkage.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-character resident identity card number: 17 digits, a birth date yyyyMMdd at
 * characters 6 to 13 that is a real day not in the future, and the check character (0-9 or X)
 * computed from the first 17 digits (weights 2^(17-i) mod 11).
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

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
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CHARS[sum % 11]) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            return !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
