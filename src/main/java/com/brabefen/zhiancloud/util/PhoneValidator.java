/*
 * Validates mobile phone numbers.
 */
package com.brabefen.zhiancloud.util;

public class PhoneValidator {

    /**
     * 中国大陆手机号：11 位数字，以 1 开头，第二位为 3-9
     */
    public static boolean isValid(String phone) {
        // matches needs the whole string to fit, so spaces or a +86 prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
