package com.aldelin.linkage.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number: 18 characters (17 digits and a check character, digit
 * or X, computed by ISO 7064 MOD 11-2) or the old 15 digits; a known province code; a real birth
 * date that is not in the future.
 */
public class IdCardUtils2 {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String number = idCard.trim().toUpperCase(Locale.US);
        if (number.matches("\\d{17}[\\dX]")) {
            return isValidProvince(number) && isValidBirth(number.substring(6, 14))
                    && number.charAt(17) == checkCode(number);
        }
        if (number.matches("\\d{15}")) {
            return isValidProvince(number) && isValidBirth("19" + number.substring(6, 12));
        }
        return false;
    }

    private static boolean isValidProvince(String number) {
        int province = Integer.parseInt(number.substring(0, 2));
        for (int code : PROVINCES) {
            if (code == province) {
                return true;
            }
        }
        return false;
    }

    /** birth is yyyyMMdd. */
    private static boolean isValidBirth(String birth) {
        return Integer.parseInt(birth.substring(0, 4)) >= 1900 && isPastDate(birth);
    }

    /** Whether date, yyyyMMdd, is a real day that is not in the future. */
    static boolean isPastDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return !format.parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The check character of an 18-character number whose first 17 characters are digits. */
    static char checkCode(String number) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }
}
