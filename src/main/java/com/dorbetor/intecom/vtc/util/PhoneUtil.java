package com.dorbetor.intecom.vtc.util;

/**
 * Vietnamese phone numbers.
 */
public class PhoneUtil {

    /** A Vietnamese mobile number: 0 or +84 or 84, then 9 digits. */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.trim().matches("(\\+84|84|0)[1-9][0-9]{8}");
    }
}
