/*
 * Static format checks on user input: each method returns false for null and otherwise requires
 * the whole string to match its pattern, because matches() anchors at both ends, so "12a" fails
 * isPhoneNum while "12" passes.
 */
package com.weldeno.utils;

import java.util.regex.Pattern;

public class VerifyFormatUtil {

    /**
     * Accepts any non-empty run of digits and, unlike MOBILE, sets no length limit.
     */
    private static final Pattern PHONE_NUM = Pattern.compile("[0-9]+");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern MOBILE = Pattern.compile("[0-9]{6,15}");

    public static boolean isPhoneNum(String str) {
        return str != null && PHONE_NUM.matcher(str).matches();
    }

    public static boolean verifyEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean verifyMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    // Length only (5 to 20); callers check the allowed characters with [a-zA-Z0-9]{5,20} afterwards.
    public static boolean verifyPassWord(String pwd) {
        return pwd != null && pwd.length() >= 5 && pwd.length() <= 20;
    }
}
