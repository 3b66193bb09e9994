package com.weltator.util;

import java.util.regex.Pattern;

/**
 * @Description: 手机号和密码格式校验
 */
public class ValidateUtil {
    /** An 11-digit mainland mobile number. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 6 to 16 characters without white space. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    public static boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Strips spaces, dashes and a leading +86 (or 0086, 86 before 11 digits); null gives "".
     */
    public static String replayPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String result = phone.replaceAll("[\\s\\-()]", "");
        if (result.startsWith("+86")) {
            result = result.substring(3);
        } else if (result.startsWith("0086")) {
            result = result.substring(4);
        } else if (result.startsWith("86") && result.length() == 13) {
            result = result.substring(2);
        }
        return result;
    }
}
