/*
 * Null-tolerant string helpers: blank checks, number parsing that returns null instead of
 * throwing, and left zero padding.
 */
package com.dorvilin.hhb.tools.excelImport.util;

import java.math.BigDecimal;

/**
 * 
 * 类名称：MyCommonUtil
 *
 */
public class MyCommonUtil {

    /**
     * null、空字符串或只含空白字符时返回true
     */
    public static boolean isBlank(String str) {
        // trim() strips every character up to U+0020, so tabs and newlines count as blank too.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 为空或不是整数时返回null
     */
    public static Integer string2Integer(String str) {
        try {
            // Surrounding whitespace is ignored. "1.5", or a value past the int range, throws
            // NumberFormatException and gives null.
            return isBlank(str) ? null : Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 为空或不是数字时返回null
     */
    public static BigDecimal string2BigDecimal(String str) {
        try {
            // Any BigDecimal literal is accepted after trimming, exponents such as "1E3" included.
            return isBlank(str) ? null : new BigDecimal(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 左侧补0到指定长度，如 ("1", 2) 得 "01"；null按空字符串处理，超过长度时原样返回
     */
    public static String appendZeroToLeft(String str, int length) {
        StringBuilder result = new StringBuilder(str == null ? "" : str);
        while (result.length() < length) {
            result.insert(0, '0');
        }
        return result.toString();
    }
}
